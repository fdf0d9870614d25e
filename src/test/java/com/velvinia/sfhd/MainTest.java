package com.velvinia.sfhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.dalranix.min.GEGLSurfaceView;
import com.dalranix.min.GERenderer;
import com.google.android.gms.games.Games;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setField(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Main launch() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** The test's own call of the licence callback: allow. */
    private static Main play(Main main) throws Exception {
        ((LicenseCheckerCallback) field(main, Main.class, "m_LicenseCheckerCallback")).allow(0);
        idle();
        return main;
    }

    private static GEGLSurfaceView gameView(Main main) {
        return (GEGLSurfaceView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Puts a recording engine behind Main's game view calls. */
    private static RecordingRenderer engine(Main main) throws Exception {
        RecordingRenderer engine = new RecordingRenderer(main, 800, 480, 1080, 648);
        setField(main, Main.class, "m_GLView", new GEGLSurfaceView(engine));
        return engine;
    }

    @Test
    public void refusedLicenceShowsUnlicensedDialogThatQuits() throws Exception {
        Main main = launch();
        assertEquals(text(R.string.unlicensed_dialog_title), shadowOf(latestDialog()).getTitle());
        assertNull(gameView(main));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = launch();
        latestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void licenceErrorShowsMessageForItsCode() throws Exception {
        LicenseCheckerCallback callback = (LicenseCheckerCallback) field(launch(), Main.class, "m_LicenseCheckerCallback");
        callback.applicationError(LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY);
        assertEquals(text(R.string.error_title), shadowOf(latestDialog()).getTitle());
        assertEquals(text(R.string.error_body_INVALID_PUBLIC_KEY), shadowOf(latestDialog()).getMessage());
        callback.applicationError(99);
        assertEquals(text(R.string.error_body_UNKNOWN), shadowOf(latestDialog()).getMessage());
    }

    @Test
    public void samsungCheckOffersOneRetryThenQuit() throws Exception {
        Field server = Main.class.getDeclaredField("ENABLE_LICENSE_SERVER");
        server.setAccessible(true);
        server.set(null, 2);
        try {
            Main main = launch();
            assertEquals(text(R.string.connect_dialog_title), shadowOf(latestDialog()).getTitle());
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(text(R.string.unlicensed_dialog_title), shadowOf(latestDialog()).getTitle());
            click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertTrue(main.isFinishing());
            assertNull(gameView(main));
        } finally {
            server.set(null, 1);
        }
    }

    @Test
    public void licensedGameGetsFramebufferRotationAndFormFactor() throws Exception {
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-mdpi");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(3);
        GERenderer renderer = gameView(play(launch())).GetRenderer();
        assertTrue(renderer instanceof SFRenderer);
        assertEquals(Arrays.asList(1280, 720), Arrays.asList(renderer.GetScreenWidth(), renderer.GetScreenHeight()));
        assertEquals(3, field(renderer, GERenderer.class, "m_nDisplayRotation"));
        assertEquals(2, field(renderer, GERenderer.class, "m_nFormFactor"));

        RuntimeEnvironment.setQualifiers("w800dp-h480dp-normal-mdpi");
        renderer = gameView(play(launch())).GetRenderer();
        assertEquals(Arrays.asList(800, 480), Arrays.asList(renderer.GetScreenWidth(), renderer.GetScreenHeight()));
        assertEquals(1, field(renderer, GERenderer.class, "m_nFormFactor"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, new RecordingRenderer(context, 720, 480, 720, 480).formFactor());
        RuntimeEnvironment.setQualifiers("small");
        assertEquals(0, new RecordingRenderer(context, 800, 480, 800, 480).formFactor());
        RuntimeEnvironment.setQualifiers("large");
        assertEquals(2, new RecordingRenderer(context, 640, 480, 640, 480).formFactor());
    }

    @Test
    public void keysReachEngineAndVolumeKeysAdjustMusic() throws Exception {
        Main main = launch();
        // before the licence check launches the game
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertFalse(main.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        play(main);
        RecordingRenderer engine = engine(main);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        main.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        main.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        engine.onDrawFrame(null);
        assertEquals(Arrays.asList("input 5 29 1.0 0.0 0.0", "input 5 29 0.0 0.0 0.0", "input 4 4 1.0 0.0 0.0"), engine.inputs("input 5", "input 4"));
    }

    @Test
    public void pressesReachEngineScaledInOrderOnNextFrame() {
        RecordingRenderer engine = new RecordingRenderer(RuntimeEnvironment.getApplication(), 800, 480, 1080, 648);
        GEGLSurfaceView view = new GEGLSurfaceView(engine);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 324, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 270, 162, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 270, 162, 0));
        MotionEvent.PointerProperties[] stick = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] axes = {new MotionEvent.PointerCoords()};
        axes[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        axes[0].setAxisValue(MotionEvent.AXIS_Y, -1f);
        assertTrue(view.onGenericMotionEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 1, stick, axes, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0)));
        assertEquals(Collections.emptyList(), engine.calls);
        engine.onDrawFrame(null);
        assertEquals(Arrays.asList("input 0 0 400.0 240.0 1.0", "input 1 0 200.0 120.0 1.0", "input 2 0 200.0 120.0 1.0",
                "input 6 0 0.5 -1.0 0.0", "input 3 0 0.0 0.0 0.0", "render"), engine.calls);

        for (int n = 0; n < 200; n++) {
            engine.OnInput(0, 0, 10, 10, 1);
        }
        engine.calls.clear();
        engine.onDrawFrame(null);
        assertEquals(127, engine.inputs("input 0").size());
    }

    @Test
    public void accelerometerReachesEngineOnNextFrameWhenLicenceAllowsAfterResume() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
        Main main = play(launch());
        GERenderer renderer = gameView(main).GetRenderer();
        GEOrientationListener listener = (GEOrientationListener) field(main, Main.class, "m_Listener");
        assertTrue(shadowOf(sensors).hasListener(listener, accelerometer));
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {1, 2, 3}).build());
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[] {7, 8, 9}).build());
        renderer.onDrawFrame(null);
        // what the frame hands the engine as command 3
        assertArrayEquals(new float[] {2, -1, -3}, (float[]) field(renderer, GERenderer.class, "m_fAccel"), 0);
    }

    @Test
    public void framesStopWhilePausedOrUnfocusedAndResumeAfterHundredFrames() {
        RecordingRenderer engine = new RecordingRenderer(RuntimeEnvironment.getApplication(), 800, 480, 800, 480);
        GEGLSurfaceView view = new GEGLSurfaceView(engine);
        view.onPause();
        engine.OnInput(0, 0, 1, 1, 1);
        engine.onDrawFrame(null);
        assertEquals(Arrays.asList("pause"), engine.calls);
        view.onResume();
        for (int n = 0; n < 100; n++) {
            engine.onDrawFrame(null);
        }
        assertFalse(engine.calls.contains("resume"));
        assertEquals(1, engine.inputs("input 0").size());
        engine.onDrawFrame(null);
        assertEquals("resume", engine.calls.get(engine.calls.size() - 3));

        view.onWindowFocusChanged(false);
        engine.calls.clear();
        engine.onDrawFrame(null);
        assertEquals(Collections.emptyList(), engine.calls);

        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            engine.onSurfaceCreated(null, null);
            Locale.setDefault(new Locale("xx"));
            engine.onSurfaceCreated(null, null);
        } finally {
            Locale.setDefault(locale);
        }
        engine.onSurfaceChanged(null, 640, 360);
        String init = "init 800 480 " + engine.formFactor();
        assertEquals(Arrays.asList(init + " FRENCH", init + " ENGLISH", "resize 640 360"), engine.calls);

        view.onWindowFocusChanged(true);
        engine.render = false;
        engine.onDrawFrame(null);
        assertTrue(engine.exit());
    }

    @Test
    public void engineCallsShowDialogsKeyboardAndPaths() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = play(controller.get());
        RecordingRenderer engine = engine(main);
        engine.Alert("Saved", "Your game was saved");
        idle();
        assertEquals("Saved", shadowOf(latestDialog()).getTitle());
        assertEquals("Ok", latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        engine.Confirm("Quit?", "Leave the game", 7);
        idle();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        engine.Confirm("Quit?", "Leave the game", 7);
        idle();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        engine.Confirm("Quit?", "Leave the game", 7);
        idle();
        latestDialog().cancel();
        idle();
        assertEquals(Arrays.asList("confirm 7 1", "confirm 7 0"), engine.inputs("confirm"));

        GEGLSurfaceView view = gameView(main);
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.GetRenderer().ShowKeyboard("");
        idle();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        view.GetRenderer().HideKeyboard();
        idle();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        controller.windowFocusChanged(true);
        assertTrue(view.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0));
        idle();
        engine.onDrawFrame(null);
        assertEquals(Arrays.asList("input 5 67 1.0 0.0 0.0", "input 5 67 0.0 0.0 0.0"), engine.inputs("input 5"));

        assertEquals(main.getFilesDir().toString(), view.GetRenderer().GetSavePath());
        assertNotNull(view.GetRenderer().GetAPKPath());
        assertEquals(main.getApplicationInfo().sourceDir, view.GetRenderer().GetAPKPath());
    }

    private static Object engineCalls(GERenderer renderer, String method, Object... args) throws Exception {
        for (Method m : SFRenderer.class.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                Object result = m.invoke(renderer, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void playGamesSignsInThenOpensScreensAndKeepsResults() throws Exception {
        Main main = play(launch());
        RecordingRenderer engine = engine(main);
        GERenderer renderer = gameView(main).GetRenderer();
        engineCalls(renderer, "GooglePlayGameServicesLeaderboards");
        assertTrue(main.isSignedIn());
        assertEquals(Arrays.asList("signIn false"), engine.inputs("signIn"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        engineCalls(renderer, "GooglePlayGameServicesLeaderboards");
        assertEquals(Games.Leaderboards.getAllLeaderboardsIntent(main.getApiClient()).getAction(),
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        engineCalls(renderer, "GooglePlayGameServicesAchievements");
        assertEquals(Games.Achievements.getAchievementsIntent(main.getApiClient()).getAction(),
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        engineCalls(renderer, "setScoreForLeaderboard", 1234, "best_time");
        assertEquals(Long.valueOf(1234), main.getApiClient().submittedScores.get("best_time"));
        // an achievement id must also name a string resource
        engineCalls(renderer, "unlockAchievement", "quit_button");
        assertEquals(Arrays.asList("quit_button"), main.getApiClient().unlockedAchievements);
        assertEquals(main.getApiClient().getPlayer().getPlayerId(), engineCalls(renderer, "getGooglePlayPlayerID"));
        assertEquals(main.getApiClient().getPlayer().getDisplayName(), engineCalls(renderer, "getGooglePlayPlayerDisplayName"));
    }

    @Test
    public void lifecycleReachesViewEngineAndSensorListener() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        RecordingRenderer engine = engine(play(controller.get()));
        GEOrientationListener listener = (GEOrientationListener) field(controller.get(), Main.class, "m_Listener");
        controller.pause();
        assertEquals(Arrays.asList("pause"), engine.calls);
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(listener));
        for (int n = 0; n < 101; n++) {
            engine.onDrawFrame(null);
        }
        assertTrue(engine.calls.contains("resume"));
        controller.stop();
        assertFalse(shadowOf(sensors).hasListener(listener));
        controller.destroy();
        assertEquals(Arrays.asList("stopKeyboard", "done"), engine.inputs("stopKeyboard", "done"));
    }
}

package com.velvinia.sfhd;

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
        Main main = play(launch());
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
}

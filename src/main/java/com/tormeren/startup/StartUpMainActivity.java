/*
 * Startup screen that works out a start mode from the launching intent and builds its views,
 * animations and popups in code. Sizes come from a 1280-wide design and are scaled by
 * LaunchConfig.widthScale. Menu changes are passed as Message objects with what codes 0 to 3 to
 * messageHandler. downloadFile reports progress and completion to downloadHandler from whichever
 * thread calls it. Gamepad buttons are remapped to the confirm key, and onKeyDown then starts the
 * game, closes the screen, starts a background check, or opens a second package. onCreate must run
 * first, because it sets the context, layouts, animations and apkUtil that the other methods use.
 */
package com.tormeren.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class StartUpMainActivity extends Activity {
    
    RelativeLayout rootLayout;
    LinearLayout loadingLayout;
    
    
    PopupWindow updatePopup;
    PopupWindow loadingPopup;
    
    ImageView primaryButton;
    ImageView secondaryButton;
    ImageView updateButton;
    ImageView progressImage;
    ImageView cancelButton;
    
    
    Bitmap bitmapCacheFirst;
    Bitmap bitmapCacheSecond;
    
    TextView loadingText;
    
    
    
    Context context;
    
    
    
    String filesPath;
    
    
    
    Handler timerHandler = new Handler();
    Runnable timerTask = new LaunchGameRunnable(this);
    
    Animation rotateAnimation;
    
    private long startTime = 0L;
    
    Handler delayHandler = new Handler();
    Runnable delayTask = new StartGameRunnable(this);
    
    RelativeLayout.LayoutParams primaryButtonParams; 
    RelativeLayout.LayoutParams secondaryButtonParams;
    
    
    
    public static final String motionElfUrl = null;
    /**
     * Built once at class load from the package and version constants in DeviceReporter.
     */
    public static final String versionCheckUrl = "http://www.gamepad-vendor.example/dev/da/api.php?action=sin_game_version&gamepkg=" + DeviceReporter.gamePackage + "&version=" + DeviceReporter.gameVersion;    
    /**
     * The game package name followed by .apk; showDownloadingState passes it to
     * downloadInBackground.
     */
    public static final String apkFileName = DeviceReporter.gamePackage + ".apk";
    private CountDownLatch startupLatch = new CountDownLatch(4);
    /**
     * Static, so it keeps its value across activity instances in the same process;
     * showDownloadingState reads it at the moment it is called.
     */
    public static String downloadUrl;
    
    /**
     * Receives what 1 messages with a percent string and what 2 messages with the finished file
     * name from downloadFile; both carry the caller's status in arg1.
     */
    private Handler downloadHandler = new ProgressHandler(this);
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new StartupHandler(this);
    /**
     * Starts another installed package through its launch intent; NEW_TASK lets a non-activity
     * context do this. If the package has no launch intent, the null intent throws and the
     * exception is only printed.
     */
    @SuppressLint("NewApi")
	public static void launchApp(Context context, String packageName){
	    try{
	        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
	    }catch(Exception e){
	        e.printStackTrace();
	    }

	}
    private ImageView shineView;
    private Bitmap optionSelectedBitmap;
    private Animation alphaAnimation;
    private RelativeLayout.LayoutParams shineParams;

    /**
     * Creates the two option buttons and the shine overlay on rootLayout. If the start mode is
     * null or second it posts a what 0 message carrying startState; any other mode posts nothing.
     * It sets isButtonReady, which onKeyDown checks, so it must run on the UI thread after
     * onCreate has built rootLayout.
     */
    public void setupButtons(String howToStart){
    	Message message = new Message();
    	primaryButton = new ImageView(context);
    	secondaryButton = new ImageView(context);
    	shineView = new ImageView(context);
    	// Design sizes are multiplied by widthScale and truncated: at 0.5625 (720 of 1280) the 223
    	// by 72 button becomes 125 by 40.
    	primaryButtonParams =  new RelativeLayout.LayoutParams((int) (223 * LaunchConfig.widthScale), (int) (72 * LaunchConfig.widthScale));
    	secondaryButtonParams =  new RelativeLayout.LayoutParams((int) (223 * LaunchConfig.widthScale), (int) (72 * LaunchConfig.widthScale));
    	shineParams = new RelativeLayout.LayoutParams((int) (356 * LaunchConfig.widthScale), (int) (27 * LaunchConfig.widthScale));
    	if(howToStart == null){
    		message.what = 0;
    		message.arg1 = LaunchConfig.startState;
    		messageHandler.sendMessage(message);
    	}else if(howToStart.equals("second")){
    		message.what = 0;
    		message.arg1 = LaunchConfig.startState;
    		messageHandler.sendMessage(message);
    	}
    	rootLayout.addView(primaryButton, primaryButtonParams);
    	rootLayout.addView(secondaryButton, secondaryButtonParams);
    	// If the asset cannot be opened, openAsset returns null and decoding gives a null bitmap.
    	optionSelectedBitmap = BitmapFactory.decodeStream(openAsset("shine_red.png"));
    	shineView.setBackgroundDrawable(new BitmapDrawable(optionSelectedBitmap));
    	shineView.setAnimation(alphaAnimation);
    	// Offsets the shine 88 by 74 design units from the top-left, scaled the same way as the
    	// sizes.
    	shineParams.setMargins((int) (88 * LaunchConfig.widthScale), (int) (74 * LaunchConfig.widthScale), 0, 0);
    	rootLayout.addView(shineView, shineParams);
    	isButtonReady = true;
    	// Touch clicks go through these listeners, while key presses are handled in onKeyDown.
    	primaryButton.setOnClickListener(new OptionClickListener(this));
    	secondaryButton.setOnClickListener(new InstallClickListener(this));
    }
    /**
     * Posts a what 3 message whose bundle holds the new version under the key version and the
     * notice under the key info, for messageHandler to act on.
     */
    public void showVersionDialog(String newVer, String notice){
        Message message = new Message();
        message.what = 3;
        message.arg1 = LaunchConfig.startState;
        Bundle bundle = new Bundle();
        bundle.putString("version", newVer);
        bundle.putString("info", notice);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }
    /**
     * Downloads url into fileDir/fileName on the calling thread and returns true on success or
     * when the file already exists. Data is written to fileName.tmp and renamed only after the
     * byte count equals Content-Length, so a partial download is not renamed to the final name. On
     * failure the temp file is deleted.
     */
    public boolean downloadFile(String url, String fileDir, String fileName, int status){ 
                boolean result = false; 
                boolean valid = true; 
                // An empty url or fileName returns false at once; a null for either one throws
                // here.
                if(fileName.equals("") || url.equals("")) valid = false; 
                if(!valid){ //invalid parameter
                        result= false; 
                } else{ //valid parameter

                        File file = new File(fileDir, fileName); 
                        // An existing final file counts as success, with no request and no
                        // completion message.
                        if (file.exists()){//already downloaded
                                result = true; 
                        } else{
                                File temp = new File(fileDir, fileName + ".tmp");
                                // Throws away leftover temp data from an earlier run. A failure to
                                // create the file is only printed, because the FileOutputStream
                                // below creates it anyway.
                                if (temp.exists()) temp.delete();//delete temp file 
                                try {
									temp.createNewFile();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
                                InputStream is= null ; 
                                FileOutputStream fos= null; 
                                HttpURLConnection connection = null; 
                                try { 
                                        URL u = new URL(url);
                                        connection = (HttpURLConnection) u.openConnection();
                                        // Asking for identity encoding keeps the body
                                        // uncompressed, so getContentLength matches the bytes
                                        // actually read.
                                        connection.setRequestProperty("Accept-Encoding", "identity");
                                        connection.setRequestMethod("GET");
                                        int size = connection.getContentLength(); 
                                        is = connection.getInputStream();
                                        // For an error status of 400 or above, getInputStream
                                        // above throws, and the outer catch turns that into false.
                                        int responseCode = connection.getResponseCode();
                                        // An unknown length (-1) or a zero length fails here, so
                                        // the server has to send a positive Content-Length.
                                        boolean validResult = ((is != null) && (size > 0) && (responseCode == 200)); 
                                        boolean retVal = false; 
                                        if (validResult){ 
                                                fos= new FileOutputStream(temp); 
                                                byte[] buf= new byte[4096]; 
                                                long downloaded = 0; 
                                                // Copies in 4096-byte chunks until read returns -1,
                                                // and each chunk posts a what 1 progress message.
                                                for (int reads; (reads = is.read(buf)) > 0; ){ 
                                                        fos.write(buf, 0, reads); 
                                                        downloaded += reads;
                                                        
                                                        System.out.println(100*downloaded/size + "%");
                                                    	System.out.println(downloaded);
                                                    	System.out.println(size);
                                                    	
                                                		Message message = new Message();
                                                    	message.what = 1;
                                                    	message.arg1 = status;
                                                    	// Percent is computed with long integer math: 4096
                                                    	// of 2000000 bytes gives 409600 / 2000000 = 0, shown
                                                    	// as 0%. The final chunk gives 100%.
                                                    	message.obj = 100*downloaded/size + "%";
                                                    	downloadHandler.sendMessage(message);
                                                } 
                                                // Success requires exactly Content-Length bytes; a
                                                // short body leaves retVal false.
                                                retVal = (size == downloaded); 
                                        } 
                                        // Closing here lets a failed flush or close mark the
                                        // download as failed before result is set; the finally
                                        // block then finds fos already null.
                                        if (fos != null){ 
                                                try {
                                                        fos.flush();
                                                        fos.close();
                                                } catch (Exception e) {
                                                        retVal = false;
                                                } finally{ 
                                                        fos = null ; 
                                                } 
                                        } 
                                          result= retVal; 
                                } catch (Exception e) { 
                                        result = false; 
                                } finally{ 
                                        if (fos != null){ 
                                                try { 
                                                        fos.flush(); 
                                                        fos.close(); 
                                                } catch (Exception e) { 
                                                } 
                                                fos = null ; 
                                        } 
                                        // Errors from disconnect and close are ignored, because
                                        // the outcome has already been decided.
                                        if (connection != null){ 
                                                try {
                                                        connection.disconnect();
                                                } catch (Exception e) {
                                                } finally{ 
                                                        connection = null ; 
                                                } 

                                        } 
                                        if (is != null){ 
                                                try {
                                                        is.close();
                                                } catch (Exception e) {
                                                } finally{ 
                                                        is = null ; 
                                                } 

                                        } 

                                } 

                                // On success the temp file takes the final name, and a what 2
                                // message carries fileName.
                                if (result){//download success 
                                        temp.renameTo(file);//rename file 
                                        Message message = new Message();
                                        message.what = 2;
                                        message.arg1 = status;
                                        message.obj = fileName;
                                        downloadHandler.sendMessage(message);
                                }else{//download failure 
                                        temp.delete();//delete temp file 
                                } 

                        } 
                } 
                return result;
                } // downloadFile
    /**
     * Stores the howtostart extra in startMode. A value other than null or second leaves the
     * static startState unchanged, so it keeps whatever an earlier run in this process set, or 0
     * by default.
     */
    public void resolveStartMode(){
    	LaunchConfig.startMode = getHowToStart(getIntent());
    	if(LaunchConfig.startMode  == null){
    		LaunchConfig.startState = 0;
    	}else if(LaunchConfig.startMode .equals("second")){
    		LaunchConfig.startState = 1;
    	}
    }
    /**
     * Runs a command and prints its standard output with a dash after each line, so lines a and b
     * print as a-b-. Output is read to the end before waitFor so the process cannot block on a
     * full pipe. A nonzero exit code goes to standard error, and an IOException from exec reaches
     * the caller.
     */
    public void runShellCommand(String command) throws IOException {
        final Process process = Runtime.getRuntime().exec(command);
        final StringBuffer sb = new StringBuffer();
        try {
                final BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String buf = null;
                while ((buf = br.readLine()) != null)
                        sb.append(buf + "-");
                final int exitValue = process.waitFor();
                if (0 != exitValue)
                        System.err.println("exit value = " + process.exitValue());
                System.out.println(sb.toString());
        } catch (final InterruptedException e) {
                System.err.println(e);
        } finally {
                process.destroy();
        }
    }
    ApkInstaller apkUtil;
    /**
     * Joins filesPath and fileName with a slash and passes the path to apkUtil; onCreate creates
     * apkUtil, so calling this earlier throws.
     */
    public void installApk(String filesPath, String fileName){
    	this.apkUtil.installApk(context, filesPath + "/" + fileName);
    }
    private RelativeLayout.LayoutParams updateButtonParams;
    private RelativeLayout.LayoutParams cancelButtonParams;
    RelativeLayout updateLayout;
    private RelativeLayout.LayoutParams updateParams;
    private LinearLayout.LayoutParams loadingParams;
    TextView updateText;
    private TextView statusText;
    @SuppressLint("NewApi")
	public void buildUpdatePopup(){
    	Bitmap bitMap = BitmapFactory.decodeStream(openAsset("updataback1.jpg"));
    	if(bitMap != null){
			updateLayout.setBackgroundDrawable(new BitmapDrawable(bitMap));
    	}else{
    		// 0xB0000000 is black with alpha 0xB0, about 69% opaque.
    		updateLayout.setBackgroundColor(0xB0000000);
    	}

    	
    	updateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    	updateText = new TextView(context);
    	configureText(updateText, 190, 224, null, 0, true);
    	statusText = new TextView(context);
		bitMap = BitmapFactory.decodeStream(openAsset("updata.png"));
		Bitmap bitMap2 = BitmapFactory.decodeStream(openAsset("cancel.png"));
		updateButton = new ImageView(context);
		cancelButton = new ImageView(context);
		updateButton.setFocusable(true);
		cancelButton.setFocusable(true);

		updateButton.setBackground(new BitmapDrawable(bitMap));
		cancelButton.setBackground(new BitmapDrawable(bitMap2));
		
		updateButtonParams = new RelativeLayout.LayoutParams((int) (353 * LaunchConfig.widthScale), (int) (51 * LaunchConfig.widthScale));
		cancelButtonParams = new RelativeLayout.LayoutParams((int) (353 * LaunchConfig.widthScale), (int) (51 * LaunchConfig.widthScale));

    	// The layout keeps these same params objects, so margins set after addView still apply on
    	// the next layout pass.
    	updateLayout.addView(updateText, updateParams);
    	updateLayout.addView(updateButton, updateButtonParams);
    	updateLayout.addView(cancelButton, cancelButtonParams);
    	
		updateButtonParams.setMargins((int) (115 * LaunchConfig.widthScale), (int) (303 * LaunchConfig.widthScale), 0, 0);
		cancelButtonParams.setMargins((int) (115 * LaunchConfig.widthScale), (int) (365 * LaunchConfig.widthScale), 0, 0);

		// Popup size comes from a 585 by 474 design box, which gives 329 by 266 at widthScale
		// 0.5625.
		updatePopup = new PopupWindow(updateLayout, (int) (585 * LaunchConfig.widthScale), (int) (474 * LaunchConfig.widthScale));
		
		updatePopup.setTouchable(true);
		// A focusable popup receives key events, so the keypad can move between and confirm the
		// buttons.
		updatePopup.setFocusable(true);

		updateButton.setClickable(true);
		updateButton.setFocusableInTouchMode(true);
		cancelButton.setClickable(true);
		cancelButton.setFocusableInTouchMode(true);
		
		updateButton.setOnFocusChangeListener(new UpdateButtonFocusListener(this));
		cancelButton.setOnFocusChangeListener(new CancelButtonFocusListener(this));
		updateButton.setOnClickListener(new UpdateButtonClickListener(this));
		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
		
		// getLayoutParams returns updateParams only because updateText was added above; this then
		// fixes it to 200 by 200 raw pixels, unscaled.
		ViewGroup.LayoutParams updateLayoutParams = updateText.getLayoutParams();
		updateLayoutParams.height = 200;
		updateLayoutParams.width = 200;
		updateText.setLayoutParams(updateLayoutParams);
		updateText.setTextColor(0xFF333333);
		// Starts with the update button focused, so a confirm key picks it.
		updateButton.requestFocus();
		updateShown = true;
    }
    
    /**
     * Installs filesPath/MotionElf.apk through apkUtil, so it can only work after onCreate.
     */
    public void installMotionElf(String filesPath){
    	this.apkUtil.installApk(context, filesPath + "/MotionElf.apk");
    }
    boolean updateShown = false;
    boolean loadingShown = false;
    /**
     * Runs DownloadTask with this activity, fileName and url on a new thread, keeping that work
     * off the calling thread.
     */
    public void downloadInBackground(String url, String fileName){
    	Thread downThread = new Thread(new DownloadTask(this, fileName, url));
    	downThread.start();
    }
    /**
     * Switches the popup to the downloading background, starts downloading downloadUrl into
     * apkFileName, and hides both buttons. The cancel button gets its complete image while it is
     * still hidden.
     */
    public void showDownloadingState(){
    	Bitmap bitMap = BitmapFactory.decodeStream(openAsset("updataing.jpg"));
    	updateLayout.setBackgroundDrawable(new BitmapDrawable(bitMap));
    	downloadInBackground(downloadUrl, apkFileName);
    	
    	updateButton.setVisibility(View.INVISIBLE);
    	setBackgroundFromAsset(cancelButton, "complete.png");
    	cancelButton.setVisibility(View.INVISIBLE);
    }
    
    // gamepad face and numbered buttons act as the center (confirm) key
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
		// Each listed gamepad key is rebuilt as a DPAD_CENTER event; only the action and the new
		// key code are carried over.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_X){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_Y){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_2){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_3){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_4){
			KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
			return super.dispatchKeyEvent(keyEvent);
		}
		// Every other key, including the arrows, passes through unchanged.
		return super.dispatchKeyEvent(event);
    }

    @SuppressLint("NewApi")
    public void buildLoadingPopup(){
    	loadingLayout.setGravity(Gravity.CENTER);
    	loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
    	Bitmap bitMap = BitmapFactory.decodeStream(openAsset("selectbackground.jpg"));
    	if(bitMap != null){
    		loadingLayout.setBackgroundDrawable(blurToDrawable(bitMap));
    	}else{
    		loadingLayout.setBackgroundColor(0xB0000000);
    	}
    	// Both branches above set a background, so getBackground is not null here; 180 of 255 is
    	// about 71% opaque.
    	loadingLayout.getBackground().setAlpha(180);
    	
    	loadingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	loadingText = new TextView(this);
    	progressImage = new ImageView(this);
    	Bitmap bitMap2 = BitmapFactory.decodeStream(openAsset("process1.png"));
		progressImage.setBackgroundDrawable(new BitmapDrawable(bitMap2));
		
    	loadingLayout.addView(progressImage, loadingParams);
    	loadingLayout.addView(loadingText, loadingParams);
    	
    	loadingPopup = new PopupWindow(loadingLayout,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        
    	loadingPopup.setTouchable(true);
        loadingPopup.setFocusable(true);
        
        // The params exist only after addView, and the 32 by 32 size is in raw pixels.
        ViewGroup.LayoutParams progressLayoutParams = progressImage.getLayoutParams();
        progressLayoutParams.height = 32;
        progressLayoutParams.width = 32;
        progressImage.setLayoutParams(progressLayoutParams);
        ViewGroup.LayoutParams textLayoutParams= loadingText.getLayoutParams();
        textLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadingText.setLayoutParams(textLayoutParams);
        loadingShown = true;
    }
    @SuppressLint("NewApi")
	public void initScreenMetrics(){
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	LaunchConfig.screenWidth = displayMetrics.widthPixels;
    	LaunchConfig.screenHeight = displayMetrics.heightPixels;
    	LaunchConfig.baseDensity = displayMetrics.densityDpi;
    	LaunchConfig.widthScale = LaunchConfig.screenWidth / (float) LaunchConfig.designWidth;
    	LaunchConfig.densityScale = LaunchConfig.widthScale * DisplayMetrics.DENSITY_DEFAULT / LaunchConfig.baseDensity;
    }
    /**
     * Opens the fixed package through launchApp, which prints the error instead of throwing when
     * the package is not installed.
     */
    public void launchMotionElf(){
    	launchApp(this, "com.game.motionelf");
    }
    /**
     * Turns a full circle about the view's center every 1.5 seconds at constant speed, forever;
     * onKeyDown runs it on progressImage.
     */
    public void createRotateAnimation(){
    	rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(false);
    }
    private TranslateAnimation translateAnimation;
    /**
     * Moves the view down from 5 to 15 pixels every 0.6 seconds, jumping back to the start each
     * cycle.
     */
    public void createTranslateAnimation(){
    	translateAnimation = new TranslateAnimation(0, 0, 5, 15);
    	translateAnimation.setDuration(600);
    	LinearInterpolator lin = new LinearInterpolator();
    	translateAnimation.setInterpolator(lin);
    	translateAnimation.setRepeatCount(Animation.INFINITE);
    	translateAnimation.setRepeatMode(Animation.RESTART);
    	translateAnimation.setFillAfter(false);
    }
    /**
     * Fades between full and half opacity every 0.5 seconds, reversing direction each cycle;
     * setupButtons attaches it to the shine view, so it must exist first.
     */
    public void createAlphaAnimation(){
    	alphaAnimation = new AlphaAnimation(1,0.5f);
    	alphaAnimation.setDuration(500);
    	LinearInterpolator lin = new LinearInterpolator();
    	alphaAnimation.setInterpolator(lin);
    	alphaAnimation.setRepeatCount(Animation.INFINITE);
    	alphaAnimation.setRepeatMode(Animation.REVERSE);
    }
    /**
     * Runs ApkCheckTask on a new thread; onKeyDown calls this when apkUtil reports the package as
     * not installed.
     */
    public void startDownloadThread(){
    	Thread downloadThread = new Thread(new ApkCheckTask(this));
    	downloadThread.start();
    }
    /**
     * Order matters here. startState is resolved before the branch below, and context is set
     * before any openAsset call. The animations are created before any later setupButtons call can
     * attach one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resolveStartMode();
        this.context = this;
        
        rootLayout = new RelativeLayout(this);
        loadingLayout = new LinearLayout(this);
        updateLayout = new RelativeLayout(this);
        
        contextHolder = new ContextHolder(this);
        
        setContentView(rootLayout);
		filesPath = this.context.getFilesDir().getAbsolutePath();
		
		createRotateAnimation();
        createTranslateAnimation();
        createAlphaAnimation();
        // Creating the reporter sends the count request on its own thread; the object is not kept.
        new DeviceReporter(this, null);
        
        // Mode 0 shows the start background and runs VersionCheckThread; any other mode posts a
        // what 2 message instead.
        if(LaunchConfig.startState == 0){
	        Bitmap startBitmap = BitmapFactory.decodeStream(openAsset("background.png"));
	        rootLayout.setBackgroundDrawable(new BitmapDrawable(startBitmap));
	        new VersionCheckThread(this).start();
        }else{
        	sendStartModeMessage();
        }

        // apkUtil is set near the end, so installApk and the confirm branch of onKeyDown cannot
        // work before onCreate has run.
        apkUtil = new ApkInstaller(this);
        menuState = 0;
        rootLayout.setOnTouchListener(new TouchClickListener(this));
    }
    private ContextHolder contextHolder;
    /**
     * Needs context from onCreate. A missing asset prints the error and returns null, and
     * BitmapFactory.decodeStream turns that into a null bitmap.
     */
    final InputStream openAsset(String assetName){
    	InputStream inputStream = null;
    	try {
    		inputStream = context.getAssets().open(assetName);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	return inputStream;
    }
    public void setBackgroundFromAsset(ImageView view, String imageName){
    	InputStream inputStream = openAsset(imageName);
        
    	Bitmap bitMap = BitmapFactory.decodeStream(inputStream);
		view.setBackground(new BitmapDrawable(bitMap));
    }

    /**
     * Posts what 2 with startState; onCreate uses this when the start mode is not 0.
     */
    public void sendStartModeMessage(){
    	Message message = new Message();
    	message.what = 2;
    	message.arg1 = LaunchConfig.startState;
    	messageHandler.sendMessage(message);    	
    }

    /**
     * Returns null when the intent has no howtostart string extra.
     */
    public String getHowToStart(Intent intent) {
		return intent.getStringExtra("howtostart");
    }

    public Drawable blurToDrawable(Bitmap bitMap){
    	return BlurUtils.blurBitmap(bitMap);
    }

    int updateDialogStep = 0;
    
    boolean isButtonReady = false;
    int menuState = 0;
    /**
     * Shows or hides the view and places it at design coordinates times widthScale on both axes:
     * 190, 224 at 0.5625 gives 106.875, 126. Text and size, in scaled sp, are set only when
     * content is not null, so textSize is ignored otherwise.
     */
    public void configureText(TextView text,float posX,float posY,String content,int textSize, boolean isVisible){
    	if(isVisible){
    		text.setVisibility(View.VISIBLE);
    	}else{
    		text.setVisibility(View.INVISIBLE);
    	}
		text.setX(posX * LaunchConfig.widthScale);
		text.setY(posY * LaunchConfig.widthScale);
		if(content != null){
			text.setText(content);
			text.setTextSize(textSize);
		}
    }
    int selectedIndex = 0;
    
    /**
     * Starts the game's main activity by explicit component. If that fails, the exception is
     * dropped, and this screen finishes either way.
     */
    public void launchGame(){
    	ComponentName componentName = new ComponentName(DeviceReporter.gamePackage, DeviceReporter.mainActivity);
    	try{
    		Intent intent = new Intent();
    		intent.setComponent(componentName);
    		startActivity(intent);
    	}catch(Exception e){
    		
    	}
    	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
        Message message = new Message();
        boolean handled = false;
        if(isButtonReady){
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        handled = true;
                        // Auto-repeats of a held key are skipped, so one press acts only once.
                        if (keyEvent.getRepeatCount() == 0) {
                            if(selectedIndex == 0){
                            	if(LaunchConfig.startState == 0){
                            		launchGame();
                            	}else if(LaunchConfig.startState == 1){
                            		finish();
                            	}
                            }else if(selectedIndex == 1){
	                    		// Needs buildLoadingPopup and createRotateAnimation to have run;
	                    		// if loadingPopup is still null, this branch throws.
	                    		if(!this.apkUtil.isMotionElfInstalled(context)){
                                	startDownloadThread();
                        			loadingPopup.showAtLocation(loadingLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
                        			progressImage.startAnimation(rotateAnimation);
	                    		}else{
	                    			launchMotionElf();
	                    		}
                            }
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN  || keyCode == KeyEvent.KEYCODE_DPAD_LEFT  || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        handled = true;
						if (keyEvent.getRepeatCount() == 0) {
							if(selectedIndex == 0){
	                            	message.arg1 = LaunchConfig.startState;
	                                message.what = 1;
	                                messageHandler.sendMessage(message);
							}else{
		                    		message.what = 0;
		                    		message.arg1 = LaunchConfig.startState;
		                    		messageHandler.sendMessage(message);
							}
	                    }
                    }
            }
        }
        // keys the menu does not use, such as Back and volume, go on to the system
        return handled || super.onKeyDown(keyCode, keyEvent);
    }
    
}

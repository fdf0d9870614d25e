package com.velvinia.sfhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.samsung.zirconia.LicenseCheckListener;
import com.samsung.zirconia.Zirconia;
import com.dalranix.min.GEGLSurfaceView;

import java.util.List;

/**
 * Hosts the GL view. The game view is only created after the start-up licence check chosen by
 * ENABLE_LICENSE_SERVER passes. Also carries Google Play Games requests from the renderer.
 */
public class Main extends BaseGameActivity
{
	public static final String TagFilterID = "DEBUG" ;
	
	private static int ENABLE_LICENSE_SERVER = 1;

    /**
     * Licence check to run at start-up:
     * GOOGLE MARKET: 1
     * SAMSUNG MARKET: 2
     * any other value launches the game without a check
     */

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
        0x0, 0x0, 0x0, 0x0
    };

	static {
		// Loaded when the class is initialized, before onCreate, so native calls made by the
		// renderer can resolve.
		System.loadLibrary( "Superfrog" );
	}
	
    public static int          MAXIMUM_SCREEN_WIDTH   = 1280;
 
    /**
     * Points at the most recently created instance and is never cleared here.
     */
    public static Main         App = null;

	private SensorManager	   m_SensorManager;
	private GEOrientationListener m_Listener = null;
	private GEGLSurfaceView    m_GLView = null;
	private DisplayMetrics     m_metrics = new DisplayMetrics();

	private LicenseCheckerCallback m_LicenseCheckerCallback = null;
	private LicenseChecker m_Checker = null;

	private Handler m_Handler = null;
    private Zirconia m_Zirconia = null;

    // The listener used with the license manager to delegate the license check results handling
    private MyLicenseCheckListener m_LicenseCheckListener = null;
    // The status of the current license check.
    private int    m_nZirconiaCheckLevel  = 0;
	private boolean m_bShowingUnlicensedDialog = false;
	private boolean m_bResumed = false;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Set before super.onCreate so App is already valid while the base class sets up.
		App = this;
		super.onCreate( savedInstanceState );
		// full screen
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN );
		// do not sleep
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		m_SensorManager = (SensorManager)getSystemService(Activity.SENSOR_SERVICE);
		// LaunchGame sizes the framebuffer from these metrics, read once here.
		getWindowManager().getDefaultDisplay().getMetrics( m_metrics );
		
		switch (ENABLE_LICENSE_SERVER) {
		case 1:
	    	// Google Market
	    	m_Handler = new Handler();

	        // Try to use more data here. ANDROID_ID is a single point of attack.
	        String Id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

	        // Construct the LicenseCheckerCallback. The library calls this when done.
	        m_LicenseCheckerCallback = new MyLicenseCheckerCallback(this);

	        // Construct the LicenseChecker with a policy.
	        m_Checker = new LicenseChecker(
	            this, new SFServerManagedPolicy(this,
	                new AESObfuscator(SALT, getPackageName(), Id)),
	            BASE64_PUBLIC_KEY);
	        // The result comes back later through MyLicenseCheckerCallback. The game view is only
	        // created from allow().
	        m_Checker.checkAccess(m_LicenseCheckerCallback);
			break;
		case 2:
	    	// Samsung market
	    	m_Handler = new Handler();

	        // Construct a Zirconia object.
	    	m_Zirconia = new Zirconia(this);
	    	/**
	    	 * TESTING
	    	 */
	    	m_Zirconia.doVariablesTest();

	        // Construct a MyLicenseCheckListener object. This object will listen for the results from the license check.
            m_LicenseCheckListener = new MyLicenseCheckListener();
            m_LicenseCheckListener.m_context = this;

            // Save the MyLicenseCheckListener object instance in Zirconia object
            m_Zirconia.setLicenseCheckListener(m_LicenseCheckListener);


	        // Trigger the license check
	    	m_Zirconia.checkLicense(true, true);

	    	
	    	/**
	    	 * TESTING
	    	 */
	    	m_Zirconia.doVariablesTest();
			break;
		default:
			// No licence check, so the game starts at once, still posted through runOnUiThread.
			LaunchGame(this);
			break;
		}
	}

	// Volume keys adjust the music stream, all other keys go to the game
	@Override
	public boolean onKeyDown(int iKeyCode,KeyEvent msg){
	    AudioManager audioman = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	
	       // Every key is consumed by the return below, so volume has to be adjusted here by hand.
	       switch(iKeyCode){
	              case KeyEvent.KEYCODE_VOLUME_UP:
	                    audioman.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                                                  AudioManager.ADJUST_RAISE,
	                                                  AudioManager.FLAG_SHOW_UI);
	                    break;
	              case KeyEvent.KEYCODE_VOLUME_DOWN:
	                    audioman.adjustStreamVolume(AudioManager.STREAM_MUSIC,
	                                                  AudioManager.ADJUST_LOWER,
	                                                  AudioManager.FLAG_SHOW_UI);
	                    break;
	              default:
	                    // Key down event for all other keys.
	            	  if( m_GLView != null )
	            		  m_GLView.GetRenderer().OnInput( 5, iKeyCode, 1.0f, 0.0f, 0.0f );
	                    break;
	       }
	
	       return true;
	}

    @Override
    public synchronized boolean onKeyUp( int iKeyCode, KeyEvent msg )
    {
		// Back is reported only on key up. Other keys are sent with 1.0 on key down and 0.0 on key
		// up. Before the licence check launches the game there is no view to send them to.
		if( m_GLView == null )
			return true;
		switch ( iKeyCode ) 
		{
			case KeyEvent.KEYCODE_BACK:
        	  m_GLView.GetRenderer().OnInput( 4, iKeyCode, 1.0f, 0.0f, 0.0f );
				break;
			default:
				m_GLView.GetRenderer().OnInput( 5, iKeyCode, 0.0f, 0.0f, 0.0f );
				break;
         }
   	return true;
    }

    @Override
    public boolean onGenericMotionEvent( MotionEvent eventMotion )
    {
        return m_GLView != null ? m_GLView.onGenericMotionEvent( eventMotion ) : super.onGenericMotionEvent( eventMotion );
    }
	
	/**
	 * Callable from any thread, because view creation is posted to the UI thread.
	 */
	private void LaunchGame(final Context context) {
		runOnUiThread(new Runnable() {
			public void run() {
				final DisplayMetrics metrics = m_metrics;
		        int   w = metrics.widthPixels;
		        int   h = metrics.heightPixels;
		        int   w_fb = w;
		        int   h_fb = h;
		        
		        // Limit the framebuffer width, keeping the screen's aspect ratio
		        if( w > MAXIMUM_SCREEN_WIDTH )
		        {
		        	// A 1920x1080 screen gives a 1280x720 framebuffer. Widths up to 1280 are used
		        	// unchanged.
		        	h_fb  = (int)( MAXIMUM_SCREEN_WIDTH * ((float)h / w) );
		        	w_fb  = MAXIMUM_SCREEN_WIDTH;
		        }

				// The renderer gets both the reduced framebuffer size and the real screen size.
				m_GLView = new GEGLSurfaceView( new SFRenderer( context, w_fb, h_fb, w, h ) );
				m_GLView.GetRenderer().SetDisplayRotation( getWindowManager().getDefaultDisplay().getRotation() );
				m_Listener = new GEOrientationListener();
				m_Listener.m_parent = m_GLView.GetRenderer();
				// A licence answer may launch the game after onResume: register as onResume does.
				if( m_bResumed )
					RegisterSensorListeners();
		        // Dim the system bars
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        	m_GLView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		        }
				setContentView( m_GLView );
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// m_GLView stays null until the game is launched, so every lifecycle call on it is
		// guarded.
		if (m_GLView != null)
			m_GLView.onResume();
		m_bResumed = true;
		RegisterSensorListeners();
	}

	private void RegisterSensorListeners()
	{
		List<Sensor> listSensors;
		listSensors = m_SensorManager.getSensorList( Sensor.TYPE_ACCELEROMETER );
		if( listSensors.size() > 0 )
		{
			// Only the first sensor of each type is used. It is registered on every resume, or at
			// launch while resumed, and unregistered in onStop.
			m_SensorManager.registerListener( m_Listener, listSensors.get( 0 ), SensorManager.SENSOR_DELAY_GAME );
		}
		listSensors = m_SensorManager.getSensorList( Sensor.TYPE_MAGNETIC_FIELD );
		if( listSensors.size() > 0 )
		{
			m_SensorManager.registerListener( m_Listener, listSensors.get( 0 ), SensorManager.SENSOR_DELAY_GAME );
		}
	}

	/**
	 * If the game never launched and the unlicensed dialog is up, leaving the app finishes it
	 * rather than letting it come back to the dialog.
	 */
	@Override
	protected void onStop() {
		// Let the view clean up, or close the app if only the unlicensed dialog is showing
		if(m_GLView != null)
			m_GLView.onStop();
		else if (m_bShowingUnlicensedDialog)
		{
			finish();
		}

		// Unregister the registered SensorEventListeners
		m_SensorManager.unregisterListener(m_Listener);

		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		m_bResumed = false;
		if( m_GLView != null )
			m_GLView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// m_Checker only exists on the Google licence path.
		if( m_Checker != null )
			m_Checker.onDestroy();
		if( m_GLView != null )
		{
			m_GLView.onDestroy();
			// Cleared so the guarded calls elsewhere skip the destroyed view.
			m_GLView = null;
		}
	}
	
	public void close() {
		// Ends the whole process, not just this activity.
		System.exit(0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder alrtDialog = new  AlertDialog.Builder(this);
		if (id == 1 ) 
		{
			m_bShowingUnlicensedDialog = true;
			alrtDialog.setTitle( R.string.unlicensed_dialog_title );
			alrtDialog.setMessage( R.string.unlicensed_dialog_body );
		}
		else if(id == 2)
		{
			alrtDialog.setTitle( R.string.connect_dialog_title );
			// when the connection fails, the license check can be retried with a "Connect" button
			// when the retry fails, will goto onCreateDialog(1), want to Quit with "Quit" button
			alrtDialog.setMessage( R.string.connect_dialog_body);

			// add Retry "Connect" button press listener
			alrtDialog.setPositiveButton( R.string.connect_button, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// run the license check again
					m_Zirconia.checkLicense(false, false);
				}
			});

			// add "Quit" button press listener
			alrtDialog.setNegativeButton( R.string.quit_button, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					finish();
				}
			});
		}
		else 
		{
			alrtDialog.setTitle( R.string.error_title );
			// Ids reaching here are string resources, as passed by applicationError.
			alrtDialog.setMessage( getString(id) );
		}
		
		// show "Quit" button to Quit application
		if(id != 2)
			alrtDialog.setPositiveButton( R.string.quit_button, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					finish();
				}
			});
		// add press back key listener
		alrtDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// press back key to finish application
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
		});

		return alrtDialog.create();
	}

	/**
	 * Result handler for the Google licence check. Every result is ignored once the activity is
	 * finishing.
	 */
	class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		private Context m_context=null;

		public MyLicenseCheckerCallback(Context context) {
			m_context = context;
		}
        @Override
		public void allow(int reason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Licence Checker Debug 
			Log.d("JAVALOG", "*** Application passed verification OK!");

            LaunchGame(m_context);

		}

        @Override
		public void dontAllow(int reason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Licence Checker Debug 
			Log.d("JAVALOG", "*** Application failed verification!");
			showDialog(1);
		}

        @Override
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Licence Checker Debug 
			Log.d("JAVALOG", "*** Application encountered an error!");
		
			int strId;
			
	        switch (errorCode)
	        {
		        case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
		          strId = R.string.error_body_INVALID_PACKAGE_NAME;
		          break;
		        case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
			        strId = R.string.error_body_NON_MATCHING_UID;
			        break;
		        case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
			        strId = R.string.error_body_NOT_MARKET_MANAGED;
			        break;
		        case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
			        strId = R.string.error_body_CHECK_IN_PROGRESS;
			        break;
		        case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
			        strId = R.string.error_body_INVALID_PUBLIC_KEY;
			        break;
		        case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
			        strId = R.string.error_body_MISSING_PERMISSION;
			        break;
	        default:
	          strId = R.string.error_body_UNKNOWN;
	          break;
	        }
			// strId is a string resource, so onCreateDialog shows it as an error with a Quit
			// button.
			showDialog(strId);
		}
	}

    /**
     * Result handler for the Samsung licence check. m_context must be set to this activity before
     * the check starts, since it is cast to Activity.
     */
    class MyLicenseCheckListener implements LicenseCheckListener {
    	public Context m_context=null;

    	@Override
    	public void licenseCheckedAsValid() {
    		if (isFinishing()) {
    			// Don't update UI if Activity is finishing.
    			return;
    		}
    		// Licence Checker Debug 
    		Log.d("JAVALOG", "*** Application passed verification OK!");

    		// license check passed, so go on what application want to do.
    		m_nZirconiaCheckLevel = 0;

            LaunchGame(m_context);
    	}


        @Override
		public void licenseCheckedAsInvalid() {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			// Licence Checker Debug 
			Log.d("JAVALOG", "*** Application failed verification!");

			int errId = m_Zirconia.getError();
			//  Get the error id for debug
			Log.d("JAVALOG", "Zirconia error " + errId);

			// Codes not listed here show no dialog.
			switch (errId) 
			{
				case 21:
				case 22:
				case 23:
				case 31:
				case 50:
				case 61:
				case 62:
				case 71:
				case 81:
				case 82:
				{
					Activity a = (Activity)m_context;
					// goto onCreateDialog(1), push a "Quit" button
					a.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showDialog(1);
						}
					});
				}
				break;

				// the first failure offers a retry, a second one only allows quitting
				case 11:
				{
					// The level only goes back to 0 when a check passes.
					if ( m_nZirconiaCheckLevel == 0 )	// the first check
					{
						m_nZirconiaCheckLevel++;
						showDialog(2);
					}
					else 	// already retry once
					{
						Activity a = (Activity)m_context;
						// goto onCreateDialog(1), push a "Quit" button
						a.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showDialog(1);
							}
						});
					}
				}
				break;

				default:
					break;
			}
		}
    }

	/**
	 * After achievements load, tells the native side whether this sign-in was automatic. The flag
	 * is then reset to true, so only a sign-in started through GooglePlaySignIn reports false.
	 */
	class AchievementsLoadedCallback implements ResultCallback<Achievements.LoadAchievementsResult> {
		@Override
		public void onResult(Achievements.LoadAchievementsResult result) {
			if( m_GLView != null )
			{
				m_GLView.GetRenderer().nativeGooglePlaySignIn(m_bGooglePlayAutoSignIn);
				m_bGooglePlayAutoSignIn = true;
			}
		}
	}

	// Request code to use when launching the resolution activity
	final int RC_RESOLVE = 5000;
	// Request code to use when showing UI alerts
	final int RC_UNUSED = 5001;
	
	/**
	 * m_bGooglePlayIsSignedIn records what the native side was last told, so sign-out is reported
	 * only once.
	 */
	private boolean m_bGooglePlayAutoSignIn				= true;
	private boolean m_bGooglePlayIsSignedIn			= false;
	private int     m_nFramesSinceSignIn				= -1;
	
	public void GooglePlaySignIn()
	{
		// Cleared before starting so the achievement callback reports a user-started sign-in.
		m_bGooglePlayAutoSignIn = false;
		beginUserInitiatedSignIn();
	}

	public void GooglePlayAction(final int param)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// When signed out, any action starts sign-in instead, and the requested action is
				// not run afterwards.
				if(!isSignedIn()) {
					GooglePlaySignIn();
				}
				else
				{
					// 0 opens leaderboards and 1 opens achievements. Other values do nothing.
					switch (param)
					{
						// open the leaderboards UI.
						case 0:
							startActivityForResult(
									Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
							break;
						// open the achievements UI.
						case 1:
							startActivityForResult(
									Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
							break;
					}
				}
			}
		});
	}
  
	void achievementToast(String achievement) {
		// Only show toast if not signed in.
	    if( !isSignedIn() )
	    {
	    	Toast.makeText(this, "Achievement Unlocked: " + achievement, Toast.LENGTH_LONG).show();
	    }
 	}
  
    public final void GooglePlaySignOut()
    {
    	// Notifies the native side only when this class still counts as signed in but the helper
    	// no longer does.
    	if( m_bGooglePlayIsSignedIn )
    	{
    		if( !isSignedIn() )
    		{
    			m_bGooglePlayIsSignedIn = false;
    			m_GLView.GetRenderer().nativeGooglePlaySignOut();
    		}
    	}
    }

    public final void GooglePlayUnlockAchievement( final String strID )
    {
    	if( isSignedIn() )
    	{
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				// Every achievement ID must also be a string resource name. Otherwise
    				// getIdentifier returns 0 and getString throws.
    				int id = getResources().getIdentifier( strID, "string", getPackageName() );
    				achievementToast(getString(id));
    				Games.Achievements.unlockImmediate(getApiClient(), strID);
    			}
    		});
    	}
    }
    
    public final void GooglePlaySetLeaderboardScore( final String strID, final int nScore )
    {
    	if( isSignedIn() )
    	{
    		// Scores sent while signed out are dropped, not queued.
    		Games.Leaderboards.submitScore(getApiClient(), strID, nScore);
    	}
    }
    
	@Override
	public void onSignInFailed() {
		// do nothing
	}

	@Override
	public void onSignInSucceeded() {
		m_bGooglePlayIsSignedIn = true;
		// The load result reaches the achievement callback, which tells the native side about the
		// sign-in.
		Games.Achievements.load(getApiClient(),false).setResultCallback(new AchievementsLoadedCallback());
	}
	
	public String getGooglePlayPlayerID() {
		return Games.Players.getCurrentPlayerId(getApiClient());
	}

	public String getGooglePlayPlayerDisplayName() {
		return Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
	}
}

/*
 * Connects an Android GL surface to a native engine: UI-side calls to OnInput scale touch
 * coordinates and queue them in a fixed pool, and onDrawFrame on the render thread drains that
 * queue, sends the current accelerometer reading and renders one frame. Pause, resume and focus
 * flags decide whether frames are drawn, and nativeOnResume is held back until enough frames have
 * been drawn after a resume. A false result from nativeRender sets m_bExit. The dialog and
 * keyboard helpers post their work to the UI thread, casting the context to an Activity, and
 * dialog answers go back to the engine through nativeOnConfirm.
 */
package com.dalranix.min;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GERenderer implements GLSurfaceView.Renderer
{
	protected Context m_context = null;
	private GEGLSurfaceView m_geGLSurfaceView = null;
	
	// rpy
	private float[] m_fRPY = new float[3];
	// accel
	private float[] m_fAccel = new float[3];
	
	// presses cached until the next frame is drawn
	private final static int MAX_PRESSES = 128;
	/**
	 * Filled once in the constructor and reused; slots 0 to m_nPressesToProcess - 1 hold presses
	 * that have not yet been sent.
	 */
	private GEPress[] m_aPressPool = new GEPress[MAX_PRESSES];
	/**
	 * Number of queued presses; CapPresses keeps it from 0 to MAX_PRESSES - 1, so the slot OnInput
	 * writes to is always inside the pool.
	 */
	private int m_nPressesToProcess = 0;
	
	// stop and restart
	private boolean m_bHasFocus = true;
	private boolean m_bPaused = false;
	protected boolean m_bExit = false;
	private boolean m_bResume = false;

	/**
	 * Frames drawn since a resume was requested; nativeOnResume fires on the 101st one, when the
	 * count first goes above 100.
	 */
	private int m_nResumeCounter = 0;
	
	private String m_strAPKPath = new String();
	
	// resolution of the engine
	private int m_nScreenWidth;
	private int m_nScreenHeight;
	
	// actual physical resolution of the device
	private int m_nPhysicalWidth;
	private int m_nPhysicalHeight;
	
	private int m_nDisplayRotation;
	/**
	 * Engine form factor 0, 1 or 2, chosen from the screen layout size and passed to nativeInit.
	 */
	protected int m_nFormFactor;

	// native methods
	public native void nativeInit(int nWidth, int nHeight, int nFormFactor, String strLanguageStr);
	public native void nativeResize(int nWidth, int nHeight);
	public native void nativeOnPause();
	public native void nativeOnResume();
	public native boolean nativeRender();
	public native void nativeOnInput(int nCmd, int nButton, float fX, float fY, float fPressure);
	public native void nativeDone();
	public native void nativeStopKeyboardEntry();
	public native void nativeGooglePlaySignIn(boolean bSignIn);
	public native void nativeGooglePlaySignOut();
	public native void nativeOnConfirm(int nTag, int nYesNo);

	public GERenderer(Context context, int nWidth, int nHeight, int nPhysicalWidth, int nPhysicalHeight)
	{
		super();
		
		m_context = context;
		m_nScreenWidth = nWidth;
		m_nScreenHeight = nHeight;

		m_nPhysicalWidth = nPhysicalWidth;
		m_nPhysicalHeight = nPhysicalHeight;
		
		m_nDisplayRotation = 0;

		// Example: a normal layout with engine width 800 gives 1, while width 720 gives 0; large,
		// xlarge and any other value give 2.
		switch (m_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				m_nFormFactor = 0;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				if (nWidth >= 800)
					m_nFormFactor = 1;
				else
					m_nFormFactor = 0;
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			default:
				m_nFormFactor = 2;
				break;
		}
		
		// Slots are created up front so that OnInput only overwrites fields and never allocates.
		for (int n = 0; n < MAX_PRESSES; n++)
			m_aPressPool[n] = new GEPress();
	}
	

	
	public void OnPause()
	{
		// Clearing m_bResume stops a pending delayed nativeOnResume from firing after
		// nativeOnPause; only OnResume or SetFocus can schedule it again.
		m_bPaused = true;
		m_bResume = false;
		
		// notify the engine
		nativeOnPause();
	}
	
	public void OnResume()
	{
		m_bPaused = false;
		
		// Without focus no resume is scheduled; a later SetFocus(true) schedules it instead.
		if (m_bHasFocus)
		{
			// resume the engine a few frames later
			m_bResume = true;
			m_nResumeCounter = 0;
		}
	}
	
	public void SetFocus(boolean bFocus)
	{
		m_bHasFocus = bFocus;
		
		if (m_bHasFocus && !m_bPaused)
		{
			// resume the engine a few frames later
			m_bResume = true;
			m_nResumeCounter = 0;
		}
	}

	public void Destroy()
	{
	}
	
	public void SetAccelerometer(float fX, float fY, float fZ)
	{
		// Axes are remapped by rotation 0 to 3, with z always negated. For example, rotation 1
		// with input (1, 2, 3) stores (2, -1, -3). Any other rotation value leaves the previous
		// reading in place.
		switch (m_nDisplayRotation)
		{
			case 0:
				m_fAccel[0] = -fX;
				m_fAccel[1] = -fY;
				m_fAccel[2] = -fZ;
				break;
			case 1:
				m_fAccel[0] = fY;
				m_fAccel[1] = -fX;
				m_fAccel[2] = -fZ;
				break;
			case 2:
				m_fAccel[0] = fX;
				m_fAccel[1] = fY;
				m_fAccel[2] = -fZ;
				break;
			case 3:
				m_fAccel[0] = -fY;
				m_fAccel[1] = fX;
				m_fAccel[2] = -fZ;
				break;
			default:
				break;
		}
	}
	
	public void SetRPY(float fRoll, float fPitch, float fYaw)
	{
		m_fRPY[0] = fRoll;
		m_fRPY[1] = fPitch;
		m_fRPY[2] = fYaw;
	}
	
	public void GetRPY(float[] fRPY)
	{
		// The caller's array must hold at least three elements.
		System.arraycopy(m_fRPY, 0, fRPY, 0, 3);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// determine the system language
		String strLanguage = Locale.getDefault().getLanguage();
		String strConvertedLanguage = null;
		
		// Language codes other than the five listed fall back to ENGLISH.
		if (strLanguage.equals("en"))
			strConvertedLanguage = "ENGLISH";
		else if (strLanguage.equals("fr"))
			strConvertedLanguage = "FRENCH";
		else if (strLanguage.equals("de"))
			strConvertedLanguage = "GERMAN";
		else if (strLanguage.equals("it"))
			strConvertedLanguage = "ITALIAN";
		else if (strLanguage.equals("es"))
			strConvertedLanguage = "SPANISH";
		else
			strConvertedLanguage = "ENGLISH";
		
		// notify the engine
		this.nativeInit(m_nScreenWidth, m_nScreenHeight, m_nFormFactor, strConvertedLanguage);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// notify the engine
		this.nativeResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// While unfocused or paused, nothing is sent; queued presses wait, and once the pool is
		// full each new one overwrites the last slot.
		if (!m_bHasFocus || m_bPaused)
			return;
		
		if (m_bResume)
		{
			// draw a few frames before resuming
			m_nResumeCounter++;
			
			// The counter rises only on frames that get past the focus and pause check.
			if (m_nResumeCounter > 100)
			{
				m_bResume = false;
				this.nativeOnResume();
			}
		}

		// feed the cached presses to the engine
		int nNumDone = 0;
		// Presses are sent in arrival order starting at slot 0; the count ends at zero, so the
		// next OnInput writes into slot 0 again.
		while (m_nPressesToProcess > 0)
		{
			nativeOnInput(m_aPressPool[nNumDone].m_nPressType, m_aPressPool[nNumDone].m_nButton, m_aPressPool[nNumDone].m_fPressCoords[0], m_aPressPool[nNumDone].m_fPressCoords[1], m_aPressPool[nNumDone].m_fPressure);
			m_nPressesToProcess--;
			nNumDone++;
		}

		// accelerometers
		this.nativeOnInput(3, 0, m_fAccel[0], m_fAccel[1], m_fAccel[2]);
		
		// render the next frame
		m_bExit = !this.nativeRender();
	}
	
	public int GetScreenWidth()
	{
		return m_nScreenWidth;
	}
	
	public int GetScreenHeight()
	{
		return m_nScreenHeight;
	}
	
	public Context GetContext()
	{
		return m_context;
	}
	
	/**
	 * When a press fills slot 127, the count drops from 128 back to 127, so the next press
	 * overwrites that same last slot instead of indexing past the pool.
	 */
	public void CapPresses()
	{
		if (m_nPressesToProcess >= MAX_PRESSES)
			m_nPressesToProcess = MAX_PRESSES- 1;
		if (m_nPressesToProcess < 0)
			m_nPressesToProcess = 0;
	}
	
	/**
	 * Scales presses (commands 0 to 2) from physical to engine pixels. For example, x 540 on a
	 * 1080-wide screen with an 800-wide engine becomes 400. Key and joystick values pass unchanged.
	 */
	public void OnInput(int nCmd, int nButton, float fX, float fY, float fPressure)
	{
		// scale the physical coordinates to the engine resolution
		if (nCmd <= 2)
		{
			// Coordinates are scaled by width and height separately. A physical size of zero makes
			// the float division give infinity or NaN rather than throw.
			fX = fX / m_nPhysicalWidth * m_nScreenWidth;
			fY = fY / m_nPhysicalHeight * m_nScreenHeight;
		}
		m_aPressPool[m_nPressesToProcess].Set(nCmd, nButton, fX, fY, fPressure);
		m_nPressesToProcess++;
		CapPresses();
	}
	
	public void SetDisplayRotation(int nRotation)
	{
		m_nDisplayRotation = nRotation;
	}
	
	public String GetSavePath()
	{
		String strSavePath = m_context.getFilesDir().toString();
		return strSavePath;
	}
	
	public String GetAPKPath()
	{
		PackageManager packMgmr = m_context.getPackageManager();
		ApplicationInfo applicationInfo;
		
		try
		{
			// The lookup uses this class's package name; if it is not found, a RuntimeException is
			// thrown instead of returning null.
			applicationInfo = packMgmr.getApplicationInfo(this.getClass().getPackage().getName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		
		// The path is stored in m_strAPKPath as well as returned.
		this.m_strAPKPath = applicationInfo.sourceDir;
		return this.m_strAPKPath;
	}
	
	public boolean isMusicActive()
	{
		AudioManager audioman = (AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
		return audioman.isMusicActive();
	}
	
	public void SetGLSurfaceView(GEGLSurfaceView geGLSurfaceView)
	{
		m_geGLSurfaceView = geGLSurfaceView;
	}
	
	public void Alert(final String strTitle, final String strMessage)
	{
		// execute on the UI thread
		Activity mainActivity = (Activity)m_context;
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
		        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		        
	    		builder.setTitle(strTitle);
	            builder.setMessage(strMessage);
	            builder.setPositiveButton("Ok", null);
	            AlertDialog dialog = builder.create();
	    		dialog.show();
			}
		});
	}
	
	public void Confirm(final String strTitle, final String strMessage, final int nTag)
	{
		// execute on the UI thread
		Activity mainActivity = (Activity)m_context;
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
		        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		        
	            // Dismissing the dialog by cancelling it sends no nativeOnConfirm, because only
	            // the two buttons report.
	            builder.setCancelable(true);
	    		builder.setTitle(strTitle);
	            builder.setMessage(strMessage);
	            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
	            {
	                @Override
					public void onClick(DialogInterface dialog, int which)
	                {
	            		// The answer reaches the engine on the UI thread with the caller's tag: 1
	            		// for Yes and 0 for No.
	            		GERenderer.this.nativeOnConfirm(nTag, 1);
	                }
	            });
	            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
	            {
	                @Override
					public void onClick(DialogInterface dialog, int which)
	                {
	            		GERenderer.this.nativeOnConfirm(nTag, 0);
	                    dialog.cancel();
	                }
	            });
	            AlertDialog dialog = builder.create();
	    		dialog.show();
			}
		});
	}
	
	public void HideKeyboard()
	{
		Activity mainActivity = (Activity)m_context;
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = 
	    				(InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SetGLSurfaceView must have been called first, because the view's window token
				// identifies the keyboard to hide.
				imm.hideSoftInputFromWindow(GERenderer.this.m_geGLSurfaceView.getWindowToken(), 0);
			}
		});
	}
	
	public void ShowKeyboard(String strText)
	{
		Activity mainActivity = (Activity)this.m_context;
		mainActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = 
	    				(InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(GERenderer.this.m_geGLSurfaceView, 0);
			}
		});
	}
}

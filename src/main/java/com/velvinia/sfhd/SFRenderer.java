/*
 * Extends the engine renderer so that frames can end the app and the engine can reach Google Play
 * sign-in, leaderboards and achievements through the Main activity. Every bridge method casts the
 * stored context to Main, so the renderer must be built with a Main context, as LaunchGame does.
 * The action methods post their call to the UI thread with runOnUiThread, while the two player
 * getters call straight through on the caller's thread.
 */
package com.velvinia.sfhd;

import android.content.Context;

import com.dalranix.min.GERenderer;

import javax.microedition.khronos.opengles.GL10;

class SFRenderer extends GERenderer
{
	public SFRenderer( Context context, int w_fb, int h_fb, int w, int h )
	{
		super( context, w_fb, h_fb, w, h );
	}

	@Override
	public void onDrawFrame( GL10 gl)
	{
		super.onDrawFrame( gl );

	    final Main activity = (Main) m_context;
		// Checked after the base frame has run; close calls System.exit(0), so the process ends
		// rather than just this activity finishing.
		if( m_bExit )
		{
			activity.close();
		}
	}

	private void GooglePlaySignIn() {
	    final Main activity = (Main) m_context;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				activity.GooglePlaySignIn();
			}
		});
	}
	
	private void GooglePlayGameServicesLeaderboards() {
	    final Main activity = (Main) m_context;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				activity.GooglePlayAction( 0 );
			}
		});
	}

	private void GooglePlayGameServicesAchievements() {
	    final Main activity = (Main) m_context;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				activity.GooglePlayAction( 1 );
			}
		});
	}

	private void unlockAchievement( final String strID )
	{
		final Main activity = (Main) m_context;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				activity.GooglePlayUnlockAchievement(strID);
			}
		});
	}

	private void setScoreForLeaderboard( final int nScore, final String strLeaderboard ) {
		final Main activity = (Main) m_context;
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				activity.GooglePlaySetLeaderboardScore( strLeaderboard, nScore );
			}
		});
	}
	
	/**
	 * Unlike the action methods above, this does not hop to the UI thread; the value comes back on
	 * the calling thread.
	 */
	private String getGooglePlayPlayerID() {
	    final Main activity = (Main) m_context;
	    return activity.getGooglePlayPlayerID();
	}

	private String getGooglePlayPlayerDisplayName() {
	    final Main activity = (Main) m_context;
	    return activity.getGooglePlayPlayerDisplayName();
	}
}

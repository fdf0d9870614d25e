/*
 * Turns a one-character backward delete from the soft keyboard into a down and up press of the
 * delete key, so the view gets it as ordinary key events; any other delete request goes to the
 * base connection's handling.
 */
package com.dalranix.min;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

class GEBaseInputConnection extends BaseInputConnection
{
	public GEBaseInputConnection(View targetView, boolean fullEditor)
	{
		super(targetView, fullEditor);
	}
	@Override
	public boolean deleteSurroundingText (int beforeLength, int afterLength)
	{
		boolean bReturn = true;
		if (beforeLength == 1 && afterLength == 0)
		{
			// send a single backward delete as a delete key press
			super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
		else
		{
			bReturn = super.deleteSurroundingText(beforeLength, afterLength);
		}
		return bReturn;
	}
}

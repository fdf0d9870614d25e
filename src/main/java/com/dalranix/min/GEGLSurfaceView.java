package com.dalranix.min;

import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The game's GL view. It draws through its GERenderer and passes touches, joystick motion, focus
 * and lifecycle changes on to it; keys and the soft keyboard reach it as it stays focusable.
 */
public class GEGLSurfaceView extends GLSurfaceView
{
	private GERenderer m_Renderer;

	public GEGLSurfaceView(GERenderer renderer)
	{
		super(renderer.GetContext());

		m_Renderer = renderer;
		m_Renderer.SetGLSurfaceView(this);
		setRenderer(m_Renderer);

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public GERenderer GetRenderer()
	{
		return m_Renderer;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		m_Renderer.OnResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		m_Renderer.OnPause();
	}

	public void onStop()
	{
		m_Renderer.nativeStopKeyboardEntry();
	}

	public void onDestroy()
	{
		m_Renderer.nativeDone();
	}

	@Override
	public void onWindowFocusChanged(boolean bHasFocus)
	{
		super.onWindowFocusChanged(bHasFocus);
		m_Renderer.SetFocus(bHasFocus);
	}

	// Presses: 0 down, 1 move, 2 up, each with the pointer id as button
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int nIndex = event.getActionIndex();
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				m_Renderer.OnInput(0, event.getPointerId(nIndex), event.getX(nIndex), event.getY(nIndex), event.getPressure(nIndex));
				break;
			case MotionEvent.ACTION_MOVE:
				for (int n = 0; n < event.getPointerCount(); n++)
					m_Renderer.OnInput(1, event.getPointerId(n), event.getX(n), event.getY(n), event.getPressure(n));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				m_Renderer.OnInput(2, event.getPointerId(nIndex), event.getX(nIndex), event.getY(nIndex), event.getPressure(nIndex));
				break;
		}
		return true;
	}

	// Joystick motion is command 6, with the stick's x and y axes
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && event.getAction() == MotionEvent.ACTION_MOVE)
		{
			m_Renderer.OnInput(6, 0, event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y), 0.0f);
			return true;
		}
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		return new GEBaseInputConnection(this, false);
	}
}

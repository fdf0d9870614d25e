package com.dalranix.min;

/**
 * One cached press: pooled by GERenderer and refilled through Set until the next frame hands it to
 * the engine.
 */
class GEPress
{
	public int m_nPressType;
	public int m_nButton;
	public float[] m_fPressCoords = new float[2];
	public float m_fPressure;

	public void Set(int nPressType, int nButton, float fX, float fY, float fPressure)
	{
		m_nPressType = nPressType;
		m_nButton = nButton;
		m_fPressCoords[0] = fX;
		m_fPressCoords[1] = fY;
		m_fPressure = fPressure;
	}
}

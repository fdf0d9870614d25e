/*
 * Forwards the three accelerometer values from each sensor event to the renderer in m_parent,
 * which must be set before the listener is registered.
 */
package com.velvinia.sfhd;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.dalranix.min.GERenderer;

class GEOrientationListener implements SensorEventListener
{
	public GERenderer		m_parent;

    @Override
	public void onSensorChanged( SensorEvent eventSensor )
	{
	    Sensor sensor = eventSensor.sensor;
	    // Events from any other sensor type, such as the magnetic field, fall through the switch
	    // and are ignored.
	    switch(sensor.getType()) {
    		case Sensor.TYPE_ACCELEROMETER:
            {
            	m_parent.SetAccelerometer( eventSensor.values[ 0 ], eventSensor.values[ 1 ], eventSensor.values[ 2 ] );
            }
	    	break;
	    }
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int iAccuracy )
	{
		// do nothing
	}
}

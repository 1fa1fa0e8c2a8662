/*
 * Passes each sensor event with a nonzero timestamp to FYSipManager: FYSipManager.a's result goes
 * into FYSipManager.C, then onSensorValueChanged runs.
 */
package com.beltanex.base;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorListener implements SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Events with a zero timestamp are dropped before FYSipManager is touched.
		if (event.timestamp == 0)
			return;
		FYSipManager.C = FYSipManager.a(event);
		FYSipManager.onSensorValueChanged();
	}
}

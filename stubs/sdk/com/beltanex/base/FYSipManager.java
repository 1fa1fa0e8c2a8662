/*
 * Stand-in for the FY VoIP SDK's FYSipManager, as far as the SDK's proximity SensorListener uses
 * it: C holds the last proximity distance. The stand-in plays no audio, so a change routes nothing.
 */
package com.beltanex.base;

import android.hardware.SensorEvent;

public class FYSipManager {

    static float C;

    static float a(SensorEvent event) {
        return event.values[0];
    }

    static void onSensorValueChanged() {
    }
}

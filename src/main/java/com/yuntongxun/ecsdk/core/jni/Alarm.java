/*
 * A broadcast receiver that ignores every broadcast. It holds a log tag and a static TreeSet that
 * starts empty.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.a.c_2;

import java.util.TreeSet;

public class Alarm extends BroadcastReceiver {
    private static final String TAG = c_2.a(Alarm.class);
    private static TreeSet alarmSet = new TreeSet();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

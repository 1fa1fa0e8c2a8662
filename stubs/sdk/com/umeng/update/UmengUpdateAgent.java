/*
 * Stand-in for Umeng's update service (UmengUpdateAgent). There is no update server: a check finds
 * no newer version and says so.
 */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void forceUpdate(Context context) {
        Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}

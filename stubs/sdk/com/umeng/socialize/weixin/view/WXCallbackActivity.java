/*
 * Stand-in for Umeng socialize's WXCallbackActivity, the screen WeChat answers to. WeChat is not
 * reached by the local stand-in, so it is a plain Activity that nothing calls back.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

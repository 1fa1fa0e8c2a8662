/*
 * Activity that adds nothing to WXCallbackActivity and inherits all of its behavior unchanged.
 */
package com.drasatia.talk.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}

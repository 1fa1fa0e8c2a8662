/*
 * Share data for WeChat Moments: build() sets a Moments-specific title plus the default content
 * and URL, leaving the image untouched.
 */
package com.drasatia.talk.umlogin.share;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

/**
 * 类的描述：微信朋友圈分享
 */
public class WxCircleShareData extends ShareData {
	
	@Override
	public ShareData build() {
		return fill();
	}
	
	public WxCircleShareData fill(){
		title = JuziApplication.mContext.getString(R.string.shareWxCircleTitle);
		content = defaultContent();
		url = defaultUrl();
		return this;
	}
}

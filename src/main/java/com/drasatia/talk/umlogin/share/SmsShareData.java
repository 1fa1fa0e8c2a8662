/*
 * Share data for SMS: build() sets the default title and URL plus an SMS-specific content string,
 * leaving the image untouched.
 */
package com.drasatia.talk.umlogin.share;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

/**
 * 类的描述：短信分享
 */
public class SmsShareData extends ShareData {
	
	@Override
	public ShareData build() {
		return fill();
	}
	
	public SmsShareData fill(){
		title = defaultTitle();
		content = JuziApplication.mContext.getString(R.string.shareSmsContent);
		url = defaultUrl();
		return this;
	}
}

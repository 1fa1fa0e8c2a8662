/*
 * Fills title, content and URL with the shared defaults; build() simply returns fill().
 */
package com.drasatia.talk.umlogin.share;

/**
 * 类的描述：默认分享
 */
public class DefaultShareData extends ShareData {
	
	@Override
	public ShareData build() {
		return fill();
	}
	
	public DefaultShareData fill(){
		title = defaultTitle();
		content = defaultContent();
		url = defaultUrl();
		return this;
	}
	
}

/*
 * Base holder for the title, content, URL and image given to the share SDK. Subclasses implement
 * build() by overwriting title, content and URL from the default* helpers or their own string
 * resources. Values passed to the setters before build() are therefore replaced, while the image
 * is kept.
 */
package com.drasatia.talk.umlogin.share;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.util.ConfigManager;
import com.umeng.socialize.media.UMImage;

/**
 * 类的描述：填充并获取分享的实现类
 */
public abstract class ShareData {
	
	/**
	 * Empty rather than null until build() or a setter assigns it.
	 */
	protected String title = "";
	protected String content = "";
	protected String url = "";
	
	/**
	 * Built when each instance is constructed, from the app icon, so JuziApplication.mContext must
	 * already be set before any subclass is created.
	 */
	protected UMImage image = new UMImage(JuziApplication.mContext, R.drawable.app_icon);

	// 下方填充若未要求，均为默认参数

	/**
	 * 默认标题
	 * @return
	 */
	public String defaultTitle(){
		return JuziApplication.mContext.getString(R.string.shareTitle);
	}

	/**
	 * 默认内容
	 * @return
	 */
	public String defaultContent(){
		return JuziApplication.mContext.getString(R.string.shareContent);
	}

	/**
	 * 默认URL
	 * @return
	 */
	public String defaultUrl(){
		// Read from the app configuration under the key "shareUrl" each time it is called.
		return ConfigManager.getInstance().getString("shareUrl");
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public UMImage getImage() {
		return image;
	}

	public void setImage(UMImage image) {
		this.image = image;
	}
	
	/**
	 * 填充,获取数据后使用
	 */
	public abstract <T extends ShareData> T build();
}

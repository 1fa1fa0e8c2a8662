/*
 * Serializable toolbox entry whose type picks its drawable icon and label in the constructor.
 */
package com.drasatia.talk.imtoolbox.module;

import com.drasatia.talk.R;

import java.io.Serializable;

public class FunctionItem implements Serializable {
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_CAMERA = 1;
	public static final int TYPE_GIFT = 2;
	public static final int TYPE_RED_PACKET = 3;

	private int type;

	private int iconRes;

	private String label;

	public FunctionItem(int type) {
		super();
		this.type = type;
		switch (type) {
		case TYPE_IMAGE:
			this.iconRes = R.drawable.chat_image_selector;
			this.label = "图片";
			break;
		case TYPE_CAMERA:
			this.iconRes = R.drawable.chat_takepic_selector;
			this.label = "拍照";
			break;
		case TYPE_GIFT:
			this.iconRes = R.drawable.chat_gift_selector;
			this.label = "礼物";
			break;
		case TYPE_RED_PACKET:
			this.iconRes = R.drawable.chat_send_hb_selector;
			this.label = "红包";
			break;
		// A type outside the four constants leaves iconRes at 0 and label null.
		default:
			break;
		}
	}

	public int getType() {
		return type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getLabel() {
		return label;
	}

}

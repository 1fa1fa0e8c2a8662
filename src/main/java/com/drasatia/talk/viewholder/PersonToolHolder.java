/*
 * Keeps references to the bottom action buttons of a personal page, split into a group for friends
 * and a group for non-friends, all looked up once when the holder is built.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.drasatia.talk.R;

/**
 * 个人中心底部功能按钮的装饰器
 */
public class PersonToolHolder extends BaseViewHolder {
	private ViewGroup callView;
	private ViewGroup sendMsgView;
	private ViewGroup applyCallView;
	private ViewGroup friendTools;
	private ViewGroup notFriendTools;

	public PersonToolHolder(View itemView) {
		super(itemView);
		initViews();
	}

	/**
	 * Called from the constructor, so every getter returns a ready reference. No view is shown or
	 * hidden here; choosing between the friend and non-friend groups is left to the caller.
	 */
	private void initViews() {
		friendTools = (ViewGroup) itemView.findViewById(R.id.person_tool_friend);
		callView = (ViewGroup) itemView.findViewById(R.id.im_call);
		sendMsgView = (ViewGroup) itemView.findViewById(R.id.im_send_msg);
		notFriendTools = (ViewGroup) itemView.findViewById(R.id.person_tool_not_friend);
		applyCallView = (ViewGroup) itemView.findViewById(R.id.im_apply_call);
	}

	public ViewGroup getCallView() {
		return callView;
	}

	public ViewGroup getSendMsgView() {
		return sendMsgView;
	}

	public ViewGroup getApplyCallView() {
		return applyCallView;
	}

	public ViewGroup getFriendTools() {
		return friendTools;
	}

	public ViewGroup getNotFriendTools() {
		return notFriendTools;
	}
}

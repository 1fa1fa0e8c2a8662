/*
 * Holds one contact-list row and exposes its title header, focus and offline checkboxes, avatar,
 * name, last time, and charge and VIP icons. Each getter searches the row by id on its first call
 * and caches the result in its field, so a recycled row is searched once per view.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

public final class ContactViewHolder extends BaseViewHolder {
	private ViewGroup titleLayout;
	private TextView label;
	private TextView titleText;
	private ViewGroup focusContact;
	private CheckBox focusCheckBox;
	private CheckBox offlineCheckBox;
	private ImageView head;
	private TextView subtitle;
	private TextView nickName;
	private TextView lastTime;
	private ImageView chargeIcon;
	private ImageView vipIcon;

	public ContactViewHolder(View itemView) {
		super(itemView);
	}

	/**
	 * Cast to ViewGroup; its checkbox comes from a separate getter, and both ids are searched from
	 * the row root, not from inside this group.
	 */
	public ViewGroup getFocusContact() {
		if (focusContact == null)
			focusContact = (ViewGroup) itemView.findViewById(R.id.view_focus_contact);
		return focusContact;
	}

	/**
	 * The title layout and its text are separate lookups, so callers can hide the whole header
	 * group or only change its text.
	 */
	public ViewGroup getTitleLayout() {
		if (titleLayout == null)
			titleLayout = (ViewGroup) itemView.findViewById(R.id.item_contact_user_ll_title);
		return titleLayout;
	}

	public TextView getTitleText() {
		if (titleText == null)
			titleText = (TextView) itemView.findViewById(R.id.item_contact_user_tv_title);
		return titleText;
	}

	/**
	 * This holder never resets a checkbox's checked state, so on a reused row the state from the
	 * previous bind stays until the caller sets it.
	 */
	public CheckBox getFocusCheckBox() {
		if (focusCheckBox == null)
			focusCheckBox = (CheckBox) itemView.findViewById(R.id.chx_focus_contact);
		return focusCheckBox;
	}

	/**
	 * Same caching as the focus checkbox; the two boxes have distinct ids and are independent
	 * views.
	 */
	public CheckBox getOfflineCheckBox() {
		if (offlineCheckBox == null)
			offlineCheckBox = (CheckBox) itemView.findViewById(R.id.choose_offline_contact);
		return offlineCheckBox;
	}

	public ImageView getHead() {
		if (head == null)
			head = (ImageView) itemView.findViewById(R.id.item_contact_user_head);
		return head;
	}

	public TextView getNickName() {
		if (nickName == null)
			nickName = (TextView) itemView.findViewById(R.id.item_contact_nick_name);
		return nickName;
	}

	public TextView getLastTime() {
		if (lastTime == null)
			lastTime = (TextView) itemView.findViewById(R.id.item_contact_last_time);
		return lastTime;
	}

	/**
	 * The charge and VIP icons are plain image views found by id; showing or hiding them is up to
	 * the caller.
	 */
	public ImageView getChargeIcon() {
		if (chargeIcon == null)
			chargeIcon = (ImageView) itemView.findViewById(R.id.item_contact_is_charge);
		return chargeIcon;
	}

	public ImageView getVipIcon() {
		if (vipIcon == null)
			vipIcon = (ImageView) itemView.findViewById(R.id.item_contact_vip);
		return vipIcon;
	}
}

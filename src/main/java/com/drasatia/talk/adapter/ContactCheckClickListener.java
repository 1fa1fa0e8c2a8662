/*
 * Forwards a tap on a group-mode contact row's pin area to that row's pin checkbox through
 * performClick, which toggles it and runs the checkbox's own click listener.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.viewholder.ContactViewHolder;

class ContactCheckClickListener implements View.OnClickListener {
	private final ContactAdapter contactAdapter;
	private final ContactViewHolder holder;

	ContactCheckClickListener(ContactAdapter contactAdapter,
			ContactViewHolder holder) {
		this.contactAdapter = contactAdapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		this.holder.getFocusCheckBox().performClick();
	}
}

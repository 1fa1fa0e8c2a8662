/*
 * Shows call-apply messages as rows holding a sender name and the comment text, and labels the
 * current user's own messages as 我. The list may be absent, in which case the adapter reports no
 * rows. setMessages swaps in a list without notifying the view.
 */
package com.drasatia.talk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.entity.CallApplyMessage;

import java.util.ArrayList;

public class CallApplyMessageAdapter extends BaseAdapter {

	private BaseActivity		activity;
	private ArrayList<CallApplyMessage>	messages;

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	public CallApplyMessageAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	public CallApplyMessageAdapter(BaseActivity activity, ArrayList<CallApplyMessage> messages) {
		this.activity = activity;
		this.messages = messages;
	}
	
	public void setMessages(ArrayList<CallApplyMessage> messages) {
		this.messages = messages;
	}
	
	/**
	 * Returns true once any list has been set, even an empty one; it checks for null, not for
	 * size.
	 */
	public boolean hasMessages() {
		return null != messages ? true : false;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return null == messages ? 0 : messages.size();
	}

	public CallApplyMessage getMessageAt(int position) {
		// Returns null only when no list is set; a bad position on a set list throws.
		return null == messages ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(activity, R.layout.item_call_apply_message, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_call_apply_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_call_apply_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Compares the logged-in uid with the message's user id, so the user's own entries read 我
		// instead of a nickname.
		if (JuziApplication.getUid() == messages.get(position).getUserId()) {
			holder.nameView.setText("我");
		} else {
			holder.nameView.setText(messages.get(position).getNickName());
		}
		holder.contentView.setText(messages.get(position).getComment());

		return convertView;
	}
	
    /**
     * Holds the two text views, which are looked up once per inflated row.
     */
    class ViewHolder {
    	TextView nameView;
    	TextView contentView;
    }

}

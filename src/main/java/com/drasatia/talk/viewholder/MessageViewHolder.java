/*
 * Holds the views of one message list row (avatar, unread count, VIP mark, contact name, time,
 * content text and content icon), each found on its getter's first call and then cached.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;

public final class MessageViewHolder extends BaseViewHolder {
    private ImageView userHead;
    private TextView unreadCount;
    private ImageView vipIcon;
    private TextView contact;
    private TextView time;
    private TextView content;
    private ImageView contentIcon;

    public MessageViewHolder(View view) {
        // Nothing is looked up here; each getter finds its view on first use.
        super(view);
    }

    public ImageView getUserHead() {
        if (userHead == null) {
            userHead = (ImageView) itemView.findViewById(R.id.item_msg_user_head);
        }
        return userHead;
    }

    public TextView getUnreadCount() {
        if (unreadCount == null) {
            unreadCount = (TextView) itemView.findViewById(R.id.item_msg_uread_num);
        }
        return unreadCount;
    }

    public TextView getContact() {
        if (contact == null) {
            contact = (TextView) itemView.findViewById(R.id.item_msg_contact);
        }
        return contact;
    }

    public TextView getTime() {
        if (time == null) {
            time = (TextView) itemView.findViewById(R.id.item_charge_msg_time);
        }
        return time;

    }

    public TextView getContent() {
        if (content == null) {
            content = (TextView) itemView.findViewById(R.id.item_msg_content);
            // The app typeface is applied only when the content view is first looked up, once per
            // holder.
            content.setTypeface(JuziApplication.getInstance().getTypeface());
        }

        return content;
    }

    public ImageView getContentIcon() {
        if (contentIcon == null) {
            contentIcon = (ImageView) itemView.findViewById(R.id.item_msg_content_icon);
        }
        return contentIcon;
    }

    public ImageView getVipIcon() {
        if (vipIcon == null) {
            vipIcon = (ImageView) itemView.findViewById(R.id.item_msg_vip);
        }
        return vipIcon;
    }

}

/*
 * Wraps one call-request list row and exposes eight child views through getters. Each getter finds
 * its view by id on first use and caches it, so an adapter reusing the row pays for the search
 * once. The accept control is the only Button; the rest are text and image views.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.talk.R;

public final class CallApplyViewHolder extends BaseViewHolder {
    private TextView contact;
    private TextView content;
    private TextView genderAge;
    private ImageView vip;
    private TextView applyTime;
    private TextView unreadNum;
    private ImageView userHead;
    private Button accept;

    public CallApplyViewHolder(View itemView) {
        super(itemView);
    }


    /**
     * Unlike its siblings, this getter uses an id without the call-apply prefix; findViewById
     * returns null for it unless the call-request row layout also contains that id.
     */
    public ImageView getVip() {
        if (vip == null)
            vip = (ImageView) itemView.findViewById(R.id.online_user_vip);
        return vip;
    }

    public TextView getApplyTime() {
        if (applyTime == null)
            applyTime = (TextView) itemView.findViewById(R.id.call_apply_time);
        return applyTime;
    }

    public TextView getUnreadNum() {
        if (unreadNum == null)
            unreadNum = (TextView) itemView.findViewById(R.id.call_apply_uread_num);
        return unreadNum;
    }

    public ImageView getUserHead() {
        if (userHead == null)
            userHead = (ImageView) itemView.findViewById(R.id.item_call_apply_user_head);
        return userHead;
    }

    public TextView getGenderAge() {
        if (genderAge == null)
            genderAge = (TextView) itemView.findViewById(R.id.item_call_apply_gender_age);
        return genderAge;
    }

    public TextView getContact() {
        if (contact == null)
            contact = (TextView) itemView.findViewById(R.id.item_call_apply_contact);
        return contact;
    }

    public TextView getContent() {
        if (content == null)
            content = (TextView) itemView.findViewById(R.id.call_apply_content);
        return content;
    }


    /**
     * Cast to Button, so a layout that gives this id to another widget type throws
     * ClassCastException on the first call rather than at inflation.
     */
    public Button getAccept() {
        if (accept == null)
            accept = (Button) itemView.findViewById(R.id.call_apply_accept);
        return accept;
    }

}

/*
 * Handles taps on a guardian avatar. When another user's page is shown and the tapped guardian is
 * not the logged-in user, it opens that guardian's home page by id. Otherwise it stores the
 * guardian as the adapter's selected relation and opens the activity's item menu, which has a
 * view-homepage entry and a second entry.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.activity.PresentListActivity;
import com.drasatia.talk.entity.RelationFriendRes;

import java.util.List;

class GuardianClickListener implements View.OnClickListener {

    final int position;
    final List list;
    final GuardianGiftAdapter adapter;

    GuardianClickListener(GuardianGiftAdapter adapter, List guardianList, int position) {
        this.adapter = adapter;
        this.list = guardianList;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!((PresentListActivity) adapter.context).isSelf() && ((RelationFriendRes) list.get(position)).getUserId() != JuziApplication.getUid()) {
            adapter.context.startActivity(PersonHomeActivity.createIntentFromId(adapter.context, "" + ((RelationFriendRes) list.get(position)).getUserId()));
        } else {
            adapter.selectedRelation = ((RelationFriendRes) list.get(position));
            String temp = "";
            // On the owner's own page the second entry removes the guardian; elsewhere it lets the
            // logged-in user leave the slot.
            if (((PresentListActivity) adapter.context).isSelf()) {
                temp = "从密友位移除";
            } else {
                temp = "从密友位离开";
            }
            ((BaseActivity) adapter.context).showListDialog(PresentListActivity.DIALOG_ITEM_MENU, null, new String[]{"查看主页", temp}, true);
        }
    }
}

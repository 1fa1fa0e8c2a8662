/*
 * Handles taps on a guardian slot's option button by matching the button's tag against the
 * buddyOptionBtnName string array. Entry 1 asks the adapter for a buddy relation check, entry 2
 * for a lover relation check, and any other tag does nothing. The adapter's bindBuddyButton writes
 * the tag.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.R;
import com.drasatia.talk.entity.UserRelationRequest;

/**
 * 密友操作按钮事件
 */
class BuddyOptionClickListener implements View.OnClickListener {
    GuardianGiftAdapter.GuardianHolder holder;
    final GuardianGiftAdapter adapter;

    BuddyOptionClickListener(GuardianGiftAdapter adapter, GuardianGiftAdapter.GuardianHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String[] temp = adapter.context.getResources().getStringArray(R.array.buddyOptionBtnName);

        if (temp[1].equals(holder.optionButton.getTag().toString())) {
            adapter.requestRelationCheck(UserRelationRequest.RELATION_BUDDY);
        } else if (temp[2].equals(holder.optionButton.getTag().toString())) {
            adapter.requestRelationCheck(UserRelationRequest.RELATION_LOVER);
        }
    }
}

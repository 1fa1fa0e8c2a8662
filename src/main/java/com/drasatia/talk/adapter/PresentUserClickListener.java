/*
 * Handles taps on a gift sender's name. Private gifts do nothing; otherwise the sender's home page
 * opens from the present's user record, started through the adapter's context.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.activity.PersonHomeActivity;
import com.drasatia.talk.entity.UserPresentRes;

class PresentUserClickListener implements View.OnClickListener {

    final UserPresentRes present;
    final GuardianGiftAdapter adapter;

    PresentUserClickListener(GuardianGiftAdapter adapter, UserPresentRes present) {
        this.adapter = adapter;
        this.present = present;
    }

    @Override
    public void onClick(View v) {
        if (present.isPrivateGive()) {
            // 你或者别人为神秘人
            return;
        } else {
            // 别人为普通人, 你可能是神秘人
            adapter.context.startActivity(PersonHomeActivity.createIntent(adapter.context, present.getUserBasic()));
        }
    }
}

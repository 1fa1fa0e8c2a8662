/*
 * Turns the daily-release send button on or off after each edit, based on the trimmed text and the
 * picked images.
 */
package com.drasatia.talk.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DailyReleaseTextWatcher implements TextWatcher {

    final DailyReleaseActivity activity;

    DailyReleaseTextWatcher(DailyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.sendButton != null) {
            String text = activity.contentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                // Any non-blank text turns sending on, with or without images.
                activity.sendButton.setEnabled(true);
            } else {
                if (activity.imageItems != null && !activity.imageItems.isEmpty()) {
                    // With no text, a null first image means none were picked, so sending is
                    // turned off. When the first image is present the button keeps its current
                    // state.
                    if (activity.imageItems.get(0) == null) {
                        activity.sendButton.setEnabled(false);
                    }
                } else {
                    activity.sendButton.setEnabled(false);
                }
            }
        }
    }

}

/*
 * Receives the log upload outcome and posts the matching success or failure step onto the settings
 * screen's UI thread, since both steps touch views.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.util.LogCatUtil;

class LogUploadListener implements LogCatUtil.Callback {
    final MoreSettingsActivity activity;

    LogUploadListener(MoreSettingsActivity act) {
        activity = act;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new LogUploadSuccessRunnable(this));
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new LogUploadFailRunnable(this));
    }
}

package com.drasatia.talk.hx;

import android.content.Context;

import com.drasatia.talk.hx.model.PreferenceChatSettings;

/**
 * This app's chat settings: the preference-backed ones, with the app's own process as the one the
 * chat SDK starts in (other processes of the app skip it).
 */
public class HxDefaultSession extends PreferenceChatSettings {

    public HxDefaultSession(Context context) {
        super(context);
    }

    /**
     * The main process is named after the package.
     */
    @Override
    public String getNotifyText() {
        return context.getPackageName();
    }
}

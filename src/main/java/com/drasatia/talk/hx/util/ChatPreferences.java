/*
 * Keeps the chat's on/off switches in a private preferences file behind one process-wide instance.
 * init builds that instance from the application context, and getInstance returns null until it
 * has. Every write commits before it returns.
 */
package com.drasatia.talk.hx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat's notification and speaker switches, kept in their own preferences file. Each switch is
 * on until turned off. init must run before getInstance.
 */
public class ChatPreferences {
    /**
     * A separate file from the app's default preferences, so these keys cannot clash with other
     * settings.
     */
    private static final String PREFS_NAME = "chat_settings";
    private static final String KEY_USE_ROSTER = "use_roster";
    private static final String KEY_NOTIFY = "notify_by_sound_and_vibrate";
    private static final String KEY_SOUND = "notice_by_sound";
    private static final String KEY_VIBRATE = "noticed_by_vibrate";
    private static final String KEY_SPEAKER = "use_speaker";

    /**
     * Set once by init and never cleared.
     */
    private static ChatPreferences instance;
    private final SharedPreferences prefs;

    private ChatPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Later calls are ignored, so the first context wins. The application context is kept so
        // that the instance holds no activity.
        if (instance == null)
            instance = new ChatPreferences(context.getApplicationContext());
    }

    public static ChatPreferences getInstance() {
        return instance;
    }

    public void setUseRoster(boolean value) {
        // commit writes to storage on the calling thread and returns only once the write is done.
        prefs.edit().putBoolean(KEY_USE_ROSTER, value).commit();
    }

    public boolean isNotifyBySoundAndVibrate() {
        return prefs.getBoolean(KEY_NOTIFY, true);
    }

    public void setNoticeBySound(boolean value) {
        prefs.edit().putBoolean(KEY_SOUND, value).commit();
    }

    public boolean isNoticeBySound() {
        return prefs.getBoolean(KEY_SOUND, true);
    }

    public void setNoticedByVibrate(boolean value) {
        prefs.edit().putBoolean(KEY_VIBRATE, value).commit();
    }

    public boolean isNoticedByVibrate() {
        return prefs.getBoolean(KEY_VIBRATE, true);
    }

    public void setUseSpeaker(boolean value) {
        prefs.edit().putBoolean(KEY_SPEAKER, value).commit();
    }

    public boolean isUseSpeaker() {
        return prefs.getBoolean(KEY_SPEAKER, true);
    }
}

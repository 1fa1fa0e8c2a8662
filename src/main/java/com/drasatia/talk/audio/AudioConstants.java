/*
 * Shared audio settings and keys: a 16 kHz sample rate, a 2 MiB file size cap, and three string
 * keys.
 */
package com.drasatia.talk.audio;

public class AudioConstants {
    public static final int SAMPLE_RATE = 16000;
    public static final int MAX_FILE_SIZE = 2 * 1024 * 1024;

    public static final String SEND_APPLY_KEY = "is_send_apply";
    public static final String FRIEND_REQUEST_KEY = "friend_request";
    public static final String URL_KEY = "url";
}

/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.drasatia.talk.hx.util;

import android.os.Environment;

public class SdCardUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

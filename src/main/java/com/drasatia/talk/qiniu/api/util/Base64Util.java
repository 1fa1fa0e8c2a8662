/*
 * Encodes strings as UTF-8 bytes, and bytes as single-line URL-safe Base64, for signatures and
 * upload policies.
 */
package com.drasatia.talk.qiniu.api.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * URL安全的Base64（'-'、'_'代替'+'、'/'，保留'='，不换行）
 */
public class Base64Util {

    public static String encode(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}

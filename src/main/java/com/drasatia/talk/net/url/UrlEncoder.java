/*
 * Percent-encodes text as UTF-8, writing spaces as %20 instead of the plus sign.
 */
package com.drasatia.talk.net.url;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;

public class UrlEncoder {
    public static String encode(String s) throws EncoderException {
        return new URLCodec("UTF-8").encode(s).replace("+", "%20");
    }
}

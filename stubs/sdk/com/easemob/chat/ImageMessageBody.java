/*
 * Stand-in for the Easemob SDK's ImageMessageBody: a picture attachment and its thumbnail.
 */
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {

    String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}

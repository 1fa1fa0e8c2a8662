/*
 * One loading-image entry with an id, an effectedFrom to effectedTo window, an image URL, optional
 * image bytes and a success flag, all as plain bean fields.
 */
package com.drasatia.talk.entity;

public class LoadingImageRes extends BaseEntity {

    private static final long serialVersionUID = 2821865262151655947L;


    /**
     * Exposed as getConfigId and setConfigId, but Gson maps the field name, so the JSON key is
     * "loadingImageConfigId".
     */
    private long loadingImageConfigId;
    private long effectedFrom;
    private long effectedTo;
    private String imageUrl;
    /**
     * Not set by JSON parsing unless the payload carries it; it stays null until setImageData
     * stores the bytes.
     */
    private byte[] imageData;
    private boolean isSuccess;

    public long getConfigId() {
        return loadingImageConfigId;
    }

    public void setConfigId(long loadingImageConfigId) {
        this.loadingImageConfigId = loadingImageConfigId;
    }

    public long getEffectedFrom() {
        return effectedFrom;
    }

    public void setEffectedFrom(long effectedFrom) {
        this.effectedFrom = effectedFrom;
    }

    public long getEffectedTo() {
        return effectedTo;
    }

    public void setEffectedTo(long effectedTo) {
        this.effectedTo = effectedTo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}

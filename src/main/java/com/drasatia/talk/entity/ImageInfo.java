/*
 * Holds a local image file's path, its pixel size read once when built, and a small bitmap decoded
 * on the first getBitmap call. The format is set to JPEG and is not taken from the file.
 */
package com.drasatia.talk.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drasatia.talk.util.BitmapSampler;

public class ImageInfo {

    private Bitmap bitmap;
    private String path;
    private long originalWidth;
    private long originalHeight;
    private String format;

    /**
     * This is the size requested from the sampled decode, and BitmapSampler decides how close the
     * decoded bitmap comes to 200 by 200.
     */
    private final int targetWidth = 200 ;
    private final int targetHeight = 200;


    public ImageInfo(String path){
        setPath(path);
        setFormat("JPEG");
        // Only the bounds are read here, so no pixels are decoded at construction. When
        // decodeBounds returns null, both original sizes stay 0.
        BitmapFactory.Options options = BitmapSampler.decodeBounds(path);
        if(options != null){
            this.originalWidth=options.outWidth;
            this.originalHeight=options.outHeight;

        }
    }
    public Bitmap getBitmap() {
        // The bitmap is decoded once and cached. A null decode result leaves the cache empty, so
        // the next call tries again, and setBitmap can replace or clear the cache.
        if (bitmap == null){
            bitmap = BitmapSampler.decodeSampledFile(path, targetWidth, targetHeight);
        }
        return bitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public long getOriginalWidth() {
        return originalWidth;
    }
    public void setOriginalWidth(long originalWidth) {
        this.originalWidth = originalWidth;
    }
    public long getOriginalHeight() {
        return originalHeight;
    }
    public void setOriginalHeight(long originalHeight) {
        this.originalHeight = originalHeight;
    }
    public String getFormat() {
        return format;
    }
    public void setFormat(String format) {
        this.format = format;
    }



}

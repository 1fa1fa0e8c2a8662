/*
 * Stand-in for Umeng socialize's UMImage: the picture of a share, here an app resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}

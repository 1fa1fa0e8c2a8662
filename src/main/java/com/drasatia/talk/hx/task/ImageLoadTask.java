package com.drasatia.talk.hx.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.hx.util.ImageCache;
import com.easemob.util.ImageUtils;

import java.io.File;

/**
 * Loads a chat image row's thumbnail off the main thread. Arguments, in order: thumbnail path,
 * local path, remote path, chat type, image view, activity, message. The thumbnail file is decoded
 * if present, else the local image scaled down; the result is cached under the thumbnail path and
 * shown at 90 dp square; the row opens the big image once it is bound again from the cache. A row
 * with neither file keeps its default image.
 */
public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
    private static final int THUMBNAIL_SIZE = 160;

    private String thumbnailPath;
    private ImageView imageView;
    private Activity activity;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        String localPath = (String) args[1];
        imageView = (ImageView) args[4];
        activity = (Activity) args[5];
        String path = null;
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            path = thumbnailPath;
        } else if (localPath != null && new File(localPath).exists()) {
            path = localPath;
        }
        return path == null ? null : ImageUtils.decodeScaleImage(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null)
            return;
        ImageCache.getInstance().put(thumbnailPath, bitmap);
        int size = EMMessageConverter.dip2px(activity, 90);
        imageView.setImageBitmap(EMMessageConverter.zoomBitmap(bitmap, size, size));
    }
}

/*
 * Handles taps on the daily-release image grid. The last cell opens the take-photo or album
 * choice, and any other cell opens a full-size preview of the picked images.
 */
package com.drasatia.talk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drasatia.talk.entity.ImageInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

class DailyReleaseImageClickListener implements AdapterView.OnItemClickListener {

    final DailyReleaseActivity activity;

    DailyReleaseImageClickListener(DailyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item id, not the position, picks the cell, and ids outside the list are ignored.
        activity.selectedIndex = (int) id;
        if (activity.selectedIndex >= 0 && activity.selectedIndex < activity.imageItems.size()) {
            // The last item opens the camera/album chooser, the others preview the images
            if (activity.selectedIndex == activity.imageItems.size() - 1) {
                activity.showListDialog(1, "", new String[] { "拍照", "相册" }, true);
            } else {
                try {
                    if (activity.imageUris == null) {
                        activity.imageUris = new ArrayList<>();
                    }
                    activity.imageUris.clear();
                    for (ImageInfo imageInfo : activity.imageItems) {
                        if (imageInfo == null) {
                            // A null entry marks the end of the picked images, so the images after
                            // it are not added to the preview.
                            break;
                        }
                        activity.imageUris.add(ImageDownloader.Scheme.FILE.wrap(imageInfo.getPath()));
                    }
                    Intent intent = ShowBigImages.createIntentForTitle(activity, activity.imageUris, true);
                    // The preview opens with request code 4, and the activity handles its result
                    // under that code.
                    activity.startActivityForResult(intent, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

/*
 * Opens the full-screen image viewer for every image of a status, starting at the first. Each URL
 * is chosen as in the list row but from the high-resolution field: a non-empty local path wins and
 * is wrapped as a file URI, and a value without "http" is also treated as a file path.
 */
package com.drasatia.talk.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatusRes;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

class ImageClickListener implements OnClickListener {
    final DailyStatusRes status;
    final DailyStatusAdapter adapter;

    ImageClickListener(DailyStatusAdapter adapter, DailyStatusRes status) {
        this.adapter = adapter;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> urls = new ArrayList<>();
        // Requires the status to have a non-null image list. The viewer receives one URL per
        // image, in list order.
        for (CommonImg commonImg : status.getDailyStatusImg()) {
            String local = commonImg.getLocal();
            String url = commonImg.getHigh();

            if (!TextUtils.isEmpty(local)) {
                url = ImageDownloader.Scheme.FILE.wrap(local);
            } else {
                if (!url.contains("http")) {
                    url = ImageDownloader.Scheme.FILE.wrap(url);
                }
            }
            urls.add(url);
        }

        adapter.activity.startActivity(ShowBigImages.createIntentForUrlsDefault(adapter.activity, urls, 0));
    }
}

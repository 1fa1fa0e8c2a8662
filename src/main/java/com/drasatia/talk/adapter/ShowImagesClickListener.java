/*
 * Opens the full-screen image viewer with every picture of one status, starting at the first.
 */
package com.drasatia.talk.adapter;

import android.text.TextUtils;
import android.view.View;

import com.drasatia.talk.activity.ShowBigImages;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyStatusRes;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

class ShowImagesClickListener implements View.OnClickListener {

	final DailyStatusAdapter3 adapter;
	final DailyStatusRes status;

	ShowImagesClickListener(DailyStatusAdapter3 adapter, DailyStatusRes status) {
		this.adapter = adapter;
		this.status = status;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> urls = new ArrayList<String>();
		// For each image a non-empty local path wins and is wrapped as a file URI. Otherwise the
		// high-resolution value is used, also wrapped when it contains no "http". List order is
		// kept, so index 0 in the viewer is the picture shown in the row.
		for (CommonImg image : status.getDailyStatusImg()) {
			String local = image.getLocal();
			String remote = image.getHigh();

			if (!TextUtils.isEmpty(local)) {
				remote = ImageDownloader.Scheme.FILE.wrap(local);
			} else if (!remote.contains("http")) {
				remote = ImageDownloader.Scheme.FILE.wrap(remote);
			}

			urls.add(remote);
		}
		adapter.activity.startActivity(ShowBigImages.createIntentForUrlsDefault(
				adapter.activity, urls, 0));
	}

}

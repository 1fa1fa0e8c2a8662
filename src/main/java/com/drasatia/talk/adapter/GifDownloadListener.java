/*
 * Once the user confirms, shows a GIF expected in the app's external download folder, then copies
 * that file into the image loader's disk cache under its URL so later loads of the URL can be
 * served from the cache. Only onConfirm acts; the other callbacks are empty.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class GifDownloadListener implements InputListener {

	final ChatAdapter adapter;
	final String url;
	final ChatAdapter.ViewHolder holder;

	GifDownloadListener( final ChatAdapter adapter, final String url,
			final ChatAdapter.ViewHolder holder) {
		super();
		this.adapter = adapter;
		this.url = url;
		this.holder = holder;
	}

	@Override
	public void onConfirm(int which) {
		// The path is the app's external path, plus "download/", plus the file name ToastUtil
		// derives from the URL.
		File f = new File(StorageUtil.getInstance(adapter.activity).getAppExternalPath() + "download/"
				+ ToastUtil.getFileName(url));
		adapter.showGif(f, holder.faceView);
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			ImageLoader.getInstance().getDiskCache().save(url,
					in, new CopyProgressListener(this));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether or not saving succeeded; an IOException,
			// such as a missing file, is only printed.
			IoUtils2.closeQuietly(in);
		}

	}

	@Override
	public void onSelect(int which) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onInput(String input) {

	}

}

/*
 * Logs byte progress while a GIF is copied for GifDownloadListener.
 */
package com.drasatia.talk.adapter;

import com.drasatia.talk.AppManager;
import com.nostra13.universalimageloader.utils.IoUtils;

class CopyProgressListener implements IoUtils.CopyListener {

	final GifDownloadListener owner;

	CopyProgressListener(GifDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onBytesCopied(int current, int total) {
		AppManager.log('i', "gif",
				String.format("当前copy字节数-->%d/t总字节数-->%d", current, total));
		// Returning true lets IoUtils keep copying; copying stops only if the count passes the
		// total.
		return current <= total;
	}

}

/*
 * Fetches one url through AppClient and reports each stage of the transfer to a DownloadListener2.
 * On success the temporary file may be copied into ImageLoader's disk cache under the url, and the
 * listener gets whichever file is kept.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.util.IoUtils2;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads a url to a temporary file and, when the listener asks for it, into the image
 * loader's disk cache under the url, where the next lookup finds it.
 */
public class FileDownloadHandler extends FileAsyncHttpResponseHandler {

	private final String url;
	private final DownloadListener2 listener;
	private RequestHandle request;

	public interface DownloadListener2 {

		boolean shouldCache();

		void onDownloadStart();

		void onDownloadCancel();

		void onDownloadFailure(Throwable error);

		void onDownloadSuccess(File downloaded);

		void onDownloadProgress(int current, int total);
	}

	public FileDownloadHandler(String url, DownloadListener2 listener) {
		super(JuziApplication.mContext);
		this.url = url;
		this.listener = listener;
	}

	public void start() {
		// The handle is kept only so cancel() can stop the request; calling cancel() before
		// start() does nothing.
		request = AppClient.getInstance().getAbsolute(url, null, this);
	}

	public void cancel() {
		if (request != null) {
			request.cancel(true);
		}
	}

	@Override
	public void onStart() {
		listener.onDownloadStart();
	}

	@Override
	public void onCancel() {
		listener.onDownloadCancel();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		listener.onDownloadProgress(bytesWritten, totalSize);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		// result stays the temporary file unless the cache save succeeds; a failed save or an
		// IOException leaves the temporary file as the result.
		File result = file;
		if (listener.shouldCache()) {
			InputStream input = null;
			try {
				input = new FileInputStream(file);
				// The cache is keyed by the url itself, so an ImageLoader lookup of that url finds
				// this copy.
				if (ImageLoader.getInstance().getDiskCache().save(url, input, null)) {
					result = ImageLoader.getInstance().getDiskCache().get(url);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils2.closeQuietly(input);
			}
		}
		// The temporary file is deleted only when the value from the cache lookup has replaced it
		// as the result.
		if (result != file) {
			file.delete();
		}
		listener.onDownloadSuccess(result);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
		listener.onDownloadFailure(error);
	}
}

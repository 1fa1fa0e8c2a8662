/*
 * Downloads a file in one piece and writes it to a save directory under a name taken from the URL,
 * reporting through an InputListener. onSelect gets percent progress, onConfirm(1) marks a
 * non-empty saved file, onInput gets an error message, and onCancel is called when the request
 * finishes either way. The directory defaults to a "download/" folder in the app's external
 * storage unless a non-empty dir is given.
 */
package com.drasatia.talk.network.callback;

import android.content.Context;
import android.text.TextUtils;

import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;

public class FileDownloadHandler extends AsyncHttpResponseHandler {

	private Context context;
	private String url;
	private String saveDir;
	private String fileName;

	private InputListener progressListener;

	public FileDownloadHandler(Context context, String url, String dir, InputListener progressListener) {
		super();
		this.context = context;
		this.url = url;
		this.progressListener = progressListener;

		this.saveDir = StorageUtil.getInstance(context).getAppExternalPath() + "download/";
		if (!TextUtils.isEmpty(dir))
			this.saveDir = dir;
		this.fileName = ToastUtil.getFileName(url);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

		// Creates missing parent folders; the result is ignored, so a failure shows up as an
		// exception from the FileOutputStream below.
		new File(saveDir).mkdirs();
		File saveFile = new File(saveDir + fileName);

		OutputStream os = null;
		try {
			os = new FileOutputStream(saveFile);
			os.write(binaryData, 0, binaryData.length);
			// An empty body leaves a zero-length file and only a toast, with no listener call.
			if (saveFile.length() > 0) {
				// 下载成功
				progressListener.onConfirm(1);
			} else {
				// 下载失败
				ToastUtil.show("资源出错");
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressListener.onInput(e.getMessage());
		} finally {
			try {
				if (os != null) {
					os.flush();
					os.close();
				}
				System.out.println("success");
			} catch (IOException e) {
				System.out.println("fail");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
		error.printStackTrace();
		progressListener.onInput(error.getMessage());
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		// Multiplying by 100L does the math in long so large sizes don't overflow int; for
		// example, 512 of 2048 bytes gives 51200 / 2048 = 25.
		int progress = (int) ((bytesWritten * 100L) / totalSize);
		progressListener.onSelect(progress);
	}

	@Override
	public void onFinish() {
		super.onFinish();

		progressListener.onCancel();
	}
}

/*
 * Shows one chat picture full screen. initData picks the source in this order: a local file from
 * the intent, a copy downloaded earlier into the chat image directory, a fresh download, or the
 * default image. Decoded bitmaps go through the shared ImageCache, keyed by file path, so
 * reopening the same file skips decoding. A download runs on its own thread behind a progress
 * dialog, which onDestroy dismisses if it is still showing.
 */
package com.drasatia.talk.hx.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.hx.chat.ChatAdapter;
import com.drasatia.talk.hx.util.ImageCache;
import com.drasatia.talk.util.StorageUtil;

import java.io.File;

/**
 * 查看大图 of the customer-help chat: a picture that is on the device ("uri"), or one that is
 * downloaded first ("remotepath"). A tap closes it.
 */
public class ShowBigImage extends BaseActivity {

	ImageView imageView;
	ProgressDialog progressDialog;
	/**
	 * The file where a remote picture is or will be stored; it is set only when a remote address
	 * is used.
	 */
	String localFilePath;
	Bitmap bitmap;
	boolean isDownloaded;
	int defaultImageResId = R.drawable.default_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		initUi();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		imageView = (ImageView) findViewById(R.id.show_big_image);
		imageView.setOnClickListener(new FinishOnClick(this));
	}

	@Override
	protected void initData() {
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		// A uri whose file is no longer on the device falls through to the remote address.
		if (uri != null && new File(uri.getPath()).exists()) {
			showLocalImage(uri.getPath());
		} else if (remotePath != null) {
			// A picture downloaded before is shown from its file.
			String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
			localFilePath = StorageUtil.getInstance(this).ensureExternalDir(ChatAdapter.IMAGE_DIR).getAbsolutePath() + "/" + name;
			if (new File(localFilePath).exists()) {
				showLocalImage(localFilePath);
			} else {
				downloadImage(remotePath);
			}
		} else {
			imageView.setImageResource(defaultImageResId);
		}
	}

	private void showLocalImage(String path) {
		bitmap = ImageCache.getInstance().get(path);
		if (bitmap == null) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Decoding is scaled to the screen size, so a large picture is not decoded at full
			// resolution.
			bitmap = ImageUtils.decodeScaleImage(path, metrics.widthPixels, metrics.heightPixels);
			if (bitmap != null) {
				ImageCache.getInstance().put(path, bitmap);
			}
		}
		// A file that cannot be decoded gets the default image and is not cached.
		if (bitmap == null) {
			imageView.setImageResource(defaultImageResId);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private void downloadImage(String remotePath) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		// The label starts at 0% before any progress arrives.
		progressDialog.setMessage(getString(R.string.download_image_second) + "0%");
		progressDialog.show();
		new Thread(new DownloadFileTask(this, new HttpFileManager(), remotePath, null, new ImageDownloadCallback(this))).start();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return getString(R.string.viewShowBigImages);
	}
}

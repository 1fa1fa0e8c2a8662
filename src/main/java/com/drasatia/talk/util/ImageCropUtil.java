package com.drasatia.talk.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.model.MediaFileType;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Taking, picking, cropping and shrinking images before they are uploaded.
 */
public class ImageCropUtil {

	private static final String TAG = "ImageCropUtil";

	/**
	 * Upload modes are the longest side, in pixels, that a saved copy may keep.
	 */
	public static final int DEFAULT_MODE = 1280;
	public static final int UPLOAD_MODE = 800;

	/**
	 * A new unique jpg name for a photo or a crop result.
	 */
	public static String generateFileName() {
		return ToastUtil.generateFileName(MediaFileType.FILE_JPEG);
	}

	public static String createImageFileName() {
		return generateFileName();
	}

	/**
	 * The storage key of an uploaded image.
	 */
	public static String generateKey() {
		return ToastUtil.createFileNameBuilder().toString();
	}

	/**
	 * A camera intent that writes the photo to file; null when no camera app can take it.
	 */
	public static Intent createCameraIntent(File file) {
		if (file == null) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		if (intent.resolveActivity(JuziApplication.mContext.getPackageManager()) == null) {
			AppManager.log('w', TAG, "no camera app");
			return null;
		}
		return intent;
	}

	public static Intent buildCameraIntent(File file) {
		return createCameraIntent(file);
	}

	/**
	 * Starts the square crop of source into output; the result comes back as Crop.REQUEST_CROP.
	 */
	public static void startCrop(Uri source, Uri output, Activity activity) {
		Crop.of(source, output).asSquare().start(activity);
	}

	/**
	 * The file path behind a picked image: the path of a file uri, or the media store's data column
	 * of a content uri. Null when there is none.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Replaces every image path with a jpg copy whose longest side is at most mode pixels, so the
	 * originals stay as they are. A path that cannot be decoded is kept.
	 */
	public static void processFiles(Context context, String[] fileNames, int mode) {
		for (int i = 0; i < fileNames.length; i++) {
			if (fileNames[i] == null) {
				continue;
			}
			Bitmap bitmap = scaleToFit(fileNames[i], mode);
			if (bitmap == null) {
				continue;
			}
			File copy = StorageUtil.getInstance(context).createExternalFile("images/", generateFileName());
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(copy);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				fileNames[i] = copy.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils2.closeQuietly(out);
				bitmap.recycle();
			}
		}
	}

	public static void recordPaths(String[] fileNames) {
		for (String fileName : fileNames) {
			AppManager.log('i', TAG, "upload file-->" + fileName);
		}
	}

	private static Bitmap scaleToFit(String path, int maxSide) {
		Bitmap bitmap = BitmapSampler.decodeSampledFile(path, maxSide, maxSide);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / longest;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}

/*
 * Resolves and prepares the app's storage locations through one lazily created instance. The
 * constructor fixes two base paths for the life of the instance: an app folder under external
 * storage, set only when that storage is mounted at that moment, and the parent of the internal
 * files directory. The ensure and create methods add a relative subdirectory, such as the
 * directory constants, to one of these bases, create missing directories and files, and return the
 * File. Other methods copy an asset into internal storage and copy an image from the image
 * loader's disk cache into a public picture folder.
 */
package com.drasatia.talk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {

	private static String TAG = "com.drasatia.talk.utils.StorageUtil";

	// 存储子目录
	public static final String imagesDir = "images/";
	public static final String imageCacheDir = "images/caches/";
	public static final String filesDir = "files/";
	public static final String logsDir = "logs/";
	public static final String logUploadDir = "juzi-log/";
	public static final String voicesDir = "voices/";
	public static final String downloadDir = "download/";

	// 其他存储路径
	public static final String emotionDir = "emotion/";

	// 文件名常量
	public static final String sourceName = "source";
	public static final String thumbsName = "thumbs";

	// 位于"语音简介"中的音频原文件名称
	public static final String audioDescOpusName = "audio_description_source.opus";
	public static final String audioDescPcmName = "audio_description_source.pcm";

	public static final String audioRecordPcmName = "audio_record_source.pcm";

	public static final String audioPlayPcmName = "audio_play_source.pcm";
	public static final String audioPlayOpusName = "audio_play_source.opus";

	// 临时文件名称
	public static final String tempFileName = "temp_file";

	public static final String videosDir = "videos/";

	// 图片保存文件夹名称
	public static final String juziImageDir = "juziImage";

	/**
	 * Set once by the first getInstance call and used for the package name, assets and broadcasts.
	 */
	private Context context;

	// 应用SD下外部存储路径
	private String externalRootPath;
	private String externalSubPath;
	private String storagePath;
	// 内部存储路径
	private String memoryPath;

	/**
	 * volatile so that the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile StorageUtil instance = null;

	private static final Object lock = new Object();

	private StorageUtil(Context context) {

		this.context = context;

		// For a package named p.q this gives /Android/data/p.q/, which is later placed under the
		// external root.
		externalSubPath = "/Android/data/" + this.context.getPackageName()
				+ "/";
		// The parent of the internal files directory, with a trailing slash. If that directory is
		// /data/data/p/files, this is /data/data/p/, so memoryPath plus filesDir points back at
		// the files directory.
		memoryPath = context.getFilesDir().getParent() + "/";

		// When storage is not mounted here, externalRootPath and storagePath stay null, and
		// because the instance is cached they are never set later.
		if (isExternalStorageMounted()) {
			externalRootPath = Environment.getExternalStorageDirectory()
					.getPath();
			storagePath = externalRootPath + externalSubPath;

			File dir = new File(storagePath);
			if (!dir.exists()) {

				dir.mkdirs();
			}
		}

		AppManager.log(
				'i',
				TAG,
				String.format("storagePath-->%s\nmemoryPath-->%s", storagePath,
						memoryPath));
	}

	// 实例化StorageUtil单例
	public static StorageUtil getInstance() {
		return getInstance(JuziApplication.mContext);
	}

	/**
	 * Double-checked locking: only the first caller builds the instance, and the Context passed by
	 * later calls is ignored.
	 */
	public static StorageUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new StorageUtil(context);
				}
			}
		}

		return instance;
	}

	public String getExternalRootPath() {
		return externalRootPath;
	}

	// 获取应用SD卡外部存储路径
	public String getAppExternalPath() {

		return storagePath;
	}

	// 获取应用内部存储路径
	public String getInternalPath() {

		return memoryPath;
	}

	// 检查SD卡是否可用
	public static boolean isExternalStorageMounted() {

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// SD卡可用情况下确保相应目录存在并返回相关目录
	public File ensureExternalDir(String dirPath) {

		// Precondition: storagePath was set at construction. dirPath is relative to it, e.g.
		// images/caches/ gives <storagePath>images/caches/. The File is returned even when mkdirs
		// fails, so callers have to check it themselves.
		File dir = new File(storagePath + dirPath);
		if (!dir.exists()) {

			if (dir.mkdirs()) {

				AppManager.log('d', TAG, "create directory success");
			} else {

				AppManager.log('e', TAG, "create directory failed");
			}
		} else {

			AppManager.log('i', TAG, "directory already exists");
		}

		return dir;
	}

	// SD卡可用的情况下创建相应的文件，出错时返回null
	public File createExternalFile(String dirPath, String fileName) {

		File file = null;

		// 确保目录存在
		ensureExternalDir(dirPath);

		// 打开一个文件
		file = new File(storagePath + dirPath, fileName);
		// An existing file is returned untouched. A false result from createNewFile is only
		// logged, and the File is still returned, so null means an exception was thrown.
		if (!file.exists()) {

			try {

				if (file.createNewFile()) {

					AppManager.log('d', TAG, "create file success");
				} else {

					AppManager.log('e', TAG, "create file failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {

			AppManager.log('i', TAG, "file already exists");
		}

		return file;
	}

	public File createFileAtPath(String filePath) {

		// 打开一个文件
		File file = new File(filePath);
		if (!file.exists()) {

			try {
				// 创建文件夹
				file.getParentFile().mkdirs();

				// 创建文件
				if (file.createNewFile()) {

					AppManager.log('d', TAG, "create file success");
				} else {

					AppManager.log('d', TAG, "file already exits");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {

			AppManager.log('i', TAG, "file already exists");
		}

		return file;
	}

	// 获取或者创建SD卡下相应的文件
	public File getOrCreateExternalFile(String dirPath, String fileName) {

		// 先确保目录存在
		ensureExternalDir(dirPath);

		File file = new File(storagePath + dirPath, fileName);
		if (!file.exists()) {

			try {

				if (file.createNewFile()) {

					AppManager.log('d', TAG, "create file success");
				} else {

					AppManager.log('e', TAG, "create file failed");
				}
			} catch (IOException e) {
				file = null;
				e.printStackTrace();
			} catch (Exception e) {
				file = null;
				e.printStackTrace();
			}
		} else {

			// The existing file is kept. The returned File is a new object for the same path.
			AppManager.log('i', TAG, "file already exists");
			file = new File(storagePath + dirPath, fileName);
		}

		return file;
	}

	// 删除位于相关目录下的文件
	public void deleteFileAtPath(String filePath) {
		// 参数合法性检查
		if (ToastUtil.isEmpty(filePath)) {
			AppManager.log('w', TAG, "文件路径为空!");
			return;
		}

		File deleteFile = new File(filePath);
		if (deleteFile.exists()) {
			if (ToastUtil.deleteFile(deleteFile)) {
				AppManager.log('i', TAG,
						String.format("文件删除成功,路径-->%s", filePath));
			} else {
				AppManager.log('w', TAG,
						String.format("文件删除失败,路径-->%s", filePath));
			}
		}
	}

	// 确定内部应用目录是否存在，不存在则新建
	public File ensureInternalDir(String dirPath) {

		File dir = new File(memoryPath + dirPath);
		if (!dir.exists()) {

			if (dir.mkdirs()) {

				AppManager.log('d', TAG, "create directory success");
			} else {

				AppManager.log('e', TAG, "create directory failed");
			}
		} else {

			AppManager.log('i', TAG, "directory already exists");
		}

		return dir;
	}

	// 在内部存储创建相应的文件，出错时返回null
	public File createInternalFile(String dirPath, String fileName) {

		File file = null;
		ensureInternalDir(dirPath);

		file = new File(memoryPath + dirPath, fileName);
		// Null is returned only when creation throws; an existing file is reused as it is.
		if (!file.exists()) {

			try {

				if (file.createNewFile()) {

					AppManager.log('d', TAG, "create file success");
				} else {

					AppManager.log('e', TAG, "create file failed");
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {

			AppManager.log('i', TAG, "file already exists");
		}

		return file;
	}

	public boolean deleteInternalFile(String subPath, String fileName) {

		boolean result = true;
		// memoryPath already ends with a slash, so this path holds a doubled separator, which
		// java.io.File collapses. The result is true when the directory or the file is absent, so
		// a missing file counts as deleted.
		File outdir = new File(memoryPath + "/" + subPath);
		if (outdir.exists()) {

			File target = new File(memoryPath + "/" + subPath, fileName);
			if (target.exists()) {
				result = ToastUtil.delete(target);
			}
		}

		return result;
	}

	/**
	 * 获取SD卡图片缓存目录
	 * */
	public static File getImageCacheDir() {

		// Static and independent of the instance: builds the path from the external root and the
		// package name on every call, and creates the folder if it is missing.
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "/Android/data/"
				+ JuziApplication.mContext.getPackageName()
				+ File.separator
				+ "/caches/images");

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * 判断内部files目录下是否存在该文件
	 */
	public boolean hasInternalFile(String fileName) {

		String path = memoryPath + filesDir;
		File toLook = new File(path, fileName);

		return toLook.exists();
	}

	/**
	 * 将资源文件拷贝到应用内部存储中
	 * 
	 * @param assetPath
	 *            资源文件路径
	 * @param dirName
	 *            拷贝到的内部存储子目录
	 * @param fileName
	 *            要保存文件名
	 */
	public void copyAssetToFile(String assetPath, String dirName,
			String fileName) {

		InputStream stream = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {

			// openFd works only for assets stored uncompressed in the package; otherwise it
			// throws, and the IOException is caught and printed below.
			AssetFileDescriptor descriptor = context.getResources().getAssets()
					.openFd(assetPath);
			stream = descriptor.createInputStream();
			in = new BufferedInputStream(stream);

			// 在内部存储创建相应文件
			File file = createInternalFile(dirName, fileName);
			// If the file cannot be created the method returns early; the finally block still
			// closes the input.
			if (null == file) {

				return;
			}
			// An existing file is reused, and because FileOutputStream truncates it, it is
			// overwritten from the start.
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[2048];
			int num = 0;
			while ((num = in.read(buffer)) != -1) {

				out.write(buffer, 0, num);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {

			try {

				if (stream != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取相片存储目录
	 */
	public File getPhotoDir() {

		// Missing external storage is only logged; the method still builds the path and tries to
		// create the folder.
		if (!isExternalStorageMounted()) {
			AppManager.log('e', TAG, "为检测到SD卡");
		}

		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + juziImageDir);

		if (!dir.exists()) {

			if (dir.mkdirs()) {

				AppManager.log('d', TAG, "create directory success");

			} else {

				AppManager.log('e', TAG, "create directory failed");
			}

		} else {
			AppManager.log('i', TAG, "directory already exists");
		}

		return dir;
	}

	/**
	 * 保存网络图片到相册
	 * 
	 * @param imageUrl
	 *            图片链接
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	public boolean saveImageToGallery(String imageUrl) {
		// The copy source is the image loader's disk-cache file for this URL; a null result ends
		// the method with a failure toast and false.
		File thumbnailCache = ImageLoader.getInstance().getDiskCache()
				.get(imageUrl);
		if (thumbnailCache == null) {
			ToastUtil.showToast("保存到相册失败");
			return false;
		}
		// The name comes from the URL, so saving the same URL twice overwrites the same file.
		File imageFile = new File(getPhotoDir(), buildImageFileName(imageUrl));

		boolean result = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(thumbnailCache);
			out = new FileOutputStream(imageFile);
			byte[] buffer = new byte[1024];
			int len;

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

			// The streams are closed before the scan broadcast so the scanner sees the complete
			// file; the closeQuietly calls in finally cover the error path.
			in.close();
			out.close();

			ToastUtil.showToast("成功保存到相册");
			result = true;
			// 通知相册数据有变化
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(imageFile));

			context.sendBroadcast(intent);
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
			ToastUtil.showToast("保存到相册失败");

		} finally {
			IoUtils2.closeQuietly(in);
			IoUtils2.closeQuietly(out);
		}
		return result;

	}

	/**
	 * 根据URL生成文件名称
	 */
	private String buildImageFileName(String imageUrl) {
		String jpgName = "";

		// Segments are checked left to right: img/p/cat.jpg?s=2 gives cat.jpg; img/p?id=5 gives
		// p.jpg because the first segment containing ? is cut there; img/abc, with neither, falls
		// through to abc.jpg.
		String[] parts = imageUrl.split("/");
		for (String s : parts) {
			if (s.contains(".jpg")) {
				jpgName = s.substring(0, s.indexOf(".jpg")) + ".jpg";
				return jpgName;
			} else if (s.contains("?")) {
				jpgName = s.substring(0, s.indexOf("?")) + ".jpg";
				return jpgName;
			}
		}

		jpgName = parts[parts.length - 1] + ".jpg";
		return jpgName;

	}

}

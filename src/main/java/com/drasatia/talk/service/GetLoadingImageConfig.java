/*
 * Refreshes the list of loading images. On creation it reads the stored list under preference key
 * loading_config, then requests configs for the device's density bucket. A parsed list is merged
 * with the stored one by config id, which reuses image bytes already downloaded. A background
 * thread then downloads every image not yet marked successful, and each finished download saves
 * the whole list again. The service stops itself when parsing yields nothing, when the request
 * fails, or when the download loop ends.
 */
package com.drasatia.talk.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.download.DownloadHandler;
import com.drasatia.talk.entity.LoadingImageConfigs;
import com.drasatia.talk.entity.LoadingImageRes;
import com.drasatia.talk.model.ScreenDensity;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.SynchronousResponseHandler;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.util.PrefsObjectStore;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 获取加载图片信息变更
 */
public class GetLoadingImageConfig extends ServiceBase {

    private static final String TAG = "com.drasatia.talk.service.GetLoadingImageConfig";

    private static final int defaultType = 1;

    /**
     * The list from the latest response. The download thread and its callbacks change its entries
     * in place, and saveConfigs always writes this field.
     */
    private ArrayList<LoadingImageRes> loadingImages;
    /**
     * Stored list read in onCreate. applyConfigs removes each matched entry from it, so afterwards
     * it holds only configs the server no longer returns.
     */
    private ArrayList<LoadingImageRes> cachedImages;

    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public void onCreate() {
        AppManager.log('i', TAG, "获取loading配置信息服务创建");

        // The cache is read before the request goes out, so applyConfigs has something to merge
        // with when the response arrives.
        cachedImages = loadCachedImages();
        requestConfigs();

        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        AppManager.log('i', TAG, "获取loading配置信息服务启动");
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        AppManager.log('i', TAG, "获取loading配置信息服务结束");

        super.onDestroy();
    }

    /**
     * 开始请求加载图片配置信息
     */
    private void requestConfigs() {
        float density = DeviceUtils.getScreenDensity(JuziApplication.mContext);

        RequestParams params = new RequestParams();
        params.put("phoneType", defaultType);
        // imageType is the code of the density bucket that ScreenDensity picks for the device's
        // density value.
        params.put("imageType", ScreenDensity.fromDensity(density).getCode());

        // The handler reports back to this service's onSuccess or onFailure with the endpoint,
        // which the switch statements use to dispatch.
        AppClient.getInstance(JuziApplication.mContext).get(ApiEndpoint.SYSTEM_LOADING_IMG_CONFIGS.getPath(), params, new SynchronousResponseHandler(null, this, ApiEndpoint.SYSTEM_LOADING_IMG_CONFIGS));
    }

    /**
     * 处理请求成功
     */
    public void onSuccess(String response, ApiEndpoint endpoint) {
        super.onSuccess(response, endpoint);

        switch (endpoint) {
            case SYSTEM_LOADING_IMG_CONFIGS:
                LoadingImageConfigs configs = LoadingImageConfigs.parse(response);
                if (configs != null) {
                    loadingImages = configs.getLoadingImageConfigs();
                    applyConfigs();
                } else {
                    // A response that does not parse drops the stored list as well, then ends the
                    // service.
                    clearCache(cachedImages);
                    stopSelf();
                }
                break;
        }
    }

    /**
     * 处理请求失败
     */
    public void onFailure(String response, ApiEndpoint endpoint) {
        super.onFailure(response, endpoint);

        switch (endpoint) {
            case SYSTEM_LOADING_IMG_CONFIGS:
                // A failed request leaves the stored list untouched.
                stopSelf();
                break;
        }
    }

    /**
     * 读取缓存的配置信息
     */
    public static ArrayList<LoadingImageRes> loadCachedImages() {
        SharedPreferences imPrefs = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();
        // Unchecked cast of whatever object is stored under loading_config. applyConfigs treats a
        // null result as no cache.
        return (ArrayList<LoadingImageRes>) PrefsObjectStore.getObject(imPrefs, "loading_config");
    }

    /**
     * 配置信息应用
     */
    private void applyConfigs() {
        if (loadingImages != null && loadingImages.size() > 0) {
            if (cachedImages != null && cachedImages.size() > 0) {
                for (LoadingImageRes newImage : loadingImages) {
                    // size is read once, which stays correct because the loop breaks right after
                    // removing an entry. Example: stored ids 1 and 2, new ids 2 and 3. Id 2 takes
                    // the stored bytes and success flag, leaving id 1 in the stored list. That
                    // leftover removes the key, the merged list 2, 3 is saved, and id 3 is
                    // downloaded.
                    for (int i = 0, size = cachedImages.size(); i < size; i++) {
                        LoadingImageRes cache = cachedImages.get(i);
                        if (newImage.getConfigId() == cache.getConfigId()) {
                            newImage.setImageData(cache.getImageData());
                            newImage.setSuccess(cache.isSuccess());

                            cachedImages.remove(i);
                            break;
                        }
                    }
                }

                // Any leftover entry removes the whole stored key. The merged list, with the
                // reused images, is written back right away.
                clearCache(cachedImages);
                saveConfigs(loadingImages);
                startDownloads(loadingImages);
            } else {
                // With no stored list nothing is saved here. The list reaches preferences only
                // when an image download succeeds.
                startDownloads(loadingImages);
            }
        } else {
            // An empty or missing config list wipes the stored one and stops the service.
            clearCache(cachedImages);
            stopSelf();
        }
    }

    /**
     * Fetched lazily and shared by clearCache and saveConfigs.
     */
    private SharedPreferences preferences;

    /**
     * 清理之前查询得到的数据
     */
    private void clearCache(ArrayList<LoadingImageRes> list) {
        // A null or empty list leaves the stored key alone. So when every stored entry was
        // matched, saveConfigs simply overwrites the key.
        if (list != null && list.size() > 0) {
            if (preferences == null)
                preferences = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();

            PrefsObjectStore.removeObject(preferences, "loading_config");
            list.clear();
        }
    }

    /**
     * 缓存配置信息
     */
    private void saveConfigs(ArrayList<LoadingImageRes> list) {
        if (preferences == null)
            preferences = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs();

        // Stores the loadingImages field whole under loading_config, including any bytes
        // downloaded so far.
        PrefsObjectStore.putObject(this.loadingImages, preferences, "loading_config");
    }

    /**
     * 开始下载
     */
    private void startDownloads(ArrayList<LoadingImageRes> list) {
        new ImageDownloadThread(list).start();
    }

    class ImageDownloadThread extends Thread {

        private ArrayList<LoadingImageRes> images;

        public ImageDownloadThread(ArrayList<LoadingImageRes> list) {
            images = list;
        }

        public void run() {
            for (LoadingImageRes image : images) {
                // Entries reused from the cache with success already set are skipped.
                if (!image.isSuccess()) {
                    AppClient.getInstance(JuziApplication.mContext).getSyncAbsolute(image.getImageUrl(), null, new ImageDownloadCallback(image));
                }
            }

            // Stops the service once the loop has gone through every image.
            stopSelf();
        }

    }

    class ImageDownloadCallback extends DownloadHandler {

        private LoadingImageRes image;

        public ImageDownloadCallback(LoadingImageRes image) {
            this.image = image;
        }

        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            super.onSuccess(i, headers, bytes);
            // Only a 200 status stores the bytes. Any other code leaves the image unmarked, so it
            // is fetched again the next time it is merged.
            if (i == HttpStatus.SC_OK) {
                AppManager.log('i', TAG, "图片下载成功");

                image.setImageData(bytes);
                image.setSuccess(true);

                // The whole list is saved after each image, so earlier downloads persist even if
                // later ones fail.
                saveConfigs(loadingImages);
            }
        }

        /*
         * 图片下载大小返回
         */
        public void onProgress(int totalLength, int receivedLength) {
            super.onProgress(totalLength, receivedLength);
        }
    }

}

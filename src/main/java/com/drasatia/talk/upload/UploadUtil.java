/*
 * Uploads files to Qiniu storage through one process-wide instance. Image and log uploads build a
 * token from the configured key and secret, then go one file at a time. uploadCurrentFile or
 * uploadCurrentLogFile starts a file, and the listener it attaches advances uploadIndex or
 * logIndex and calls back in until hasPendingFile or hasPendingLogFile finds nothing left.
 * Starting a second sequence of the same kind resets that shared index. uploadFilesToBucket
 * instead starts every file at once under a caller-given token and key, and fetchNetImage asks
 * Qiniu to pull a remote image.
 */
package com.drasatia.talk.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.qiniu.upload.core.QiniuUploader;
import com.drasatia.talk.qiniu.upload.core.UploadParams;
import com.drasatia.talk.qiniu.api.client.QiniuRequestBuilder;
import com.drasatia.talk.qiniu.api.client.QiniuAuthException;
import com.drasatia.talk.qiniu.api.client.auth.QiniuCredentials;
import com.drasatia.talk.qiniu.api.response.QiniuResponse;
import com.drasatia.talk.qiniu.api.util.Base64Util;
import com.drasatia.talk.qiniu.api.util.HttpRequest;
import com.drasatia.talk.qiniu.api.token.QiniuUploadToken;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.util.ConfigManager;
import com.drasatia.talk.util.ImageCropUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UploadUtil {

    /**
     * instance
     */
    private static UploadUtil instance;

    /**
     * tag
     */
    private static String     tag = "com.drasatia.talk.utils.UploadUtil";

    /**
     * context
     */
    private Context           context;

    /**
     * uploadIndex
     */
    int uploadIndex;
    /**
     * logIndex
     */
    int logIndex;

    /**
     * uploadCount
     */
    private int               uploadCount = 0;

    /**
     * 禁止外部new
     */
    private UploadUtil() {

    }

    /**
     * 获取UploadUtil的实例
     *
     * @return UploadUtil实例
     */
    public static UploadUtil getInstance() {
        // The instance is created on the first call and reused afterwards, so the indexes and
        // uploadCount are shared by every caller.
        if (null == instance) {
            instance = new UploadUtil();
        }
        return instance;
    }

    /**
     * get context
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * set context
     *
     * @param context context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * get uploadCount
     *
     * @return uploadCount
     */
    public int getUploadCount() {
        return uploadCount;
    }

    /**
     * The listener must be non-null, because every path below calls it without a check.
     */
    public void fetchNetImage(final Context context
            , final String fetchNetImageUrl
            , final UploadListener listener) {

        // 检查原图是否存在
        if (ToastUtil.fileNotExists(fetchNetImageUrl)) {
            // The listener is told of the failure when the source check fails.
            ToastUtil.show("原图不存在");
            listener.onFailure(new Exception("原图不存在"));
            // Returning here keeps the fetch request from being built when the source is missing.
            return;
        }

        final List urls = new ArrayList<String>();

        String fileUrl = Base64Util.encode(fetchNetImageUrl);
        String bucket = ConfigManager.getInstance().getString("qiniu.bulket");
        String urlPrefix = buildUrlPrefix();
        // The encoded bucket name fills the second slot of the endpoint template, next to the
        // encoded source URL.
        final String objectKey = Base64Util.encode(bucket);

        QiniuCredentials credentials = new QiniuCredentials(ConfigManager.getInstance().getString("qiniu.key")
                , ConfigManager.getInstance().getString("qiniu.secret"));
        HttpRequest networkRequest = new QiniuRequestBuilder(credentials)
                .build(String.format(ApiEndpoint.QIUNIU_FETCH_NET_IMAGE.getPath(), fileUrl, objectKey));
        QiniuResponse response = new QiniuResponse(networkRequest);
        AppManager.log('i', tag, String.format("status code-->%d", response.getStatusCode()));
        if (response.ok()) {
            // The stored key comes from Qiniu's response rather than objectKey, so the URL is
            // prefix plus that key.
            urls.add(urlPrefix + response.getKey());
            listener.onSuccess(urls);
        } else {
            listener.onFailure(response.getException());
        }
    }

    /**
     * 上传文件到七牛,使用默认模式
     */
    public void uploadFiles(Context context, String[] fileNames, final UploadListener listener, final boolean isSave) {
        uploadFilesWithMode(context, fileNames, listener, isSave, ImageCropUtil.DEFAULT_MODE);
    }

    /**
     * 上传文件到七牛,支持按不同尺寸上传
     */
    @SuppressLint("NewApi")
    public void uploadFilesWithMode(final Context context, String[] fileNames, final UploadListener listener, final boolean isSave, final int MODE) {
        // Only the first path is logged. An empty array skips this and, once a token is obtained,
        // ends in onSuccess with an empty list.
        if (fileNames.length > 0) {
            AppManager.log('d', "file path", fileNames[0]);
        }
        // 是否保存
        if (isSave) {
            ImageCropUtil.processFiles(context, fileNames, MODE);
        }

        ImageCropUtil.recordPaths(fileNames);
        uploadCount = 0;
        String bucket = ConfigManager.getInstance().getString("qiniu.bulket");

        QiniuCredentials credentials = new QiniuCredentials(ConfigManager.getInstance().getString("qiniu.key")
                , ConfigManager.getInstance().getString("qiniu.secret"));

        QiniuUploadToken uploadToken = new QiniuUploadToken(bucket);
        String token = null;
        try {
            // Token errors are only logged. token stays null, and the branch below then shows a
            // toast and reports failure to the listener.
            token = uploadToken.getToken(credentials);
        } catch (QiniuAuthException | JSONException e) {
            Log.e(tag, "认证失败");
            e.printStackTrace();
        }
        // 若token为空，提示上传文件失败
        if (token == null) {
            Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
            listener.onFailure(new Exception("文件上传失败"));
        } else {
            final List urls = new ArrayList<String>();
            String urlPrefix = buildUrlPrefix();
            // The index is reset before the first hasPendingFile, so the chain starts at the first
            // non-null path. The same UploadParams object is reused for every file in the chain.
            uploadIndex = 0;
            UploadParams uploadParams = new UploadParams();
            uploadParams.retryCount = 1;
            if (hasPendingFile(fileNames)) {
                // The token travels in the parameter named bucket, and the chained listeners pass
                // it back through that same argument.
                uploadCurrentFile(context, token, fileNames, uploadParams, urls, urlPrefix, listener);
            } else {
                // When the array is empty or every entry is null, success is reported at once with
                // an empty list.
                listener.onSuccess(urls);
            }
        }
    }

    /**
     * 执行当前文件的上传流程
     *
     * @param context            上下文环境
     * @param bucket             上传凭证
     * @param fileNames          文件名集合
     * @param uploadParams       上传参数
     * @param reviewList         上传后url集合
     * @param urlPrefix          七牛文件url前缀
     * @param listener           监听器
     */
    final void uploadCurrentFile(final Context context, final String bucket, final String[] fileNames, final UploadParams uploadParams, final List reviewList, final String urlPrefix,
                                 final UploadListener listener) {
        // 获取随机objectKey
        String objectKey = ImageCropUtil.generateKey();
        // uploadIndex must already name a non-null entry, as hasPendingFile ensures. Each call
        // makes a new ChainedUploadListener holding this file's generated key, so the URL it
        // records matches this upload.
        Uri fileUri = Uri.fromFile(new File(fileNames[uploadIndex]));
        QiniuUploader.upload(context, bucket, objectKey, fileUri, uploadParams
                , new ChainedUploadListener(this, reviewList, urlPrefix, objectKey, fileNames, context, bucket, uploadParams, listener));
    }

    final void uploadCurrentLogFile(final Context context, final String bucket, final String[] fileNames, final UploadParams uploadParams, final List reviewList, final String urlPrefix,
                                    final UploadListener listener) {
        // Log uploads keep the file's own name as object key, while image uploads get a generated
        // key.
        String objectKey = ToastUtil.getFileName(fileNames[logIndex]);
        Uri fileUri = Uri.fromFile(new File(fileNames[logIndex]));
        QiniuUploader.upload(context, bucket, objectKey, fileUri, uploadParams
                , new LogUploadListener(this, reviewList, urlPrefix, objectKey, fileNames, context, bucket, uploadParams, listener));
    }

    /**
     * 检查当前是否待上传，跳过为空的文件名
     */
    boolean hasPendingFile(final String[] fileNames) {
        // Null entries are skipped by advancing uploadIndex, so a true result leaves the index on
        // a real path. For [null, null, "a"] starting at 0, it stops at 2 and returns true. For
        // [null] it stops at 1 and returns false. Because it changes the index, call it before
        // reading fileNames[uploadIndex].
        if (uploadIndex < fileNames.length) {
            if (fileNames[uploadIndex] == null) {
                uploadIndex++;
                return hasPendingFile(fileNames);
            }
            return true;
        }
        return false;
    }

    final boolean hasPendingLogFile(final String[] fileNames) {
        // Works like hasPendingFile but moves logIndex, the index the log chain reads in
        // uploadCurrentLogFile and LogUploadListener.
        if (logIndex < fileNames.length) {
            if (fileNames[logIndex] == null) {
                logIndex++;
                return hasPendingLogFile(fileNames);
            }
            return true;
        }
        return false;
    }

    /**
     * 使用给定的token和objectKey上传文件到七牛
     */
    public void uploadFilesToBucket(final Context context, String[] fileNames, String token, String objectKey, final UploadListener listener) {
        // Unlike the chained paths, this loop starts every non-null file without waiting for the
        // one before. All of them use the same token and objectKey, and the listener is called
        // once for each success or failure.
        if (fileNames.length > 0) {
            AppManager.log('d', "file path", fileNames[0]);
        }
        uploadCount = 0;
        // 若token为空，提示上传文件失败
        if (token == null) {
            // With a null token only a toast is shown, and the listener is not called.
            Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
        } else {
            final List urls = new ArrayList<String>();
            String urlPrefix = buildUrlPrefix();

            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i] == null) {
                    continue;
                }

                Uri fileUri = Uri.fromFile(new File(fileNames[i]));

                UploadParams uploadParams = new UploadParams();
                uploadParams.retryCount = 1;

                // Every file shares one objectKey, so each recorded URL is the same prefix plus
                // that key.
                QiniuUploader.upload(context, token, objectKey, fileUri, uploadParams
                        , new SingleUploadListener(this, urls, urlPrefix, objectKey, listener));
            }
        }
    }

    /**
     * 上传日志文件到七牛系统
     */
    @SuppressLint("NewApi")
    public void uploadLogFiles(final Context context, String[] fileNames, final UploadListener listener) {
        if (fileNames.length > 0) {
            AppManager.log('d', "file path", fileNames[0]);
        }
        QiniuCredentials credentials = new QiniuCredentials(ConfigManager.getInstance().getString("qiniu.key")
                , ConfigManager.getInstance().getString("qiniu.secret"));

        // Log uploads always target this fixed bucket name instead of the configured one.
        QiniuUploadToken uploadToken = new QiniuUploadToken("juzi-log");
        String token = null;
        try {
            token = uploadToken.getToken(credentials);
        } catch (QiniuAuthException | JSONException e) {
            Log.e(tag, "认证失败");
            e.printStackTrace();
        }
        // 若token为空，提示上传文件失败
        if (token == null) {
            Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
            listener.onFailure(new Exception("文件上传失败"));
        } else {
            final List urls = new ArrayList<String>();
            String urlPrefix = buildUrlPrefix();
            // Resetting logIndex before hasPendingLogFile makes the chain start at the first
            // non-null log path.
            logIndex = 0;
            UploadParams uploadParams = new UploadParams();
            uploadParams.retryCount = 1;
            if (hasPendingLogFile(fileNames)) {
                uploadCurrentLogFile(context, token, fileNames, uploadParams, urls, urlPrefix, listener);
            } else {
                // Unlike uploadFilesWithMode, having no log file to upload counts as failure,
                // reported with a message-less exception.
                listener.onFailure(new Exception());
            }
        }
    }

    /**
     * 构建七牛返回文件的url前缀
     *
     * @return url前缀
     */
    private String buildUrlPrefix() {
        return String.format("http://%s/", ConfigManager.getInstance().getString("qiniu.replaceUrl"));
    }
}

/*
 * Uploads a user image, then registers its URL with the server, reporting to a Handler through
 * start, success and failure messages whose arg1 is the caller's request id. Local mode uploads
 * the image's normal path directly and deletes it afterwards. Remote mode first fetches the normal
 * URL on a worker thread. If that fetch fails, it uploads the thumbnail from the image loader's
 * disc cache instead. The server's string response becomes a UserImage that is sent with the
 * success message.
 */
package com.drasatia.talk.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.activity.MyInfoEditActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.UploadUserImage;
import com.drasatia.talk.entity.UserImage;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.upload.UploadUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadImageTask extends BaseTask<UserImage> {

    private static final String TAG = "com.drasatia.talk.task.UpLoadImageTask";

    public static final int MODE_LOCAL = 1;
    public static final int MODE_REMOTE = 2;

    /**
     * mode is MODE_LOCAL or MODE_REMOTE; any other value makes onSuccess(UserImage) store the
     * image and do nothing more.
     */
    public UploadImageTask(BaseActivity activity, ResponseListener callback, int requestId, Handler handler, boolean isReUpload, int mode) {
        super(activity, callback);
        this.requestId = requestId;
        this.handler = handler;
        this.reupload = isReUpload;
        this.mode = mode;
    }

    private int mode;
    private boolean reupload;
    Handler handler;
    int requestId;
    UserImage userImage;
    /**
     * File being uploaded: the image's normal path in local mode, or the cached thumbnail's
     * absolute path after a failed fetch.
     */
    String localPath;

    @Override
    public void onSuccess(UserImage content) {
        userImage = content;
        switch (mode) {

            case MODE_LOCAL:
                localPath = userImage.getNormal();
                uploadFile(localPath, true);
                break;
            case MODE_REMOTE:
                fetchOriginal();
                break;
            default:
                break;
        }

    }

    void uploadFile(String filePath, boolean isDeleteLocal) {
        // START is sent before the upload begins, so for a given request id the handler sees it
        // ahead of SUCCESS or FAILURE.
        Message message = handler.obtainMessage();
        message.what = MyInfoEditActivity.MSG_UPLOAD_START;
        message.arg1 = requestId;
        handler.sendMessage(message);
        // 进行上传
        UploadUtil.getInstance().uploadFiles(activity, new String[]{filePath}, new UploadImageCallback(this, isDeleteLocal, filePath), false);
    }

    private void fetchOriginal() {//异步网络抓取
        AppManager.log('i', TAG, "原图地址-->" + userImage.getNormal());
        new Thread(new UploadFetchRunnable(this)).start();
    }


    final void loadThumbFromCache() {
        // Reached when the fetch fails. A null file means no thumbnail is cached, so the request
        // ends with a failure message.
        File cache = ImageLoader.getInstance().getDiscCache().get(userImage.getThumb());
        if (cache != null) {
            localPath = cache.getAbsolutePath();
            // The upload itself is posted to the activity's UI thread.
            activity.runOnUiThread(new UploadFileRunnable(this));
        } else {
            Message message = handler.obtainMessage();
            message.what = MyInfoEditActivity.MSG_UPLOAD_FAILURE;
            message.arg1 = requestId;
            handler.sendMessage(message);
        }
    }

    void uploadImage(List<String> url) {
        RequestParams params = new RequestParams();

        // Reupload names the existing image record by its info id, while a new image sends only
        // the URL. Only the first URL is used, and an empty list throws.
        if (reupload) {
            params.put("imageUrl", url.get(0));
            params.put("userImgInfoId", userImage.getUserImageInfoId());

            sendRequest(ApiEndpoint.USERS_ME_REUPLOAD_IMAGE.getPath(), params, ApiEndpoint.USERS_ME_REUPLOAD_IMAGE);
        } else {
            params.put("imageUrl", url.get(0));

            sendRequest(ApiEndpoint.USERS_ME_ADD_IMAGE.getPath(), params, ApiEndpoint.USERS_ME_ADD_IMAGE);
        }
    }

    /**
     * Overrides the base relay, so the listener is not notified here; the parsed image goes only
     * to the handler.
     */
    @Override
    public void onSuccess(String content) {
        Gson gson = new Gson();
        UserImage res = null;
        // Reupload responses wrap the image in an UploadUserImage; add responses are the UserImage
        // itself.
        if (reupload) {
            res = gson.fromJson(content, UploadUserImage.class).getImage();
        } else {
            res = gson.fromJson(content, UserImage.class);
        }
        Message message = handler.obtainMessage();
        message.what = MyInfoEditActivity.MSG_UPLOAD_SUCCESS;
        message.arg1 = requestId;
        message.obj = res;
        handler.sendMessage(message);
    }

    /**
     * Failures likewise skip the listener and only post a failure message for this request id.
     */
    @Override
    public void onError(String errorMsg) {
        Message message = handler.obtainMessage();
        message.what = MyInfoEditActivity.MSG_UPLOAD_FAILURE;
        message.arg1 = requestId;
        handler.sendMessage(message);
    }


}

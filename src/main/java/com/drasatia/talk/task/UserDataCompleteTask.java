/*
 * Completes a user profile: it gets a header image uploaded, then submits nickname, birthday,
 * gender and the header URL to the settings endpoint. Local mode uploads the header thumb path as
 * it is. Remote mode fetches that thumb on a worker thread; a successful fetch is submitted
 * directly, without a separate upload. A failed fetch falls back to the disc-cached copy, and when
 * none exists the failure is reported.
 */
package com.drasatia.talk.task;

import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.ResponseListener;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserDetail;
import com.drasatia.talk.upload.UploadUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 完善资料：上传头像后提交用户设置
 */
public class UserDataCompleteTask extends BaseTask<UserDetail> {

    private static final String TAG = "UserDataCompleteTask";

    public static final int MODE_LOCAL = 1;
    public static final int MODE_REMOTE = 2;

    public UserDataCompleteTask(BaseActivity activity, ResponseListener callback, int mode) {
        super(activity, callback);
        this.mode = mode;
    }

    private int mode;

    /**
     * Set before either mode branch runs; the fetch runnable and callbacks read it later.
     */
    UserDetail userDetail;

    @Override
    public void onSuccess(UserDetail content) {
        userDetail = content;

        switch (mode) {
            case MODE_LOCAL:
                uploadHeader(userDetail.getUserBasic().getHeaderThumb());
                break;
            case MODE_REMOTE:
                fetchHeaderThumb();
                break;
            default:
                break;
        }
    }

    final void uploadHeader(String header) {
        UploadUtil.getInstance().uploadFiles(activity, new String[]{header}, new UserHeaderUploadCallback(this), false);
    }

    private void fetchHeaderThumb() {//异步网络抓取
        new Thread(new UserHeaderFetchRunnable(this)).start();
    }

    final void loadCachedHeader() {
        // A null cache file means there is no local copy to fall back on.
        File cache = ImageLoader.getInstance().getDiscCache().get(userDetail.getUserBasic().getHeaderThumb());
        if (cache != null) {
            String cachePath = cache.getAbsolutePath();
            activity.runOnUiThread(new UserHeaderLocalRunnable(this, cachePath));
        } else {
            reportFailure();
        }
    }

    /**
     * Does nothing without an activity. Otherwise it dismisses the loading indicator right away,
     * then shows the toast and listener failure on the UI thread.
     */
    final void reportFailure() {
        if (activity != null) {
            activity.dismissLoading();
            activity.runOnUiThread(new UserHeaderFailRunnable(this));
        }
    }

    /**
     * Only the first path becomes the header. The untagged sendRequest means the listener gets
     * only the plain success and failure overloads.
     */
    void submitSettings(UserDetail userDetail, List<String> path) {
        UserBasic userBasic = userDetail.getUserBasic();
        RequestParams params = new RequestParams();
        params.put("nickName", userBasic.getNickName());
        params.put("birthday", userBasic.getBirthday());
        params.put("gender", userBasic.getGender());
        params.put("header", path.get(0));
        sendRequest("users/me/setting", params);

    }


}

/*
 * Drives the download control of one emoticon package item by showing exactly one of the download
 * button, progress area, downloaded label, remove button or VIP label for a state code, and by
 * reacting to clicks on them. onClick expects bind to have run first, because its first step uses
 * the stored activity and its branches use the download key and downloader that bind stores.
 * Tapping download either reuses a package folder already on internal storage, moving its key to
 * the front of the saved package list, or starts an HTTP request through the shared AppClient.
 * Removing drops the key from that list and recomputes the state; cancelling aborts the stored
 * request.
 */
package com.drasatia.talk.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.entity.EmoticonPackageRes;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.FileDownloadHandler;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.util.ArrayList;

/**
 * 表情的页面处理
 */
public class EmoticonDownloadViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * State codes accepted by applyState; STATE_NEED_VIP and STATE_VIP_ONLY show the same VIP
     * label and both end up stored as STATE_NEED_VIP.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 24;
    public static final int STATE_DOWNLOADED = 25;
    public static final int STATE_REMOVABLE = 26;
    public static final int STATE_NEED_VIP = 27;
    public static final int STATE_VIP_ONLY = 28;

    public static final int MODE_LIST = 1;
    public static final int MODE_GRID = 2;

    private View downloadItem;
    private Button downloadButton;
    private ViewGroup downloadProgressArea;
    private ProgressBar downloadProgress;
    private ImageView cancelButton;
    private Button removeButton;
    private TextView downloadedText;
    private TextView vipText;

    /**
     * The download URL given to bind; the package key is derived from it with
     * ToastUtil.getEmoticonKey.
     */
    private String downloadKey;
    private InputListener downloadListener;
    private BaseActivity activity;
    private FileDownloadHandler downloader;
    private RequestHandle downloadRequest;
    private EmoticonPackageRes emoticonPackage;
    /**
     * Last state applied by applyState, or whatever setState stored.
     */
    private int state;
    /**
     * Chooses what a package already on disk shows after a download tap: the remove button when
     * true, the downloaded label when false.
     */
    private boolean autoRemove;

    private int layoutMode;

    public EmoticonDownloadViewHolder(View itemView, int mode) {
        super(itemView);
        this.layoutMode = mode;
        initViews();

    }

    public void initViews() {
        downloadItem = itemView.findViewById(R.id.item_emotion_store_download);
        downloadButton = (Button) itemView.findViewById(R.id.layout_emotion_download_btn);
        downloadProgressArea = (ViewGroup) itemView.findViewById(R.id.layout_emotion_download_progress);
        downloadProgress = (ProgressBar) itemView.findViewById(R.id.progress_bar_emotion_download);
        cancelButton = (ImageView) itemView.findViewById(R.id.btn_cancel_emotion_download);
        removeButton = (Button) itemView.findViewById(R.id.txt_emotion_remove);
        downloadedText = (TextView) itemView.findViewById(R.id.txt_emotion_has_been_download);
        vipText = (TextView) itemView.findViewById(R.id.txt_emotion_just_vip_use);
    }


    /**
     * All five status views are hidden first, so afterwards at most one is visible; an unknown
     * code leaves them all hidden and keeps the old state. The cancel, progress and remove click
     * listeners are attached only when their state is entered. Example: applyState(28) shows
     * vipText and stores 27.
     */
    public void applyState(int newStatus) {
        downloadButton.setVisibility(View.GONE);
        downloadProgressArea.setVisibility(View.GONE);
        vipText.setVisibility(View.GONE);
        downloadedText.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);

        switch (newStatus) {

            case STATE_NORMAL:
                state = STATE_NORMAL;
                downloadButton.setVisibility(View.VISIBLE);
                break;
            case STATE_DOWNLOADING:
                state = STATE_DOWNLOADING;
                downloadProgressArea.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(this);
                downloadProgress.setOnClickListener(this);
                break;
            case STATE_DOWNLOADED:
                state = STATE_DOWNLOADED;
                downloadedText.setVisibility(View.VISIBLE);
                break;
            case STATE_REMOVABLE:
                state = STATE_REMOVABLE;
                removeButton.setVisibility(View.VISIBLE);
                removeButton.setOnClickListener(this);
                break;
            case STATE_NEED_VIP:
            case STATE_VIP_ONLY:
                state = STATE_NEED_VIP;
                vipText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setEmoticonPackage(EmoticonPackageRes emoticonPackage) {
        this.emoticonPackage = emoticonPackage;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores the code without touching any view, so getState can disagree with what is on screen
     * until applyState runs.
     */
    public void setState(int state) {
        this.state = state;
    }

    public View getDownloadItem() {
        return downloadItem;
    }

    public Button getDownloadButton() {
        return downloadButton;
    }

    public ViewGroup getDownloadProgressArea() {
        return downloadProgressArea;
    }

    public ProgressBar getDownloadProgress() {
        return downloadProgress;
    }

    public ImageView getCancelButton() {
        return cancelButton;
    }

    public TextView getRemoveButton() {
        return removeButton;
    }

    public TextView getDownloadedText() {
        return downloadedText;
    }

    public TextView getVipText() {
        return vipText;
    }

    public void setProgress(int progress) {
        downloadProgress.setProgress(0);
        downloadProgress.setProgress(progress);
    }

    /**
     * A new FileDownloadHandler is built for the given URL on every call, so a recycled holder
     * downloads the URL it was last bound to.
     */
    public void bind(BaseActivity activity, String downloadUrl, boolean autoRemove, InputListener inputListener) {
        this.activity = activity;
        this.downloadKey = downloadUrl;
        this.downloadListener = inputListener;
        this.autoRemove = autoRemove;

        downloadButton.setOnClickListener(this);
        downloader = new FileDownloadHandler(activity, downloadKey, null,downloadListener);
    }

    /**
     * The handle is kept so the cancel button can abort this request; the state is not changed
     * here.
     */
    private void startDownload() {
        downloadRequest = AppClient.getInstance(activity).getAbsolute(downloadKey, null, downloader);
    }

    @Override
    public void onClick(View view) {
        // Result code 89 is set on every click, whatever view was tapped, before the id is
        // examined.
        activity.setResult(89);

        switch (view.getId()) {
            case R.id.layout_emotion_download_btn:
                String key = ToastUtil.getEmoticonKey(downloadKey);
                String internalPath = StorageUtil.getInstance(JuziApplication.mContext).getInternalPath();
                // The package folder is internal storage path + "emotion/" + key; when it exists
                // no request is made at all.
                String path = internalPath + "emotion/" + key;

                File packageFile = new File(path);
                if (packageFile.exists()) {
                    ArrayList<String> emoticonPackages = ToastUtil.getEmoticonPackages();
                    // Removing before inserting at index 0 keeps the key unique and moves it to
                    // the front, e.g. [a, b, k] becomes [k, a, b], which is then saved under
                    // "emotionPackages".
                    if (emoticonPackages.contains(key)) {
                        emoticonPackages.remove(key);
                    }

                    emoticonPackages.add(0, key);
                    PrefsObjectStore.putObject(emoticonPackages, ToastUtil.getPrefs(),
                            "emotionPackages");

                    if (this.autoRemove) {
                        applyState(STATE_REMOVABLE);
                    } else {
                        applyState(STATE_DOWNLOADED);
                    }

                } else {
                    startDownload();
                }

                break;
            case R.id.txt_emotion_remove:

                // The key is dropped from the saved list (nothing changes if absent) and the list
                // is persisted; the new state then comes from the bound package's own URL and VIP
                // flag, or falls back to STATE_NORMAL when no package was set.
                ArrayList<String> emoticonPackages = ToastUtil.getEmoticonPackages();
                emoticonPackages.remove(ToastUtil.getEmoticonKey(downloadKey));

                PrefsObjectStore.putObject(emoticonPackages, ToastUtil.getPrefs(),
                        "emotionPackages");

                if (emoticonPackage != null) {
                    applyState(ToastUtil.getDownloadState(
                            ToastUtil.getEmoticonKey(emoticonPackage.getDownloadUrl()),
                            emoticonPackage.isVipFlag()));
                } else {
                    applyState(STATE_NORMAL);
                }
                break;
            // 取消下载: the running request is cancelled and the download button comes back.
            case R.id.btn_cancel_emotion_download:
                // The null check covers a cancel tap before any download was started.
                if (downloadRequest != null) {
                    downloadRequest.cancel(true);
                }
                applyState(STATE_NORMAL);
                break;
            default:
                break;
        }
    }
}

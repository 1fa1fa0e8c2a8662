/*
 * Handles download-button events for the package shown in EmoticonStoreDetailFragment, and mirrors
 * each state change into both the package entity and the button. onSelect marks the package as
 * downloading and posts the reported value as progress. onConfirm unzips the finished archive into
 * internal storage, moves the package key to the front of the saved package list and deletes the
 * archive. onInput resets to normal and shows a download-error toast. It reads the fragment's
 * package, button and activity fields, so the fragment sets these before it binds the callback.
 */
package com.drasatia.talk.fragment;

import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.util.PrefsObjectStore;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.drasatia.talk.util.ZipUtil;
import com.drasatia.talk.viewholder.EmoticonDownloadViewHolder;

import java.util.ArrayList;

class EmoticonDownloadCallback implements InputListener {
    final EmoticonStoreDetailFragment fragment;

    EmoticonDownloadCallback(EmoticonStoreDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(int total) {
        // An exception from unzipping, saving the list or deleting the archive rolls the entity
        // and button back to normal and shows an unzip-error toast, even if the downloaded states
        // were already applied.
        try {
            // unzip the downloaded package into the emotion folder
            ZipUtil.unzip(StorageUtil.getInstance(fragment.activity).getAppExternalPath() + "download/"
                    + ToastUtil.getFileName(fragment.emoticonPackage.getDownloadUrl()), StorageUtil.getInstance(fragment.activity).getInternalPath()
                    + "emotion/");
            fragment.emoticonPackage.setStatus(EmoticonDownloadViewHolder.STATE_DOWNLOADED);
            fragment.downloadButton.applyState(EmoticonDownloadViewHolder.STATE_REMOVABLE);

            ArrayList<String> urls = ToastUtil.getEmotionPackageNames();
            String url = ToastUtil.getUrlKey(fragment.emoticonPackage.getDownloadUrl());
            // Removing an existing key before inserting at index 0 keeps each key unique and moves
            // this one to the front, so [a, k, b] becomes [k, a, b].
            if (urls.contains(url)) {
                urls.remove(url);
            }
            urls.add(0, ToastUtil.getUrlKey(fragment.emoticonPackage.getDownloadUrl()));
            PrefsObjectStore.putObject(urls, ToastUtil.getPrefsName(), "emotionPackages");

            // The archive is deleted only after the unzip and the save succeed, so a failure
            // leaves it on disk.
            ToastUtil.deleteDownloadFile(ToastUtil.getFileName(fragment.emoticonPackage.getDownloadUrl()));
        } catch (Exception e) {
            fragment.emoticonPackage.setStatus(EmoticonDownloadViewHolder.STATE_NORMAL);
            fragment.downloadButton.applyState(EmoticonDownloadViewHolder.STATE_NORMAL);
            ToastUtil.show("解压表情包出错");
            e.printStackTrace();
        }
    }

    @Override
    public void onInput(String msg) {
        fragment.emoticonPackage.setStatus(EmoticonDownloadViewHolder.STATE_NORMAL);
        fragment.downloadButton.applyState(EmoticonDownloadViewHolder.STATE_NORMAL);
        ToastUtil.show("资源下载出错");
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelect(int total) {
        fragment.emoticonPackage.setStatus(EmoticonDownloadViewHolder.STATE_DOWNLOADING);
        fragment.downloadButton.applyState(EmoticonDownloadViewHolder.STATE_DOWNLOADING);
        fragment.activity.runOnUiThread(new DownloadProgressTask(this, total));
    }
}

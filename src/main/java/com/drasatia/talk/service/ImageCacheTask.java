/*
 * Handles input-dialog callbacks for one image key. On confirm it opens the downloaded file for
 * that key under the app's external download folder and saves it into the image loader's disk
 * cache, logging progress through CopyProgressLogger. On confirm or text input it then calls
 * completePending and checkFinished on the loader.
 */
package com.drasatia.talk.service;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ImageCacheTask implements InputListener{
    final LoadConfigService loader;
    final String imageKey;

    ImageCacheTask(LoadConfigService loader, String imageKey){
        this.loader = loader;
        this.imageKey = imageKey;
    }
    @Override
    public void onConfirm(int id) {
        File path = new File(StorageUtil.getInstance(JuziApplication.mContext).getAppExternalPath() + "download/" + ToastUtil.toFileName(imageKey));
        try (FileInputStream in = new FileInputStream(path)) {
            ImageLoader.getInstance().getDiskCache().save(imageKey, in, new CopyProgressLogger(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        loader.completePending();
        loader.checkFinished();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onInput(String input) {
        loader.completePending();
        loader.checkFinished();
    }

    @Override
    public void onSelect(int index) {

    }
}

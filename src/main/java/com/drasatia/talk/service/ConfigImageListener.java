/*
 * Image-loader callback for LoadConfigService preloads. A finished or failed load marks one
 * pending item done and asks the service whether everything is finished. Start and cancel events
 * do nothing, so a cancelled load never lowers the service's pending count.
 */
package com.drasatia.talk.service;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ConfigImageListener implements ImageLoadingListener {

    final LoadConfigService service;

    ConfigImageListener(LoadConfigService service) {
        this.service = service;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        service.completePending();
        service.checkFinished();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        service.completePending();
        service.checkFinished();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}

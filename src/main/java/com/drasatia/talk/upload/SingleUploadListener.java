/*
 * Reports a single upload straight to the final listener. A success adds prefix plus key to the
 * shared list and passes that list on. A failure goes to the listener, or is only logged when
 * there is none.
 */
package com.drasatia.talk.upload;

import java.util.List;

import org.json.JSONObject;

class SingleUploadListener extends FileUploadListener {

    final UploadUtil uploader;
    final List urls;
    final String prefix;
    final String objectKey;
    final UploadListener listener;

    SingleUploadListener(final UploadUtil uploader, final List urls, final String prefix, final String objectKey,
                         final UploadListener listener) {
        this.uploader = uploader;
        this.urls = urls;
        this.prefix = prefix;
        this.objectKey = objectKey;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject ret) {
        super.onSuccess(ret);
        uploader.getUploadCount();
        // One uploadFilesToBucket loop shares this list across all its uploads, so each success
        // reports every URL collected so far.
        urls.add(prefix + objectKey);
        if (null != listener) {
            listener.onSuccess(urls);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (null != listener) {
            listener.onFailure(e);
        } else {
            super.onFailure(e);
        }
    }

}

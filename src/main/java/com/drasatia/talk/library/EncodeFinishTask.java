/*
 * Runnable posted to the UI thread by EncodeCallback; it asks the uploader for an upload token for
 * the encoded output file.
 */
package com.drasatia.talk.library;

class EncodeFinishTask implements Runnable {
    final EncodeCallback callback;

    EncodeFinishTask(EncodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.uploader.requestUploadToken(callback.entity, callback.outputFile);
    }
}

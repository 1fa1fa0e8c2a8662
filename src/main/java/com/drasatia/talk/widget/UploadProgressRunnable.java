package com.drasatia.talk.widget;

/**
 * Runs on the UI thread once the recording is encoded, and starts its upload.
 */
class UploadProgressRunnable implements Runnable {
    final RecordPopupWindow popup;

    UploadProgressRunnable(RecordPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.upload();
    }
}

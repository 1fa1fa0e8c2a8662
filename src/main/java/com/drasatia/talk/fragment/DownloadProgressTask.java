/*
 * Runnable that sets one progress value on the detail fragment's download button;
 * EmoticonDownloadCallback.onSelect posts it through runOnUiThread.
 */
package com.drasatia.talk.fragment;

class DownloadProgressTask implements Runnable {
    final EmoticonDownloadCallback owner;
    final int progress;

    DownloadProgressTask(EmoticonDownloadCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.fragment.downloadButton.setProgress(progress);
    }
}

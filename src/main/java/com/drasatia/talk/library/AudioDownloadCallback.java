/*
 * Receives the result of the download that AudioPlayer.playCached starts when a URL is missing
 * from the disk cache, and feeds it back to the owning player. A finished download is copied to
 * AudioPlayer.PLAY_SOURCE_PATH and handed to transcodeAndPlay. A failure reaches the owner's
 * listener as onProgress(1).
 */
package com.drasatia.talk.library;

import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.StorageUtil;

import java.io.File;
import java.io.IOException;

class AudioDownloadCallback implements FileDownloadHandler.DownloadListener2 {
    final AudioPlayer owner;

    AudioDownloadCallback(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldCache() {
        return true;
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadCancel() {

    }

    @Override
    public void onDownloadFailure(Throwable error) {
        if (owner.listener != null) {
            owner.listener.onProgress(1);
        }
    }

    @Override
    public void onDownloadSuccess(File downloaded) {
        try {
            // The download is copied to the play-source path before decoding. A failed copy is
            // reported to the listener as a failure, and nothing plays.
            File file = StorageUtil.getInstance().createFileAtPath(AudioPlayer.PLAY_SOURCE_PATH);
            IoUtils2.copy(downloaded, file);
            owner.transcodeAndPlay(file);
        } catch (IOException ex) {
            ex.printStackTrace();
            onDownloadFailure(ex);
        }
    }

    @Override
    public void onDownloadProgress(int current, int total) {

    }
}

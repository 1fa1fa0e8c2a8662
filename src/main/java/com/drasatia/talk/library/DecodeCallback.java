/*
 * Passes OpusFileTask's decode events back to AudioPlayer. A finished decode plays the output file
 * given at construction, and onRefresh reports code 2 to the player's listener.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.RefreshListener;

import java.io.File;

class DecodeCallback implements RefreshListener {
    final AudioPlayer owner;
    final File file;

    DecodeCallback(AudioPlayer owner, File out) {
        this.owner = owner;
        this.file = out;
    }

    @Override
    public void onLoadStarted(int count) {

    }

    @Override
    public void onLoadFinished(int count) {
        AppManager.log('d', AudioPlayer.TAG, String.format("decode complete-->%d", count));
        owner.playPrepared(file);
    }

    @Override
    public void onRefresh() {
        // Checked at call time because release clears the listener.
        if (owner.listener != null) {
            owner.listener.onProgress(2);
        }
    }
}

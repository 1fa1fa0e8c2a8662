/*
 * Converts the recorder's raw output file into its encodedFile with OpusTool on a background
 * thread, then marks the recorder finished and passes the encoder's integer result to any refresh
 * listener.
 */
package com.drasatia.talk.audio;

import com.drasatia.talk.model.RecorderState;
import com.dalvatra.lib.audio.OpusTool;

class EncodeTask implements Runnable {
    final AudioRecorderHelper recorder;
    EncodeTask(AudioRecorderHelper recorder) {
        this.recorder=recorder;
    }


    @Override
    public void run() {
        int s = OpusTool.getInstance().encode(recorder.outputPath,recorder.encodedFile.getPath());
        recorder.status=RecorderState.STATUS_FINISHED;
        if (recorder.refreshListener != null) {
            recorder.refreshListener.onLoadStarted(s);
        }
    }
}

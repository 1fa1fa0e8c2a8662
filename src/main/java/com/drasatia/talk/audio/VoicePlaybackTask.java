/*
 * Copies helper.voiceFile into helper.currentTrack on a worker thread and reports through
 * helper.handler: 1002 at the start, 1000 with the fraction read after each written chunk, and
 * 1001 at the end if helper.started is set. While helper.ready is true a copy is in progress, so a
 * task started in that window only resumes the track, sends 1002 and closes its stream. Setting
 * helper.pendingStop ends the loop; the track is then stopped, and the helper is either released
 * or, after an earpiece reroute, restarted with startPlaying(false).
 */
package com.drasatia.talk.audio;

import android.os.Message;

import com.drasatia.talk.AppManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

class VoicePlaybackTask implements Runnable {
    final AudioPlayHelper helper;
    VoicePlaybackTask(AudioPlayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.resumeTrack();
        FileInputStream fis = helper.openStream(helper.voiceFile);
        BufferedInputStream is = new BufferedInputStream(fis);

        double currentStepPosition = 0;
        final byte[] buffer = new byte[helper.bufferSize];
        // playback started
        helper.handler.sendEmptyMessage(1002);
        if (!helper.ready) {
            // An empty file is treated as one byte long, so the progress division below never
            // divides by zero.
            long slength = helper.voiceFile.length();
            if (slength == 0) {
                slength = slength + 1;
            }
            final long maxlength = slength;
            while (!helper.pendingStop) {
                if (currentStepPosition <= maxlength) {
                    helper.ready = true;
                    try {
                        AppManager.log('i', AudioPlayHelper.TAG, currentStepPosition + "");
                        int len = is.read(buffer);
                        if (len != -1) {
                            AppManager.log('i', AudioPlayHelper.TAG, len + "");
                            currentStepPosition += len;
                            // the first buffer's worth of data is skipped, not played
                            if (currentStepPosition <= helper.bufferSize) {
                            } else {
                                helper.currentTrack.write(buffer, 0, len);
                                helper.currentTrack.flush();
                                // playback progress
                                Message msg = new Message();
                                msg.what = 1000;
                                // Fraction of the file read so far, the skipped first chunk
                                // included; for example, 32000 of 64000 bytes gives 0.5.
                                msg.obj = currentStepPosition
                                        / (double) maxlength;
                                helper.handler.sendMessage(msg);
                            }
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        // An IOException clears ready and ends the loop; other exceptions clear
                        // ready, but the loop continues and sets it again.
                        helper.ready = false;
                        AppManager.log('e', AudioPlayHelper.TAG, e.getLocalizedMessage());
                        break;
                    } catch (Exception e) {
                        helper.ready = false;
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            helper.currentTrack.stop();
            if (!helper.earpieceActive) {
                helper.release();
            } else {
                // routedToEarpiece is cleared before the restart, so one reroute leads to exactly
                // one restart.
                if (helper.routedToEarpiece) {
                    helper.routedToEarpiece = false;
                    helper.startPlaying(false);
                } else {
                    helper.release();
                }
            }
            // playback finished
            Message msg = new Message();
            msg.what = 1001;
            msg.obj = 0;
            if (helper.started) {
                helper.handler.sendMessage(msg);
            }
            // Both flags are reset last, so a later task can run the copy again and is not stopped
            // at once by an old pendingStop.
            helper.ready = false;
            helper.pendingStop = false;
        }
        try {
            is.close();
        } catch (IOException e) {
            AppManager.log('e', AudioPlayHelper.TAG, e.getLocalizedMessage());
        }
    }
}

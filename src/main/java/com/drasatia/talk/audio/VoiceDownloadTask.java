/*
 * Fetches a voice file from a URL into the app's external voices/ directory, named by
 * ToastUtil.fileName(url), and reports through an InputListener on the thread that runs it.
 * onConfirm(1) means the file is available locally, onConfirm(0) means a download began but
 * failed, and onInput carries an exception message. An existing non-empty file counts as a cache
 * hit and is not downloaded again, though the connection and its input stream are opened before
 * that check.
 */
package com.drasatia.talk.audio;

import com.drasatia.talk.callback.InputListener;
import com.drasatia.talk.util.IoUtils2;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class VoiceDownloadTask implements Runnable {
    final AudioPlayHelper helper;
    final String url;
    final InputListener listener;
    VoiceDownloadTask(AudioPlayHelper helper, String url,InputListener listener) {
        this.helper = helper;
        this.url=url;
        this.listener=listener;
    }


    @Override

    public void run() {
        // 1 once the voice file is available locally, 0 otherwise
        int result = 0;
        OutputStream output = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        File ring = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            String cachePath = StorageUtil.getInstance(helper.context)
                    .getAppExternalPath()
                    + "voices/"
                    + ToastUtil.fileName(url);
            ring = new File(cachePath);

            is = conn.getInputStream();
            // On a cache hit the early return skips the copy; finally still closes the stream and
            // disconnects, and because output is null, onConfirm is not sent a second time.
            if (ring.exists() && ring.length() > 0) {
                result = 1;
                listener.onConfirm(result);
                return;
            } else {
                String audioPath = StorageUtil.getInstance(helper.context)
                        .getAppExternalPath()
                        + "voices/";
                File directory = new File(audioPath);
                directory.mkdirs();
                ring.createNewFile();
                output = new FileOutputStream(ring);
                // The buffer is the stream's available() count or 1024 bytes, whichever is larger;
                // for example, 0 available gives 1024.
                byte[] buffer = new byte[Math.max(is.available(), 1024)];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                result = 1;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            listener.onInput(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onInput(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            listener.onInput(e.getMessage());
        } finally {
            // Completion is reported only once an output file was opened, so a failure before that
            // yields only onInput; a failed copy leaves result 0, giving onInput, then
            // onConfirm(0), then deletion of the partial file.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                    listener.onConfirm(result);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If flush or close fails, onConfirm is skipped, only onInput is sent, and the
                    // file is deleted below.
                    result = 0;
                    listener.onInput(e.getMessage());
                }
                if (result == 0) {
                    ring.delete();
                }
            }
            IoUtils2.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

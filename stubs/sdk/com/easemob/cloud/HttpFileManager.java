/*
 * Stand-in for the Easemob SDK's HttpFileManager: downloads a file over plain HTTP into a local
 * path, reporting progress in percent, on the caller's thread.
 */
package com.easemob.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

    public void downloadFile(String remoteUrl, String localFilePath, Map headers, CloudOperationCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(remoteUrl).openConnection();
            if (headers != null) {
                for (Object key : headers.keySet())
                    connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onError("http status " + code);
                return;
            }
            long total = connection.getContentLength();
            File file = new File(localFilePath);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0)
                        callback.onProgress((int) (done * 100 / total));
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onSuccess(localFilePath);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}

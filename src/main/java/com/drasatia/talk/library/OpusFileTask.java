/*
 * Encodes or decodes a file through OpusTool on a new thread, after checking that the input is
 * readable and the output is writable. If the check fails, the callback's onRefresh runs on the
 * caller's thread and no thread starts. Otherwise the integer result from OpusTool goes, on the
 * worker thread, to onLoadStarted for encoding or to onLoadFinished for decoding. The callback may
 * be null.
 */
package com.drasatia.talk.library;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.callback.RefreshListener;
import com.drasatia.talk.util.ToastUtil;
import com.dalvatra.lib.audio.OpusTool;

import java.io.File;

/**
 * OPUS文件编码解码工具
 */
public class OpusFileTask {

    private static final String TAG = "EncodeDecodeFileTask";

    public static void encodeFile(final String inPath, final String outPath, final RefreshListener callback) {
        if (!areFilesValid(inPath, outPath)) {
            if (callback != null) callback.onRefresh();
            AppManager.log('e', TAG, "file error");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = OpusTool.getInstance().encode(inPath, outPath);

                if (callback != null) {
                    callback.onLoadStarted(result);
                }
            }
        }).start();
    }

    public static void decodeFile(final String inPath, final String outPath, final RefreshListener callback) {
        if (!areFilesValid(inPath, outPath)) {
            if (callback != null) callback.onRefresh();
            AppManager.log('e', TAG, "file error");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = OpusTool.getInstance().decode(inPath, outPath);

                if (callback != null) {
                    callback.onLoadFinished(result);
                }
            }
        }).start();
    }

    /**
     * The readability and writability checks come from ToastUtil. A null path would throw in the
     * File constructor before any check runs.
     */
    private static boolean areFilesValid(String input, String output) {
        File inputFile = new File(input);
        File outputFile = new File(output);

        return ToastUtil.isFileReadable(inputFile) && ToastUtil.isFileWritable(outputFile);
    }
}

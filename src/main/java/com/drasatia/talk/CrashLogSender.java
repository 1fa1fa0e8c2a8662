/*
 * Writes ACRA crash reports to a log file on external storage and records the app's current
 * run-time mode when a crash is sent. The constructor sets logFile only when
 * AppManager.logUploadOpen is on and StorageUtil returns an instance. send always calls
 * logNetworkState first. It then writes nothing if the flag is off or no file was set.
 */
package com.drasatia.talk;

import android.content.Context;

import com.drasatia.talk.net.request.RandomMatchRequest;
import com.drasatia.talk.util.StorageUtil;
import com.drasatia.talk.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashLogSender implements ReportSender {
    private File logFile;
    private StorageUtil fileHelper;

    public CrashLogSender(Context context) {
        if (AppManager.logUploadOpen) {
            fileHelper = StorageUtil.getInstance(context);
            if (fileHelper != null) {
                // 错误信息存储位置
                logFile = fileHelper.createExternalFile("logs/", "JuziIm.log");
            }
        }
    }

    @Override
    public void send(CrashReportData errorContent) throws ReportSenderException {
        logNetworkState(); // for 问题跟踪
        if (!AppManager.logUploadOpen || logFile == null) {
            return;
        }
        for (ReportField key : errorContent.keySet()) {
            // The file is reopened in append mode for every report field, so each field is added
            // after earlier reports. An IOException on one field is printed and the loop goes on
            // to the next field.
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
                fos.write("-------------------------------------------------------\n".getBytes());
                fos.write(key.toString().getBytes());
                fos.write("\n".getBytes());
                fos.write(errorContent.get(key).getBytes());
                fos.write("\n".getBytes());
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 记录出错时的当前状态，for 问题跟踪
     */
    private void logNetworkState() {
        // Any exception here is caught, so this step cannot stop the report from being written.
        // Modes 1 and 2 also call RandomMatchRequest.anonymousQuit with a null argument.
        try {
            int state = RunTimeConfig.getInstance().getMode();
            ToastUtil.showToast("当前状态--->" + state);
            AppManager.log('e', "ACRAReporter", "当前状态--->" + state);
            if (state == 1 || state == 2) {
                RandomMatchRequest.anonymousQuit(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

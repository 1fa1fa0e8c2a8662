package com.drasatia.talk.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drasatia.talk.util.ToastUtil;

/**
 * Receives the recorder's and the player's messages for a RecordPopupWindow: 1003 recording
 * started, 1004 recording ended, 1005 volume level (obj), 1006 recording could not start, 1002
 * playback started, 1001 playback finished.
 */
class RecordHandler extends Handler {
    final RecordPopupWindow popup;

    RecordHandler(RecordPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                popup.volumeLayout.setVisibility(View.VISIBLE);
                popup.statusText.setVisibility(View.GONE);
                break;
            case 1004:
                popup.volumeLayout.setVisibility(View.GONE);
                break;
            case 1005:
                popup.volumeImage.setImageLevel((Integer) msg.obj);
                break;
            case 1006:
                ToastUtil.showToast("无法录音，请检查录音权限");
                break;
            case 1002:
                popup.startCountTimer();
                break;
            case 1001:
                // Back to showing the recording's length.
                popup.stopCountTimer();
                popup.elapsedSeconds = 0;
                popup.timeText.setText(popup.formatTime(popup.recordedSeconds));
                break;
            default:
                break;
        }
    }
}

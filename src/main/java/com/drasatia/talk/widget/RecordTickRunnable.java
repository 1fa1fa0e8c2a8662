package com.drasatia.talk.widget;

import com.drasatia.talk.model.RecorderState;

/**
 * One second of recording on the UI thread: counts it, shows it, and finishes the recording when
 * the maximum length is reached.
 */
class RecordTickRunnable implements Runnable {
    final RecordPopupWindow popup;

    RecordTickRunnable(RecordPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.status == RecorderState.STATUS_RECORDING) {
            popup.recordedSeconds++;
            popup.timeText.setText(popup.formatTime(popup.recordedSeconds));
            if (popup.recordedSeconds >= popup.maxRecordSeconds) {
                popup.finishRecording();
            }
        }
    }
}

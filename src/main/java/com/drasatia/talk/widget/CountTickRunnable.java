package com.drasatia.talk.widget;

/**
 * One second of playback on the UI thread: counts it and shows it.
 */
class CountTickRunnable implements Runnable {
    final RecordPopupWindow popup;

    CountTickRunnable(RecordPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.elapsedSeconds++;
        popup.timeText.setText(popup.formatTime(popup.elapsedSeconds));
    }
}

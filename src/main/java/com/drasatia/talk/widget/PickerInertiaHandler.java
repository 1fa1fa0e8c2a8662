package com.drasatia.talk.widget;

import android.os.Handler;
import android.os.Message;

class PickerInertiaHandler extends Handler {

    final PickerView view;

    PickerInertiaHandler(PickerView pickerView) {
        view = pickerView;
    }

    @Override
    public void handleMessage(Message msg) {
        // move the offset back towards zero in steps of 2; once there, stop the task and report the selection
        if (Math.abs(view.offset) < 2.0F) {
            view.offset = 0.0F;
            // Selection is reported only when a task was running, so each settle reports at most
            // once.
            if (view.scrollTask != null) {
                view.scrollTask.cancel();
                view.scrollTask = null;
                view.notifySelected();
            }
        } else {
            // Subtracts 2 in the offset's sign, for example 5 → 3 → 1 → snapped to 0.
            view.offset -= view.offset / Math.abs(view.offset) * 2.0F;
        }
        view.invalidate();
    }
}

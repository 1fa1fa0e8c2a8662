/*
 * Drives hold-to-record voice input from touch events. A press caches the voice area's screen
 * rectangle. Releasing inside it stops the recording, while releasing outside or a cancel event
 * cancels it, and both reset the voice button. Moves tell the wrapper's record listener when the
 * finger leaves or re-enters the area. Returning false lets the touched view's own handling run as
 * well.
 */
package com.drasatia.talk.viewholder;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.util.ToastUtil;

class UserActiveTouchListener implements View.OnTouchListener {
    /**
     * The owner of this
     */
    final UserActiveBtnWrapper owner;

    /**
     * A screen-coordinate rectangle compared with raw event coordinates, so the check does not
     * depend on where the touched view sits.
     */
    RectF touchArea;
    boolean leftArea;
    boolean enteredArea;

    UserActiveTouchListener(UserActiveBtnWrapper wrapper) {
        owner = wrapper;
        leftArea = false;
        enteredArea = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AppManager.log('w', "UserActiveBtnWrapper", "touch event down");
                // Re-read on every press so the area's current on-screen position is used, even
                // after a layout change.
                touchArea = ToastUtil.getScreenRect(owner.toolbox.getVoiceArea());
                break;

            case MotionEvent.ACTION_UP:
                AppManager.log('w', "UserActiveBtnWrapper", "touch event up");
                float upX = event.getRawX();
                float upY = event.getRawY();
                // If no press set touchArea, neither stop nor cancel is called, yet the button is
                // still reset below.
                if (touchArea != null) {
                    if (!touchArea.contains(upX, upY)) {
                        owner.voiceRecorder.cancelRecording();
                    } else {
                        owner.voiceRecorder.stopRecording();
                    }
                }
                owner.toolbox.updateVoiceButton(owner.activity, false);
                break;

            case MotionEvent.ACTION_CANCEL:
                AppManager.log('w', "UserActiveBtnWrapper", "touch event canceled");
                owner.toolbox.updateVoiceButton(owner.activity, false);
                // The button is reset before the cancel, the reverse of the order used on release.
                owner.voiceRecorder.cancelRecording();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                if (touchArea != null) {
                    // leftArea makes onRecordPrepared (ready to cancel) fire once per exit, because
                    // later outside moves fall into this branch and match nothing. enteredArea makes
                    // onRecordStopped (back inside) fire once per entry, including the first inside
                    // move after a press. The flags are not reset between gestures.
                    if (leftArea || touchArea.contains(moveX, moveY)) {
                        if (!enteredArea && touchArea.contains(moveX, moveY)) {
                            owner.recordListener.onRecordStopped();
                            leftArea = false;
                            enteredArea = true;
                        }
                    } else {
                        owner.recordListener.onRecordPrepared();
                        leftArea = true;
                        enteredArea = false;
                    }
                }
                break;
        }
        // Returning false does not consume the event, so the view's own touch handling also
        // receives it.
        return false;
    }

}

/*
 * Connects the IM toolbox's emoji panel to the comment box on the daily status screen. When an
 * emoji is selected, its summary text is appended to the toolbox's message edit field rather than
 * being sent. Unlock requests, face sends, store links and package selections are ignored, because
 * their handlers are empty.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

/**
 * Appends the selected emoji message summary into the comment edit text.
 */
class FaceSelectListener implements ToolboxCallback {

    FaceSelectListener(SomeoneDailyStatusActivity activity) {
        this.activity = activity;
    }

    final SomeoneDailyStatusActivity activity;

    @Override
    public void onEmojiSelected(ToolMessage m) {
        activity.imToolBox.getMessageEdit().append(m.getSummary());
    }

    @Override
    public void onEmojiUnlockRequired(ToolMessage m) {
    }

    @Override
    public void sendFace(Faceicon faceicon, int index) {
    }

    @Override
    public void onStoreUrl(String url) {
    }

    @Override
    public void onPackageSelected(FunctionItem item) {
    }
}

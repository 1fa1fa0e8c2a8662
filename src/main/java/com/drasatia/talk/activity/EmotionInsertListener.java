/*
 * Feeds the emoji toolbox of DailyStatusDetailActivity: selecting an emoji appends its text to the
 * comment input. The other toolbox callbacks are empty, so store links, packages, locked emoji and
 * face sending do nothing on this screen.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

class EmotionInsertListener implements ToolboxCallback {
    final DailyStatusDetailActivity activity;

    EmotionInsertListener(DailyStatusDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStoreUrl(String url) {

    }

    @Override
    public void onPackageSelected(FunctionItem item) {

    }

    @Override
    public void onEmojiSelected(ToolMessage m) {
        // The emoji's summary text is appended at the end of the input, not inserted at the
        // cursor.
        activity.inputToolbox.getMessageEdit().append(m.getSummary());
    }

    @Override
    public void onEmojiUnlockRequired(ToolMessage m) {

    }

    @Override
    public void sendFace(Faceicon faceicon, int size) {

    }
}

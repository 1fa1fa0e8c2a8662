/*
 * Feeds the emoji toolbox of FriendDailyStatusActivity: selecting an emoji appends its text to the
 * message input. The other toolbox callbacks are empty, so store links, packages, locked emoji and
 * face sending do nothing on this screen.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.imtoolbox.callback.ToolboxCallback;
import com.drasatia.talk.imtoolbox.module.Faceicon;
import com.drasatia.talk.imtoolbox.module.FunctionItem;
import com.drasatia.talk.imtoolbox.module.ToolMessage;

class FriendEmotionInsertListener implements ToolboxCallback {
    final FriendDailyStatusActivity activity;

    FriendEmotionInsertListener(FriendDailyStatusActivity activity) {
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
        activity.imToolBox.getMessageEdit().append(m.getSummary());
    }

    @Override
    public void onEmojiUnlockRequired(ToolMessage m) {

    }

    @Override
    public void sendFace(Faceicon faceicon, int size) {

    }
}

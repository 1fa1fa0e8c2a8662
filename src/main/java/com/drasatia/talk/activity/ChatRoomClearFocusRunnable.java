/*
 * Hides the cursor and clears the selected state of the room-name field once the Enter key handler
 * has posted it.
 */
package com.drasatia.talk.activity;

class ChatRoomClearFocusRunnable implements Runnable {

    final ChatRoomEnterKeyListener parent;

    ChatRoomClearFocusRunnable(ChatRoomEnterKeyListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.nameEdit.setCursorVisible(false);
        parent.activity.nameEdit.setSelected(false);
    }

}

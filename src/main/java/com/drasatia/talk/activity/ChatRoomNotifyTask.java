/*
 * Shows the text of a chat room notification as a toast, reading it from the model stored at
 * construction.
 */
package com.drasatia.talk.activity;

import com.drasatia.talk.entity.notify.ChatRoomNotifyModel;
import com.drasatia.talk.util.ToastUtil;

class ChatRoomNotifyTask implements Runnable {

    final ChatRoomNotifyModel model;

    final ChatRoomActivity activity;

    ChatRoomNotifyTask(ChatRoomActivity activity, ChatRoomNotifyModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void run() {
        ToastUtil.showToast(model.getContent());
    }

}

package com.drasatia.talk.hx.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.drasatia.talk.hx.activity.ShowBigImage;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.io.File;

/**
 * Opens an image row's picture in ShowBigImage: the local file ("uri") when it is there, else the
 * remote address ("remotepath") to download. A received one-to-one image is acked as read first.
 */
class ImageClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final String localPath;
    final EMMessage message;
    final String remotePath;

    ImageClickListener(ChatAdapter adapter, String localPath, EMMessage message, String remotePath) {
        this.adapter = adapter;
        this.localPath = localPath;
        this.message = message;
        this.remotePath = remotePath;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ShowBigImage.class);
        File file = localPath == null ? null : new File(localPath);
        if (file != null && file.exists()) {
            intent.putExtra("uri", Uri.fromFile(file));
        } else {
            intent.putExtra("remotepath", remotePath);
        }
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                && message.getChatType() != EMMessage.ChatType.GroupChat) {
            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
            message.isAcked = true;
        }
        adapter.activity.startActivity(intent);
    }
}

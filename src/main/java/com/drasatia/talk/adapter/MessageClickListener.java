/*
 * On a voice message tap, plays it, or stops it if it is already playing, through the
 * ChatAdapter's shared player state; further taps are ignored until ChatAdapter.MSG_ENABLE arrives
 * after the delay.
 */
package com.drasatia.talk.adapter;

import android.view.View;

import com.drasatia.talk.entity.JuziMessage;

class MessageClickListener implements View.OnClickListener {
	final ChatAdapter holder;
	final JuziMessage message;
	final int position;
	final ChatAdapter.ViewHolder callback;

	MessageClickListener(ChatAdapter holder, JuziMessage message, int position, ChatAdapter.ViewHolder callback) {
		this.holder = holder;
		this.message = message;
		this.position = position;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
        if(holder.enabled) {
            // 禁用按钮
            holder.setEnabled(false);
            holder.handler.sendEmptyMessageDelayed(ChatAdapter.MSG_ENABLE, ChatAdapter.delay);
            // Tapping another message while one plays resets the old progress before the new one
            // starts; tapping the same message only stops it.
            if (holder.playCallback.playing) {
                // 再次点击正在播放的语音则停止
                if (holder.playCallback.isSameMessage(message.getMessageId())) {
                    holder.audioPlayer.stop();
                    return;
                }
                holder.playCallback.resetProgress();
            }
            holder.playVoice(message, position);
            holder.playCallback.setHolder(callback);
            holder.updateUnreadBadge(message, callback);
        }
	}
}

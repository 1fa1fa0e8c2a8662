package com.drasatia.talk.dao;

import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.DbOperation;

/**
 * Database change callbacks, one method per watched entity, and only these seven entities are
 * reported. The entry can be null for bulk changes, as DeleteDailyStatusTask does for reminders.
 */
public interface ChangeListener {

	/**
	 * 用户信息变化
	 * @param op
	 * @param entry
	 */
	void onUserBasicChanged(DbOperation op, UserBasic entry);
	
	/**
	 * 发现消息变化
	 * @param op
	 * @param entry
	 */
	void onMessageReminderChanged(DbOperation op, MessageReminder entry);

	/**
	 * 好友关系变化
	 * @param op
	 * @param entry
	 */
	void onFriendRelationChanged(DbOperation op, FriendRelation entry);

	/**
	 * 日记变化消息
	 * @param op
	 * @param entry
	 */
	void onDailyStatusChanged(DbOperation op, DailyStatus entry);
	
	/**
	 * 日记评论变化消息
	 * @param op
	 * @param entry
	 */
	void onDailyStatusCommentChanged(DbOperation op, DailyStatusComment entry);
	
	/**
	 * 红包变化消息
	 * @param op
	 * @param entry
	 */
	void onHongbaoResChanged(DbOperation op, HongbaoRes entry);

	/**
	 * 聊天消息变化消息
	 * @param op
	 * @param entry
	 */
	void onJuziMessageChanged(DbOperation op, JuziMessage entry);
	
}

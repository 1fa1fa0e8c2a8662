/*
 * Models a chat-room invitation message keyed by message id, carrying sender and receiver ids, the
 * room's id, number and name, the invitation text and an extra string. getByMsgId reads it from
 * the local SQLite store, either directly on the calling thread or through a ChatRoomInviteTask
 * handed to querySyncInBack.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.dao.JuziSqliteManager;

import java.lang.reflect.Field;
import java.util.List;

/** 直播邀请 */
public class ChatRoomInvite extends BaseMsgExtra {

	private String msgId;
	private long fromUserId;// 邀請者
	private long toUserId;// 被邀請者
	private long chatRoomId;// 直播間编号
	private long chatRoomNum;// 直播间号
	private String chatRoomName;// 直播间名称
	private String content;// 邀請細瑣
	private String extra;// 额外属性

	public ChatRoomInvite() {
	}

	/**
	 * Sets only the message id; the numeric ids stay 0 and the other strings stay null.
	 */
	public ChatRoomInvite(String msgId) {
		this.msgId = msgId;
	}

	public ChatRoomInvite(String msgId, long fromUserId, long toUserId,
			long chatRoomId, long chatRoomNum, String chatRoomName,
			String content, String extra) {
		this.msgId = msgId;
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.chatRoomId = chatRoomId;
		this.chatRoomNum = chatRoomNum;
		this.chatRoomName = chatRoomName;
		this.content = content;
		this.extra = extra;
	}

	@Override
	public String getMsgId() {
		return msgId;
	}

	@Override
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Left empty, so this type adds no entries to the list passed in.
	 */
	@Override
	protected void putField(Field[] infoFields, List<JuziMsgExtra> list)
			throws IllegalAccessException, IllegalArgumentException {
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getToUserId() {
		return toUserId;
	}

	public void setToUserId(long toUserId) {
		this.toUserId = toUserId;
	}

	public long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public long getChatRoomNum() {
		return chatRoomNum;
	}

	public void setChatRoomNum(long chatRoomNum) {
		this.chatRoomNum = chatRoomNum;
	}

	public String getChatRoomName() {
		return chatRoomName;
	}

	public void setChatRoomName(String chatRoomName) {
		this.chatRoomName = chatRoomName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 获取直播邀请信息, (使用同步锁机制)
	 */
	public static ChatRoomInvite getByMsgId(String msgId, boolean lock) {
		ChatRoomInvite inviteModel = null;
		// A null id skips both lookups and returns null; unlike the red packet lookup, no default
		// model is built when nothing is found, so callers must handle a null result.
		if (msgId != null) {
			if (lock) {
				// With lock set, the lookup goes through querySyncInBack with a task built from
				// the message id instead of calling the database manager on this thread.
				inviteModel = querySyncInBack(new ChatRoomInviteTask(msgId));
			} else {
				inviteModel = JuziSqliteManager.initDefaultDbName()
						.getChatRoomInvite(msgId);
			}
		}
		return inviteModel;
	}

}

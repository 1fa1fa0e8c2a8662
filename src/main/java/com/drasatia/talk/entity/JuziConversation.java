/*
 * Holds one conversation-list entry that greenDAO persists: the last message summary, unread
 * count, timestamps and a conversation type. It turns these into display text, avatar URIs, names
 * and gender. __setDaoSession must run before getMessages, delete, update or refresh, or they
 * throw DaoException. The static createId and parseId convert between a user or chat room id and
 * the stored id, adding or removing a prefix for chat rooms. getLastMessageAuto goes through
 * getMsgContentWithGroup and then getMsgContent, which may look up hongbao or relation request
 * records by messageId and reads string resources through JuziApplication.mContext.
 */
package com.drasatia.talk.entity;

import de.greenrobot.dao.DaoException;

import android.content.Context;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.dao.JuziConversationDao;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.ToastUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Date;
import java.util.List;

public class JuziConversation extends BaseEntity {

	/**
	 * Values for conversationType; getConversationType and getMessageType report a null field as
	 * -1, the same value as TYPE_UNKNOW.
	 */
	public static final int TYPE_UNKNOW = -1;
	public static final int TYPE_SYSTEM = 0;
	public static final int TYPE_CALL_APPLY = 1;
	public static final int TYPE_CONTACT_RECORD = 2;
	public static final int TYPE_STRANGER = 3;
	public static final int TYPE_CHAT_ROOM = 4;
	public static final String NOTIFICATION_CONTENT_SYSTEM_MUL = "您有一条系统消息";
	public static final String SESSION_TYPE_SYSTEM = "SYSTEM";// 系统小助手
	public static final String SESSION_TYPE_STRANGER = "PRESENT";// 陌生人
	public static final String SESSION_TYPE_CALL_APPLY = "CALLAPPLY";// 通话申请消息
	/**
	 * Added by createId and removed by parseId, but only for TYPE_CHAT_ROOM.
	 */
	private static final String CHAT_ROOM_SESSION_HEADER = "ChatRoom";
	private static final long serialVersionUID = -6800834803443667595L;

	private String id;
	private Long userId;
	private String messageId;
	private UserBasic basic;
	private String lastMessage;
	private String lastDate;
	private String modifyDate;
	/**
	 * Epoch milliseconds; getDisplayLastDate formats modifyStamp, not the lastDate or modifyDate
	 * strings.
	 */
	private long createStamp;
	private long modifyStamp;
	private Integer messageType;
	private String extraJson;
	private Integer unreadCount;
	private Integer conversationType;
	/**
	 * Starts at -1; setLastMsgSendStatus routes its value through getSafety before storing it.
	 */
	private int lastMsgSendStatus = -1;

	/**
	 * 不持久化到数据库
	 */
	private ChatRoomBasicInfoRes chatRoomModel;

	/**
	 * Supplies the direction and sender used by the summary helpers; it is not an argument of the
	 * full constructor.
	 */
	private JuziMessage juziMessage;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient JuziConversationDao myDao;

	/**
	 * Cached to-many list, filled lazily by getMessages and cleared by resetMessages.
	 */
	private List<JuziMessage> messages;

	/**
	 * Reads the clock twice, so the two stamps can differ by a millisecond.
	 */
	public JuziConversation() {
		this(System.currentTimeMillis(), System.currentTimeMillis());
	}

	public JuziConversation(String id) {
		this.id = id;
		modifyStamp = createStamp = System.currentTimeMillis();
	}

	public JuziConversation(long create, long modify) {
		this.createStamp = create;
		this.modifyStamp = modify;
	}

	/**
	 * Takes every persisted column; basic, chatRoomModel and juziMessage stay null until set.
	 */
	public JuziConversation(String id, Long userId, String messageId, String lastMessage, String lastDate,
			String modifyDate, Integer unreadCount, Integer conversationType, Integer messageType, String extraJson,
			Integer lastMsgSendStatus, long createStamp, long modifyStamp) {
		this.id = id;
		this.userId = userId;
		this.messageId = messageId;
		this.lastMessage = lastMessage;
		this.lastDate = lastDate;
		this.modifyDate = modifyDate;
		this.unreadCount = unreadCount;
		this.conversationType = conversationType;
		this.messageType = messageType;
		this.extraJson = extraJson;
		this.lastMsgSendStatus = lastMsgSendStatus;
		this.createStamp = createStamp;
		this.modifyStamp = modifyStamp;
	}

	/**
	 * Passing null detaches the entity; myDao always follows daoSession, so the DAO methods then
	 * throw.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getJuziConversationDao() : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getUserId() {
		// A null userId is reported as -1, so callers cannot tell "unset" from a real -1.
		return userId == null ? -1 : userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public UserBasic getBasic() {
		return basic;
	}

	public void setBasic(UserBasic basic) {
		this.basic = basic;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public long getCreateStamp() {
		return createStamp;
	}

	public void setCreateStamp(long createStamp) {
		this.createStamp = createStamp;
	}

	public long getModifyStamp() {
		return modifyStamp;
	}

	public void setModifyStamp(long modifyStamp) {
		this.modifyStamp = modifyStamp;
	}

	public Integer getMessageType() {
		return messageType == null ? -1 : messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public String getExtraJson() {
		return extraJson;
	}

	public void setExtraJson(String extraJson) {
		this.extraJson = extraJson;
	}

	public int getLastMsgSendStatus() {
		return lastMsgSendStatus;
	}

	public void setLastMsgSendStatus(Integer lastMsgSendStatus) {
		this.lastMsgSendStatus = getSafety(lastMsgSendStatus);
	}

	/**
	 * A null count is reported as 0.
	 */
	public Integer getUnreadCount() {
		return unreadCount == null ? 0 : unreadCount;
	}

	public void setUnreadCount(Integer unreadCount) {
		this.unreadCount = unreadCount;
	}

	public Integer getConversationType() {
		return conversationType == null ? -1 : conversationType;
	}

	public void setConversationType(Integer conversationType) {
		this.conversationType = conversationType;
	}

	/** To-many relationship, resolved on first access (and after reset). */
	public List<JuziMessage> getMessages() {
		// The query runs outside the lock, so two threads may both query; only the first result is
		// kept and later ones are dropped.
		if (messages == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}

			// Looks messages up by this id, which for chat rooms still carries the "ChatRoom"
			// prefix.
			List<JuziMessage> messagesNew = daoSession.getJuziMessageDao().queryBySessionId(id);
			synchronized (this) {
				if (messages == null) {
					messages = messagesNew;
				}
			}
		}
		return messages;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
	public synchronized void resetMessages() {
		messages = null;
	}

	/**
	 * Deletes this entity through its DAO. Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Updates this entity through its DAO. Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Refreshes this entity through its DAO. Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Returns "HH:mm" when modifyStamp falls on the current day, and "MM-dd" otherwise.
	 */
	public String getDisplayLastDate() {
		String today = DateUtil.formatDate("yyyy-MM-dd");
		Date modifyDate = new Date(modifyStamp);
		if (today.equals(DateUtil.formatDate(modifyDate))) {
			return DateUtil.formatDate(modifyDate, "HH:mm");
		}
		return DateUtil.formatDate(modifyDate, "MM-dd");
	}

	/**
	 * Same effect as setConversationType, but it takes a primitive and so can never store null.
	 */
	public void setType(int type) {
		this.conversationType = type;
	}

	public void setExtra(String extra) {
		this.extraJson = extra;
	}

	public ChatRoomBasicInfoRes getChatRoomModel() {
		return this.chatRoomModel;
	}

	public void setChatRoomModel(ChatRoomBasicInfoRes model) {
		this.chatRoomModel = model;
	}

	public String getHeaderThumbAuto() {
		String url = "";
		// Switching on the Integer unboxes it, so conversationType must not be null here, or a
		// NullPointerException follows.
		switch (conversationType) {
		case TYPE_CONTACT_RECORD:
			if (basic != null) {
				if (basic.isBanned()) {
					url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.user_default_banned));
				} else {
					url = basic.getHeaderThumb();
				}
			}
			break;
		case TYPE_SYSTEM:
			url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.juzi_assis));
			break;
		case TYPE_CALL_APPLY:
			url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.juzi_apply));
			break;
		case TYPE_STRANGER:
			url = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.juzi_enchant));
			break;
		// Chat rooms and unknown types return the empty string.
		default:

			break;
		}
		return url;
	}

	/**
	 * Example: userId 42 gives "42" for most types and "ChatRoom42" for TYPE_CHAT_ROOM.
	 */
	public static String createId(long userId, int conversationType) {
		return createId(String.valueOf(userId), conversationType);
	}

	public static String createId(String userId, int conversationType) {
		String id = userId;
		switch (conversationType) {
		case TYPE_CHAT_ROOM:
			id = String.format("%s%s", CHAT_ROOM_SESSION_HEADER, userId);
			break;
		default:
			break;
		}
		return id;
	}

	public static String parseId(String id, int conversationType) {
		switch (conversationType) {
		case TYPE_CHAT_ROOM:
			// Removes the prefix's length without checking that the prefix is present;
			// "ChatRoom42" becomes "42", and an id shorter than the prefix throws
			// StringIndexOutOfBoundsException.
			id = id.substring(CHAT_ROOM_SESSION_HEADER.length(), id.length());
			break;
		default:
			break;
		}
		return id;
	}

	/**
	 * "ChatRoom42" becomes 42; anything after the prefix that is not numeric throws
	 * NumberFormatException.
	 */
	public static long parseChatRoomId(String id) {
		return Long.parseLong(parseId(id, TYPE_CHAT_ROOM));
	}

	public String getContactAuto() {
		String name = "";
		// Unboxes conversationType, so it must be non-null, as in getHeaderThumbAuto.
		switch (conversationType) {
		case TYPE_SYSTEM:
			name = JuziApplication.mContext.getString(R.string.juziAssistantTitle);
			break;
		case TYPE_CALL_APPLY:
			name = JuziApplication.mContext.getString(R.string.juziCallApply);
			break;
		case TYPE_STRANGER:
			name = JuziApplication.mContext.getString(R.string.anonymousPresentTitle);
			break;
		case TYPE_CONTACT_RECORD:
			if (basic != null) {
				// A banned contact shows no name.
				if (basic.isBanned()) {
					name = "";
				} else {
					name = basic.getDisplayName();
				}
				break;
			}
			// without a user basic, falls through to the chat room name
		case TYPE_CHAT_ROOM:
			// A chat room, or a contact record without basic, that has no chatRoomModel falls into
			// default and keeps "".
			if (chatRoomModel != null) {
				name = chatRoomModel.getChatRoomName();
				break;
			}
		default:

			break;
		}

		return name;
	}

	/**
	 * Static variant that needs no instance or Context; it uses literal titles and returns "" for
	 * every other type.
	 */
	public static String getContactAuto(int conversationType) {
		String name = "";
		switch (conversationType) {
		case TYPE_SYSTEM:
			name = "蓝鲸小助手";
			break;
		case TYPE_CALL_APPLY:
			name = "通话申请";
			break;
		default:

			break;
		}

		return name;
	}

	public String getLastMessageAuto() {
		// The comparison unboxes conversationType, so a null type throws here.
		if (conversationType == JuziConversation.TYPE_STRANGER) {
			String name = "";
			if (basic == null) {
				name = "";
			} else {
				name = basic.getNickName();
			}
			switch (getMessageType()) {
			// A null juziMessage counts as received, so the text names the other user as the
			// giver.
			case 7: // gift
				return juziMessage == null || juziMessage.getDirection() != JuziMessage.MSG_SEND ? String.format("%s赠送了您礼物", name)
						: String.format("我赠送了%s礼物", name);
			case 8: // decoration
				return juziMessage == null || juziMessage.getDirection() != JuziMessage.MSG_SEND ? String.format("%s赠送了您装扮", name)
						: String.format("我赠送了%s装扮", name);
			default:
				// Other message types are prefixed with the other user's nickname and then the
				// getMsgContent text.
				return String.format("我与%s的消息 : %s", name, getMsgContent());
			}
		}
		return getMsgContentWithGroup();
	}

	private String getMsgContentWithGroup() {
		String name = "";
		String msgContent = getMsgContent();
		// A sender prefix is added only for chat rooms whose message has a sender basic; outgoing
		// messages use the signed-in user's nickname.
		if (conversationType == JuziConversation.TYPE_CHAT_ROOM && juziMessage != null && juziMessage.getBasic() != null) {
			if (juziMessage.getDirection() == JuziMessage.MSG_SEND) {
				name = JuziApplication.getUserInfo().getUser().getUserBasic().getNickName();
				return String.format("%s：%s", name, msgContent);
			} else {
				if (juziMessage.getBasic() != null) {
					name = juziMessage.getBasic().getDisplayName();
					return String.format("%s：%s", name, msgContent);
				}
			}
		}
		return msgContent;
	}

	private String getMsgContent() {
		Context context = JuziApplication.mContext;
		String msgContent;
		// getMessageType maps null to -1, which lands in default and shows lastMessage unchanged.
		switch (getMessageType()) {
		case 5: // image
			msgContent = context.getString(R.string.IMPic);
			break;
		case 9: // voice
			msgContent = context.getString(R.string.IMVoice);
			break;
		// In contact records the text comes from getHongbaoHint, which looks up the hongbao record
		// by messageId.
		case 2: // hongbao; other conversation types fall through to the face text
			if (conversationType == TYPE_CHAT_ROOM) {
				msgContent = context.getString(R.string.IMGroupHongbao);
				break;
			} else if (conversationType == TYPE_CONTACT_RECORD) {
				msgContent = getHongbaoHint();
				break;
			}
		case 3: // face
			msgContent = context.getString(R.string.IMFace);
			break;
		case 7: // gift
			msgContent = context.getString(R.string.IMPresent);
			break;
		case 8: // decoration
			msgContent = context.getString(R.string.IMDecorate);
			break;
		case 10: // relation request
			// Text is built from the stored relation request, with lastMessage as the fallback
			// when none is found.
			msgContent = getRelationRequestHint(context);
			break;
		default:
			msgContent = lastMessage;
		}
		return msgContent;
	}

	private String getRelationRequestHint(Context context) {
		// Looks the request up by messageId; a null result makes the method return lastMessage.
		UserRelationRequest relationRequest = UserRelationRequest.getByMsgId(messageId, true);
		if (relationRequest != null) {
			return UserRelationRequest.getContent(context, relationRequest.getRelationType(), relationRequest.getStatus());
		}
		return lastMessage;
	}

	public String getHongbaoHint() {
		// With no record for messageId, the method skips every branch and returns lastMessage.
		HongbaoRes hongbao = HongbaoRes.querySyncInBack(messageId);
		if (hongbao != null) {
			String nickName = "";
			if (basic != null) {
				nickName = basic.getNickName();
			}
			// An empty or missing nickname is replaced by a placeholder before it is formatted
			// into the text.
			if (ToastUtil.isEmpty(nickName)) {
				nickName = "未知";
			}
			// When the current user sent the hongbao, "to" phrasing is used, and SENT formats
			// lastMessage rather than the nickname; otherwise "from" phrasing is used.
			if (hongbao.getFromUserId() == JuziApplication.getUid()) {
				switch (hongbao.getStatusEnum()) {
				case SENT:
					return String.format(HongbaoRes.SENT_TO, lastMessage);
				case RECEIVED:
					return String.format(HongbaoRes.RECEIVED_TO, nickName);
				case OVERDATE:
					return String.format(HongbaoRes.OUTDATE_TO, nickName);
				// Statuses other than SENT, RECEIVED and OVERDATE fall out of the switch and
				// return lastMessage.
				default:
					break;
				}
			} else {
				switch (hongbao.getStatusEnum()) {
				case SENT:
					return HongbaoRes.SENT_FROM;
				case RECEIVED:
					return String.format(HongbaoRes.RECEIVED_FROM, nickName);
				case OVERDATE:
					return HongbaoRes.OUTDATE_FROM;
				default:
					break;
				}
			}
		}
		return lastMessage;
	}

	/**
	 * Only contact records with a loaded basic report a real gender; every other case returns
	 * UserBasic.GENDER_DEFAULT.
	 */
	public int getGenderAuto() {
		int gender = UserBasic.GENDER_DEFAULT;
		// Unboxes conversationType, so a null type throws here as well.
		switch (conversationType) {
		case TYPE_CONTACT_RECORD:
			if (basic != null) {
				gender = basic.getGender();
			}
			break;
		default:

			break;
		}

		return gender;
	}

	public JuziMessage getJuziMessage() {
		return juziMessage;
	}

	public void setJuziMessage(JuziMessage juziMessage) {
		this.juziMessage = juziMessage;
	}
}

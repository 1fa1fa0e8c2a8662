/*
 * Stores and queries one user's local chat and social data through greenDAO tables: messages,
 * conversations, friend relations, user profiles, status posts with their images, comments and
 * praises, reminders, and message attachments such as hongbao, presents, decorations, relation
 * requests and chat-room invites. A single instance is handed out by resolveDbName; the DAO
 * getters, helper, LOCK2, the listener list and the notify methods are not declared here and so
 * come from BaseSQLManager. Saving a message fans out in a fixed order: the sender profile is
 * stored, the message row is inserted, its extra goes to the table chosen by message type, the
 * owning conversation row is rebuilt from the message, and observers are told unless the caller's
 * suppress flag is set. Many methods only queue a task object on BackgroundExecutor and return at
 * once, while three status getters block up to two seconds on a background Future.
 */
package com.drasatia.talk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.ChatRoomActivity;
import com.drasatia.talk.entity.BaseMsgExtra;
import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.entity.ChatRoomDetailInfoRes;
import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.entity.ChatRoomRelationModel;
import com.drasatia.talk.entity.CommonImg;
import com.drasatia.talk.entity.DailyPraiseUser;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.DailyStatusPraiseRes;
import com.drasatia.talk.entity.DailyStatusRes;
import com.drasatia.talk.entity.DecorationModel;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.PresentModel;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.UserCondition;
import com.drasatia.talk.entity.UserRelationRequest;
import com.drasatia.talk.entity.dao.ChatRoomBasicInfoResDao;
import com.drasatia.talk.entity.dao.ChatRoomHongbaoModelDao;
import com.drasatia.talk.entity.dao.ChatRoomInviteDao;
import com.drasatia.talk.entity.dao.ChatRoomRelationModelDao;
import com.drasatia.talk.entity.dao.CommonImgDao;
import com.drasatia.talk.entity.dao.DailyPraiseUserDao;
import com.drasatia.talk.entity.dao.DailyStatusCommentDao;
import com.drasatia.talk.entity.dao.DailyStatusDao;
import com.drasatia.talk.entity.dao.DecorationModelDao;
import com.drasatia.talk.entity.dao.FriendRelationDao;
import com.drasatia.talk.entity.dao.HongbaoResDao;
import com.drasatia.talk.entity.dao.JuziConversationDao;
import com.drasatia.talk.entity.dao.JuziMessageDao;
import com.drasatia.talk.entity.dao.MessageReminderDao;
import com.drasatia.talk.entity.dao.PresentModelDao;
import com.drasatia.talk.entity.dao.UserBasicDao;
import com.drasatia.talk.entity.dao.UserRelationRequestDao;
import com.drasatia.talk.hx.util.EMMessageConverter;
import com.drasatia.talk.im.codec.UserInfoRequestHandler;
import com.drasatia.talk.im.messaging.IMSender;
import com.drasatia.talk.library.ChatRoomManager;
import com.drasatia.talk.model.ChatRole;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.receiver.GlobalNotifyReceiver;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JuziSqliteManager extends BaseSQLManager {

	/**
	 * Log tag used by every AppManager.log call in this class.
	 */
	public static final String TAG2 = "com.drasatia.talk.db.JuziSqliteManager";
	/**
	 * Process-wide manager created by resolveDbName and set back to null by onDatabaseReady, after
	 * which the next resolveDbName builds a new one.
	 */
	private static JuziSqliteManager sInstance;
	/**
	 * Compiled lookup queries, one per attachment table, built under LOCK2 by the first lookup
	 * with that lookup's key bound as parameter 0; later lookups take a per-thread copy and rebind
	 * the key instead of building the SQL again.
	 */
	private de.greenrobot.dao.query.Query<HongbaoRes> hongbaoCache;
	private de.greenrobot.dao.query.Query<ChatRoomHongbaoModel> chatRoomHongbaoCache;
	private de.greenrobot.dao.query.Query<PresentModel> presentCache;
	private de.greenrobot.dao.query.Query<DecorationModel> decorationCache;
	private de.greenrobot.dao.query.Query<UserRelationRequest> relationRequestCache;
	private de.greenrobot.dao.query.Query<ChatRoomInvite> chatRoomInviteCache;
	public boolean hasPendingRefresh;
	/**
	 * Raised by updateMessageReminder, getUnreadReminderCount and getReminderCount; only
	 * markAllRemindersRead lowers it again.
	 */
	public boolean hasUnreadReminder;

	/**
	 * Private so the only way to get a manager is resolveDbName; both flags start false.
	 */
	private JuziSqliteManager(long userId, String dbName) {
		super(userId, dbName);
		hasPendingRefresh = false;
		hasUnreadReminder = false;
	}

	/**
	 * Passes user id -1 and a null name, so if no manager exists yet one is created with those
	 * values; otherwise the existing manager is returned unchanged.
	 */
	public static JuziSqliteManager initDefaultDbName() {
		return resolveDbName(-1, null);
	}

	/**
	 * 获取单例,首次调用时以给定参数创建
	 * @param whatever 用户id
	 * @param dbName 数据库名
	 * @return sInstance实例
	 */
	public static JuziSqliteManager resolveDbName(long whatever, String dbName) {
		// The arguments matter only when no instance exists: after resolveDbName(7, "a"), a call
		// resolveDbName(42, "b") still returns the manager built for 7 and "a".
		if (sInstance == null) {
			sInstance = new JuziSqliteManager(whatever, dbName);
		}
		// The logged name is the argument of this call, which can differ from the name the
		// existing instance was built with.
		AppManager.log('d', TAG2, String.format("instance-->%s\ndb name-->%s", sInstance.toString(), dbName));
		return sInstance;
	}

	/**
	 * 注册观察者
	 * @param observer
	 */
	public void addObserver(ChangeListener observer) {
		// Null is ignored; the log shows how many listeners are registered after the add.
		if (observer != null) {
			listeners.add(observer);
			AppManager.log('d', TAG2, "注册观察者,观察者数量--->" + listeners.size());
		}
	}
	
	public void removeObserver(ChangeListener observer) {
		if (observer != null) {
			listeners.remove(observer);
			AppManager.log('d', TAG2, "注销观察者,观察者数量--->" + listeners.size());
		}
	}

	/**
	 * An UPDATE with no message attached, so observers learn only that something changed, not
	 * which row.
	 */
	public void notifyUpdate() {
		notifyMessage(DbOperation.UPDATE, (JuziMessage) null);
	}

	/**
	 * 将自己发出且发送状态为0的消息的发送状态置为2,<br>
	 * 同时将私聊会话中最后消息发送状态为0的置为2
	 */
	public void markMessagesSeen() {
		// Raw SQL changes every matching row in one statement without loading any entity; column
		// names come from the DAO Properties while the table name is written literally.
		String updateMessages = "update JUZI_MESSAGE_NEW set " + JuziMessageDao.Properties.MessageStatus.columnName + " = 2 where (" + JuziMessageDao.Properties.MessageStatus.columnName + " = 0 and " + JuziMessageDao.Properties.Direction.columnName + " = 0)";
		getJuziMessageDao().getDatabase().execSQL(updateMessages);
		// Only conversation type 2 rows are touched, keeping the last-message send status of those
		// conversations in step with the message rows changed above.
		String updateConversations = "update JUZI_CONVERSATION set " + JuziConversationDao.Properties.LastMsgSendStatus.columnName + " = 2 where (" + JuziConversationDao.Properties.LastMsgSendStatus.columnName + " = 0 and " + JuziConversationDao.Properties.ConversationType.columnName + " = 2)";
		getJuziConversationDao().getDatabase().execSQL(updateConversations);
	}
	
	/**
	 * 在后台线程中刷新所有会话
	 */
	public void refreshAll() {
		// Returns immediately; ServiceTask runs later on the background executor with this
		// manager.
		BackgroundExecutor.getInstance().execute(new ServiceTask(this));
	}

	/**
	 * @return 未读消息的总数
	 */
	public long getUnreadMessageCount() {
		// Counts every message row with ReadStatus 0 in all sessions, including sessions that
		// getVisibleConversations hides; getTotalUnreadCount instead sums the stored counts of
		// visible conversations.
		de.greenrobot.dao.query.WhereCondition hasRead = JuziMessageDao.Properties.ReadStatus.eq(0);
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.where(hasRead);
		return query.count();
	}

	/**
	 * @return 返回消息的总个数
	 */
	public long getTotalMessageCount() {
		return getJuziMessageDao().queryBuilder().count();
	}

	/**
	 * 根据会话id获取未读消息条数
	 * @param sessionId 会话id
	 * @return 该会话未读消息条数
	 */
	public long getUnreadCountBySession(String sessionId) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition hasRead = JuziMessageDao.Properties.ReadStatus.eq(0);
		de.greenrobot.dao.query.WhereCondition sid = JuziMessageDao.Properties.SessionId.eq(sessionId);
		// Both conditions are ANDed and the count is done in SQL; this is the number that
		// refreshUnreadCount, updateConversationUnread and getGroupedConversations write into
		// conversation rows.
		query.where(query.and(hasRead, sid));
		return query.count();
	}

	/**
	 * 根据会话id获取指定类型的未读消息条数
	 * @return 该会话中指定类型未读消息条数
	 */
	public long getUnreadCountBySessionAndType(String sessionId, int type) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition hasRead = JuziMessageDao.Properties.ReadStatus.eq(0);
		de.greenrobot.dao.query.WhereCondition sid = JuziMessageDao.Properties.SessionId.eq(sessionId);
		de.greenrobot.dao.query.WhereCondition msgType = JuziMessageDao.Properties.MessageType.eq(type);
		// Adds a MessageType match to the session filter, e.g. a session with unread rows of types
		// 1, 1 and 7 gives 2 for type 1 and 1 for type 7.
		query.where(query.and(hasRead, sid, msgType));
		return query.count();
	}

	/**
	 * Recounts unread rows from the message table instead of adjusting by one, so the stored count
	 * is right after deletes; when no conversation has that id the case is only logged and no row
	 * is created.
	 */
	private void refreshUnreadCount(String sessionId) {
		JuziConversation conv = getConversationById(sessionId);
		if (conv == null) {
			AppManager.log('e', TAG2, "没有符合条件的会话");
		} else {
			conv.setUnreadCount((int) getUnreadCountBySession(sessionId));
			saveConversation(conv);
		}
	}

	/**
	 * 更新会话的未读消息数为该会话未读消息总条数
	 */
	private void updateConversationUnread(JuziConversation conversation) {
		// Changes only the object in memory; refreshConversations writes the whole list
		// afterwards.
		conversation.setUnreadCount((int) getUnreadCountBySession(conversation.getId()));
	}

	/**
	 * 已看该会话所有消息<P>
	 * 更新会话,同时更新该会话中消息的状态
	 * @param sessionId 会话id
	 */
	public void markConversationRead(String sessionId) {
		// Order matters: the conversation is zeroed and stored first, then the unread rows are
		// read oldest first, flipped to read in one transaction, and a read receipt is sent for
		// the newest of them. Observers get an UPDATE even when no conversation has this id.
		JuziConversation conv = getConversationById(sessionId);
		if (conv != null) {
			conv.setUnreadCount(0);
			getJuziConversationDao().update(conv);// 更新该会话为已看
			List<JuziMessage> messages = getUnreadMessagesBySession(sessionId);// 该会话的未读消息
			markMessagesRead(messages);// 设置这些未读消息均为已读
			if (null != messages && !messages.isEmpty()) {
				// The list is sorted by CreateStamp ascending, so the last element is the newest
				// unread message.
				JuziMessage last = messages.get(messages.size() - 1);
				// 对最后一条消息发送已读确认
				sendMsgConfirm(last.getMessageId());
			}
		}
		notifyMessage(DbOperation.UPDATE, (JuziMessage) null);
	}

	/**
	 * 发送消息已读确认
	 * @param messageId
	 */
	private void sendMsgConfirm(String messageId) {
		// The handler arguments are passed through as given; the sendRequest result is only logged
		// by name, and the reply is left to SendMessageConfirmCallback.
		UserInfoRequestHandler handler = new UserInfoRequestHandler(300, 103);
		AppManager.log('i', TAG2, "send msg confirm ErrorCode-->" + IMSender.getInstance().sendRequest(messageId, handler, new SendMessageConfirmCallback(JuziSqliteManager.this, handler)).name());
	}

	/**
	 * 修改该用户的备注信息
	 * @param remark 备注名
	 * @param userId 用户id
	 */
	public void setRemarkByUserId(String remark, long userId) {
		// load returns null when no profile has this id, and setRemark then does nothing.
		UserBasic user = getUserBasicById(userId);
		setRemark(remark, user);
	}

	public void setRemark(String remark, UserBasic user) {
		if (null != user) {
			// The remark is set on the object in any case, but saveUserBasicRecord writes only
			// complete profiles and only by update, so a profile that was never stored is not
			// inserted here.
			user.setRemark(remark);
			saveUserBasicRecord(user);
		}
	}

	////////////////////////////////////////////////////////////////////// 消息<P>
	// JuziMessage

	/**
	 * 查询特定用户id的消息,按创建时间升序
	 * @return 返回该用户id的消息
	 */
	public List<JuziMessage> getMessagesByUserId(long userId) {
		// Returns messages of every session and type for this user id, oldest first; unlike
		// queryMessages it keeps type 6 rows.
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.where(JuziMessageDao.Properties.UserId.eq(userId));
		query.orderAsc(JuziMessageDao.Properties.CreateStamp);
		return query.list();
	}

	/**
	 * Sorted oldest first so markConversationRead can treat the last element as the newest unread
	 * message.
	 */
	private List<JuziMessage> getUnreadMessagesBySession(String sessionId) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition sid = JuziMessageDao.Properties.SessionId.eq(sessionId);
		de.greenrobot.dao.query.WhereCondition eqZero = JuziMessageDao.Properties.ReadStatus.eq(0);
		query.where(query.and(sid, eqZero));
		query.orderAsc(JuziMessageDao.Properties.CreateStamp);
		return query.list();
	}

	/**
	 * Null and empty lists skip the database; otherwise the flag is set on each entity and one
	 * updateInTx writes them all inside a single transaction.
	 */
	private void markMessagesRead(List<JuziMessage> messages) {
		if (messages == null || messages.size() <= 0) {
			// 集合为空,不处理
		} else {
			int len = messages.size();
			for (int i = 0; i < len; i++) {
				JuziMessage msg = messages.get(i);
				msg.setReadStatus(JuziMessage.STATE_READ);
			}
			getJuziMessageDao().updateInTx(messages);// 把所有未读消息均更新为已读
		}
	}

	/**
	 * 在后台线程中处理一条新消息
	 * @param msg
	 */
	public void postMessage(JuziMessage msg) {
		// Returns at once; the row may not exist yet when this call returns, since SaveMessageTask
		// does the work later.
		BackgroundExecutor.getInstance().execute(new SaveMessageTask(this, msg));
	}

	public void updateMessage(JuziMessage message) {
		// Plain row update with no extra, conversation or observer work, unlike
		// updateMessageRecord.
		getJuziMessageDao().update(message);
	}

	public void saveMessage(JuziMessage message) {
		// Delegates with flag false, so the save itself happens later on the background thread.
		saveMessageAsync(message, false);
	}

	/**
	 * 在后台线程中处理消息
	 * @param message 消息
	 * @param flag 传给后台任务的标志
	 */
	public void saveMessageAsync(JuziMessage message, boolean flag) {
		BackgroundExecutor.getInstance().execute(new SaveMessageWithNotifyTask(this, message, flag));
	}

	public void updateMessageAndNotify(JuziMessage message) {
		updateMessageRecord(message, false);
	}

	public void updateMessageRecord(JuziMessage msg, boolean flag) {
		// Updates the row, stores its extra and rebuilds the conversation from this message
		// without touching the unread count (isEBW false); flag true suppresses the UPDATE.
		// Because the conversation fields are copied from msg, the updated message becomes the
		// conversation's shown last message.
		getJuziMessageDao().update(msg);
		applyExtra(msg, msg.getExtra());
		updateConversation(msg, false);
		if (!flag)
			notifyMessage(DbOperation.UPDATE, msg);
	}

	public void updateMessageAsync(JuziMessage message, boolean flag) {
		// Queues SaveJuziMessageTask with the same message and flag.
		BackgroundExecutor.getInstance().execute(new SaveJuziMessageTask(this, message, flag));
	}

	/**
	 * 仅仅更新消息
	 * @param message 消息
	 * @param notifyChange 为true时不通知观察者
	 */
	public void updateMessageOnly(JuziMessage message, boolean notifyChange) {
		getJuziMessageDao().update(message);
		if(!notifyChange) {
			notifyMessage(DbOperation.UPDATE, message);
		}
	}

	/**
	 * 设置消息的发送状态
	 * @param messageId 消息id
	 * @param messageStatus 消息的发送状态
	 */
	public void setMessageStatus(String messageId, int messageStatus) {
		// Precondition: a message with this id must exist, because the loaded entity is used
		// without a null check; updateMessageAndNotify then also rewrites the conversation from it
		// and notifies.
		JuziMessage juziMessage = getJuziMessageDao().load(messageId);
		juziMessage.setMessageStatus(messageStatus);
		updateMessageAndNotify(juziMessage);
	}

	//////////////////////////////////////////////////////////////////// 会话<P>
	// JuziConversation

	public List<JuziConversation> getConversations() {
		// Every conversation row with no profile attached and no order clause;
		// getConversationsWithFriends returns the same rows with profiles filled.
		de.greenrobot.dao.query.QueryBuilder<JuziConversation> query = getJuziConversationDao().queryBuilder();
		return query.list();
	}

	/**
	 * 查询所有会话,并填充私聊和陌生人会话的用户信息
	 * @return 会话集合
	 */
	public List<JuziConversation> getConversationsWithFriends() {
		List<JuziConversation> conversations = getConversations();
		fillConversationBasics(conversations);
		return conversations;
	}

	/**
	 * 查询与好友的会话. B表：好友关系表； A表：会话表
	 * @return 按创建时间降序排列
	 */
	public List<JuziConversation> getConversationsJoinFriends() {
		// Builds select A.* from JUZI_CONVERSATION as A inner join FRIEND_RELATION as B on
		// A.userId = B.userId order by A.createStamp desc, so conversations whose user id has no
		// friend row are dropped.
		String a = "A";
		String b = "B";
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append(a);// A.*
		sql.append(".* from ");
		sql.append("JUZI_CONVERSATION");
		sql.append(" as ").append(a).append(" inner join ");// A
		sql.append("FRIEND_RELATION");
		sql.append(" as ").append(b).append(" on ");// B
		
		sql.append(a).append(".").append(JuziConversationDao.Properties.UserId.columnName);// userId
		sql.append(" = ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName);// userId
		
		sql.append(" order by ").append(a);
		sql.append(".").append(JuziMessageDao.Properties.CreateStamp.columnName);// createStamp
		sql.append(" desc");
		
		// Only A's columns are selected so that loadAllFromCursor, which maps columns by position,
		// reads a plain conversation row; the finally block closes the cursor even when mapping
		// throws.
		Cursor cursor = getJuziConversationDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getJuziConversationDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * {@link #getConversationsJoinFriends()},并填充用户信息
	 * @return 会话集合
	 */
	public List<JuziConversation> getConversationsJoinFriendsSorted() {
		List<JuziConversation> conversations = getConversationsJoinFriends();
		fillConversationBasics(conversations);
		return conversations;
	}

	/**
	 * 先刷新陌生人汇总会话,再查询可见会话. B表：好友关系表； A表：会话表<P>
	 * 包括与好友的私聊会话、非好友的类型 3/0/1 会话和类型 4 的会话,按修改时间降序
	 * @return 会话集合
	 */
	public List<JuziConversation> getVisibleConversations() {
		// PRESENT is rebuilt before the query so the result holds a current stranger summary row,
		// or none if no stranger messages remain.
		refreshPresentConversation();
		String a = "A";
		String b = "B";
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append(a);// A.*
		sql.append(".* from ");
		sql.append("JUZI_CONVERSATION");
		sql.append(" as ").append(a).append(" left join ");// A
		sql.append("FRIEND_RELATION");
		sql.append(" as ").append(b).append(" on ");// B
		
		sql.append(a).append(".").append(JuziConversationDao.Properties.UserId.columnName);// userId
		sql.append(" = ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName);// userId
		
		// The WHERE built below reads (B.userId is not null and A.type = 2) or (B.userId is null
		// and A.type in ('3','0','1')) or (A.type = 4). The left join keeps rows without a friend
		// so the second and third branches can match them; e.g. a type 2 conversation with a
		// non-friend matches no branch and is hidden.
		sql.append(" where (");
		sql.append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName).append(" is not null and ");// B.userId
		sql.append(a).append(".").append(JuziConversationDao.Properties.ConversationType.columnName);// A.conversationType
		sql.append(" = ").append(2);
		
		sql.append(")or(");
		sql.append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName).append(" is null and ");// B.userId
		sql.append(a).append(".").append(JuziConversationDao.Properties.ConversationType.columnName);// A.conversationType
		sql.append(" in");
		sql.append('(');
		sql.append('\'').append(3).append('\'');
		sql.append(',').append('\'').append(0).append('\'');
		sql.append(',').append('\'').append(1).append('\'');
		sql.append(')');
		
		sql.append(")or(");
		sql.append(a).append(".").append(JuziConversationDao.Properties.ConversationType.columnName);// A.conversationType
		sql.append(" = ").append(4);
		
		sql.append(')');// where
		
		// Newest modification first, using the conversation's modifyStamp copied from its last
		// message.
		sql.append(" order by ");
		sql.append(a).append(".").append(JuziConversationDao.Properties.ModifyStamp.columnName);// modifyStamp
		sql.append(" desc");
		
		Cursor cursor = getJuziConversationDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getJuziConversationDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Goes through getVisibleConversations, so it also rewrites the PRESENT row before filling
	 * profiles for types 2 and 3.
	 */
	public List<JuziConversation> getVisibleConversationsSorted() {
		List<JuziConversation> conversationList = getVisibleConversations();
		fillConversationBasics(conversationList);
		return conversationList;
	}

	/**
	 * Works in place on the given list. Types 2 and 3 always get a profile, a blank UserBasic
	 * carrying only the user id when none is stored; type 3 also gets the message named by its
	 * messageId, which is null if that row is gone. Other types are left as they are.
	 */
	private void fillConversationBasics(List<JuziConversation> conversations) {
		if (null != conversations && conversations.size() > 0) {
			for (JuziConversation conversation : conversations) {
				int type = conversation.getConversationType();
				if (2 == type || 3 == type) {
					// 找出交谈的用户,放入会话
					UserBasic user = getUserBasicById(conversation.getUserId());
					if (user == null) {
						user = new UserBasic();
						user.setUserId(conversation.getUserId());
					}
					conversation.setBasic(user);
					if (3 == type) {
						// 陌生人会话,附带最后一条消息
						JuziMessage message = getMessageById(conversation.getMessageId());
						conversation.setJuziMessage(message);
					}
				} else {
					// 其他类型,不做处理
				}
			}
		} else {
			// 空集合或空指针
		}
	}

	/**
	 * Sums the stored unreadCount of visible conversations, e.g. rows with 2, 0 and 5 give 7. It
	 * writes to the database, since getVisibleConversations refreshes PRESENT first.
	 */
	public int getTotalUnreadCount() {
		int count = 0;
		List<JuziConversation> cons = getVisibleConversations();
		if (null != cons && cons.size() > 0) {
			for (JuziConversation con : cons) {
				count += con.getUnreadCount();
			}
		} else {
			// 集合为空
		}
		return count;
	}

	public JuziConversation getConversationById(String convId) {
		// Primary-key load with no profile attached.
		return loadConversation(convId, false);
	}

	/**
	 * 根据会话id查询会话
	 * @param convId 会话id<br>
	 * @param loadBasic 是否填充用户信息
	 * @return JuziConversation
	 */
	public JuziConversation loadConversation(String convId, boolean loadBasic) {
		// Returns null for an unknown id; with loadBasic true the attached profile can itself be
		// null when no UserBasic row has that user id.
		JuziConversation conv = getJuziConversationDao().load(convId);
		if (loadBasic == true) {
			if (null != conv) {
				conv.setBasic(getUserBasicById(conv.getUserId()));
			}
		}
		return conv;
	}

	public long saveConversation(JuziConversation conversation) {
		// insertOrReplace keyed by conversation id, so saving a new object whose id already exists
		// overwrites the whole row, unread count included.
		return getJuziConversationDao().insertOrReplace(conversation);
	}

	/**
	 * 用消息更新其所属会话并保存
	 * @param message 消息
	 * @param isEBW 为true时同时累加未读数
	 * @see com.drasatia.talk.dao.JuziSqliteManager#saveConversation
	 */
	public long updateConversation(JuziMessage message, boolean isEBW) {
		// The stored row is loaded first so its unread count is kept: isEBW true adds one when the
		// message is unread, false only copies the message fields. E.g. a stored count of 3 and an
		// unread message give 4 with isEBW true and 3 with false; with no stored row a new
		// conversation is built from the message.
		JuziConversation conversation = getConversationById(message.getSessionId());
		return saveConversation(isEBW ? applyMessageToConversation(message, conversation) : copyMessageToConversation(message, conversation));
	}

	/**
	 * Keeps one PRESENT summary row for strangers' messages. The id and type are set after
	 * copyMessageToConversation because that copy writes the message's own session id and type,
	 * and the unread count grows with each unread stranger message whichever user sent it.
	 */
	private void saveToPresentConversation(JuziMessage message) {
		JuziConversation conversation = getConversationById("PRESENT");
		if (conversation == null) {
			conversation = new JuziConversation();
		}
		copyMessageToConversation(message, conversation);
		conversation.setId("PRESENT");
		conversation.setConversationType(JuziConversation.TYPE_STRANGER);
		// 未读消息
		int unreadCount = conversation.getUnreadCount();
		// 未读的消息才计入未读数
		unreadCount = (message.getReadStatus() == JuziMessage.STATE_UNREAD) ? (unreadCount + 1) : unreadCount;
		conversation.setUnreadCount(unreadCount);
		// 更新会话显示内容
		saveConversation(conversation);
	}

	/**
	 * 已登录环信时,将系统会话的消息导入环信客服会话
	 * @param message 消息
	 */
	private void pushToImSystem(JuziMessage message) {
		// Only messages of session SYSTEM are mirrored, and only while the EMChat client reports a
		// login; the converted message is added to the conversation named by
		// JuziApplication.customHelperName and also passed to importMessage.
		if ("SYSTEM".equals(message.getSessionId()) && EMChat.getInstance().isLoggedIn()) {
			EMMessage emMsg = EMMessageConverter.toEMMessage(message);
			EMChatManager.getInstance().getConversation(JuziApplication.customHelperName).addMessage(emMsg);
			EMChatManager.getInstance().importMessage(emMsg, false);
		}
	}

	/**
	 * PRESENT summarizes messages that keep their own session ids, so its messages are found as
	 * stranger messages and removed with -1, -1 (any type, either direction); any other id removes
	 * messages by session id. conversationId must not be null, because equals is called on it.
	 */
	public void deleteConversation(String conversationId) {
		getJuziConversationDao().deleteByKey(conversationId);
		if (conversationId.equals("PRESENT")) {
			deleteStrangerMessages(-1, -1);
		} else {
			deleteMessagesBySession(conversationId);
		}

		notifyMessage(DbOperation.DELETE, (JuziMessage) null);
	}

	public void deleteConversationsByTypeAndIds(int conversationType, boolean flag, List<String> conversationIds) {
		de.greenrobot.dao.query.QueryBuilder<JuziConversation> query = getJuziConversationDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition type = JuziConversationDao.Properties.ConversationType.eq(conversationType);
		// E.g. type 4 with ids [r1, r2] removes every type 4 conversation except r1 and r2.
		de.greenrobot.dao.query.WhereCondition ids = JuziConversationDao.Properties.Id.notIn(conversationIds);
		// A row must match the type and none of the ids. flag also deletes the messages with
		// the same filter.
		query.where(query.and(type, ids));
		// The delete runs as SQL without loading rows; entity objects already cached by the DAO
		// are left attached.
		query.buildDelete().executeDeleteWithoutDetachingEntities();
		if (flag) {
			deleteMessagesByTypeAndSession(conversationType, conversationIds);
		}
	}

	public void deleteConversationsByType(int conversationType, boolean flag) {
		de.greenrobot.dao.query.QueryBuilder<JuziConversation> query = getJuziConversationDao().queryBuilder();
		query.where(JuziConversationDao.Properties.ConversationType.eq(conversationType));
		query.buildDelete().executeDeleteWithoutDetachingEntities();
		
		// flag also removes every message whose ConversationType has the same value.
		if (flag) {
			deleteMessagesOfType(conversationType);
		}
	}

	public void deleteConversationObject(JuziConversation conversation) {
		deleteConversation(conversation.getId());
	}

	private void deleteMessagesBySession(String conversationId) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition sid = JuziMessageDao.Properties.SessionId.eq(conversationId);
		query.where(sid);
		query.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	private void deleteMessagesByTypeAndSession(int conversationType, List<String> conversationIds) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition type = JuziMessageDao.Properties.ConversationType.eq(conversationType);
		de.greenrobot.dao.query.WhereCondition ids = JuziMessageDao.Properties.SessionId.notIn(conversationIds);
		query.where(query.and(type, ids));
		query.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	private void deleteMessagesOfType(int conversationType) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.where(JuziMessageDao.Properties.ConversationType.eq(conversationType));
		query.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	////////////////////////////////////////////////////////////////////// 陌生人消息<P>
	/**
	 * 获取所有消息的集合
	 * @return 所有消息集合
	 */
	public List<JuziMessage> getAllMessages() {
		// Loads every message row into memory with no ordering.
		return getJuziMessageDao().loadAll();
	}
	/**
	 * 查询非好友发来的私聊消息(会话类型为2)<P>
	 * {@link #deleteStrangerMessages(int, int)}
	 * @param messageType 匹配消息类型，小于等于0时匹配所有类型
	 * @param windowType 为0或1时只匹配该方向的消息或当前用户的消息，其他值匹配全部
	 * @param flag 是否按userId分组
	 * @return 按创建时间降序的消息集合
	 */
	public List<JuziMessage> getStrangerMessages(int messageType, int windowType, boolean flag) {
		// For (7, 1, true) and current uid 99 the SQL reads: select A.* from JUZI_MESSAGE_NEW as A
		// left join FRIEND_RELATION as B on A.userId = B.userId where B.userId is null and
		// A.conversationType = 2 and A.messageType = 7 and (A.direction = 1 or A.userId = 99
		// )group by A.userId order by A.createStamp desc. The group clause needs no leading space
		// because the window clause ends in a parenthesis.
		String a = "A";
		String b = "B";
		String windowLimit = " ";
		if (windowType == 0 || windowType == 1) {
			windowLimit = " and (" + a + "." + JuziMessageDao.Properties.Direction.columnName + " = " + windowType + " or " + a + "."
					+ JuziMessageDao.Properties.UserId.columnName + " = " + JuziApplication.getUid() + " )";
		}
		String group = "";
		if (flag) {
			group = "group by " + a + "." + JuziMessageDao.Properties.UserId.columnName;
		}
		// 有过滤类型,再限制
		String msgType = "";
		// A messageType of 0 or below adds no type filter, so buildPresentConversation's -1 takes
		// every type.
		if (0 < messageType) {
			msgType = " and " + a + "." + JuziMessageDao.Properties.MessageType.columnName + " = " + messageType;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(a).append(".* from JUZI_MESSAGE_NEW as ").append(a);
		sql.append(" left join FRIEND_RELATION as ").append(b).append(" on ");
		sql.append(a).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName);
		sql.append(" where ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName).append(" is null and ");
		sql.append(a).append(".").append(JuziMessageDao.Properties.ConversationType.columnName).append(" = 2");
		sql.append(msgType).append(windowLimit).append(group);
		sql.append(" order by ");
		sql.append(a);// A
		sql.append('.');
		sql.append(JuziMessageDao.Properties.CreateStamp.columnName);// createStamp
		sql.append(" desc");
		Cursor cursor = getJuziMessageDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getJuziMessageDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 删除非好友发来的私聊消息(会话类型为2)
	 * @param messageType 匹配消息类型，小于等于0时匹配所有类型
	 * @param windowType 为0或1时只匹配该方向的消息或当前用户的消息，其他值匹配全部
	 */
	public void deleteStrangerMessages(int messageType, int windowType) {
		// A subquery is used because SQLite's DELETE cannot take a join: the inner select gathers
		// the ids of stranger messages with the same filters as getStrangerMessages, and the outer
		// delete removes rows whose messageId is in that set.
		String a = "A";
		String b = "B";
		String windowLimit = "";
		if (windowType == 0 || windowType == 1) {
			windowLimit = " and (" + a + "." + JuziMessageDao.Properties.Direction.columnName + " = " + windowType + " or " + a + "."
					+ JuziMessageDao.Properties.UserId.columnName + " = " + JuziApplication.getUid() + ")";
		}
		String msgType = "";
		if (0 < messageType) {
			msgType = " and " + a + "." + JuziMessageDao.Properties.MessageType.columnName + " = " + messageType;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("delete from JUZI_MESSAGE_NEW where JUZI_MESSAGE_NEW.").append(JuziMessageDao.Properties.MessageId.columnName);
		sql.append(" in(select ").append(a).append(".").append(JuziMessageDao.Properties.MessageId.columnName);
		sql.append(" from JUZI_MESSAGE_NEW as ").append(a);
		sql.append(" left join FRIEND_RELATION as ").append(b).append(" on ");
		sql.append(a).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName);
		sql.append(" where ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName).append(" is null and ");
		sql.append(a).append(".").append(JuziMessageDao.Properties.ConversationType.columnName).append(" = 2");
		sql.append(msgType).append(windowLimit);
		sql.append(")");
		getJuziMessageDao().getDatabase().execSQL(sql.toString());
	}

	/**
	 * Rebuilds the stranger summary from scratch: the newest stranger message, first in the
	 * descending list, supplies the display fields, and the unread count is the number of unread
	 * rows among all of them. E.g. five stranger messages with two unread give a PRESENT row
	 * showing the newest message and count 2; no stranger messages give null.
	 */
	public JuziConversation buildPresentConversation() {
		List<JuziMessage> msgs = getStrangerMessages(-1, -1, false);
		JuziConversation conversation = null;
		if (null != msgs && msgs.size() > 0) {
			conversation = new JuziConversation();
			copyMessageToConversation(msgs.get(0), conversation);
			int unreadCount = 0;
			for (JuziMessage message : msgs) {
				// 未读消息
				boolean checkRead = (message.getReadStatus() == JuziMessage.STATE_UNREAD);
				unreadCount = checkRead ? (unreadCount + 1) : unreadCount;
			}
			conversation.setUnreadCount(unreadCount);
			conversation.setId("PRESENT");
			conversation.setConversationType(JuziConversation.TYPE_STRANGER);
			conversation.setBasic(UserBasic.get(conversation.getUserId(), false));
		}
		return conversation;
	}

	/**
	 * Writes PRESENT while any stranger message exists and deletes it by key once none remain.
	 */
	public void refreshPresentConversation() {
		JuziConversation conversation = buildPresentConversation();
		if (conversation != null) {
			saveConversation(conversation);
		} else {
			getJuziConversationDao().deleteByKey("PRESENT");
		}
	}

	/**
	 * One conversation per stranger user from the grouped query; these objects are not saved. Each
	 * unread count is recounted by the conversation id, which is the message's session id, and
	 * null rather than an empty list is returned when there are no stranger messages.
	 */
	public List<JuziConversation> getGroupedConversations() {
		List<JuziMessage> list = getStrangerMessages(-1, -1, true);
		List<JuziConversation> rst = null;
		if (list != null && list.size() > 0) {
			rst = toConversations(list);
			for (JuziConversation conv : rst) {
				conv.setUnreadCount((int) getUnreadCountBySession(conv.getId()));
			}
			fillConversationBasics(rst);
		}
		return rst;
	}

	/**
	 * No order clause is added, so pages follow SQLite's row order.
	 */
	public List<JuziMessage> getMessagesPage(int offset, int limit) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.offset(offset);
		query.limit(limit);
		return query.list();
	}

	/**
	 * 按会话id分组查询消息,每个会话一条
	 */
	public List<JuziMessage> getMessagesGroupedBySession() {
		// Feeds refreshConversations, which turns each returned row into a conversation.
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append("* from ");
		sql.append("JUZI_MESSAGE_NEW");
		sql.append(" group by ");
		sql.append(JuziMessageDao.Properties.SessionId.columnName);
		Cursor cursor = getJuziMessageDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getJuziMessageDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 在后台线程中保存消息
	 * @param message 消息
	 */
	public void saveMessageInBack(JuziMessage message) {
		BackgroundExecutor.getInstance().execute(new SaveMessageTask2(this, message));
	}

	public long saveMessageReturnId(JuziMessage msg) {
		// Synchronous save that takes the extra from the message itself and notifies observers.
		return saveMessageWithId(msg, false);
	}
	
	public void saveMessageWithExtra(JuziMessage msg, BaseMsgExtra extra) {
		// Uses the passed extra instead of msg.getExtra() and notifies observers.
		saveMessageInternal(msg, extra, false);
	}
	
	public void updateMessageWithExtra(JuziMessage msg, BaseMsgExtra extra) {
		// Only queues SaveMessageWithExtraTask with notification enabled and returns.
		updateMessageWithExtraAsync(msg, extra, false);
	}

	/**
	 * 保存消息及其extra
	 * @param msg 消息
	 * @param isNotify 为true时不通知观察者
	 * @return 插入的行id,未保存时为-1
	 */
	public long saveMessageWithId(JuziMessage msg, boolean isNotify) {
		return this.saveMessageInternal(msg, msg.getExtra(), isNotify);
	}

	public void saveMessageWithIdAsync(JuziMessage msg, boolean isNotify) {
		// Queues UpdateMessageTask with the same arguments.
		BackgroundExecutor.getInstance().execute(new UpdateMessageTask(this, msg, isNotify));
	}

	public long saveMessageInternal(JuziMessage msg, BaseMsgExtra extra, boolean isNotify) {
		// removeUserBasic inserts or replaces the attached profile when it is complete, so sender
		// info is stored before the message.
		UserBasic bas = msg.getBasic();
		if (bas != null) {
			removeUserBasic(bas);
		}
		// Chat-room messages other than type 6 are checked against canSpeak for the room id parsed
		// from the session id, which must parse as a long. When speaking is not allowed the
		// message is not stored and -1 is returned, yet observers still receive CREATE unless
		// isNotify is true.
		if (msg.getConversationType() == JuziConversation.TYPE_CHAT_ROOM && msg.getMessageType() != 6) {
			long rid = Long.parseLong(JuziConversation.parseId(msg.getSessionId(), 4));
			if (!ChatRoomManager.canSpeak(rid))
			{
				// OpenConversationTask is posted only when the room is not the one shown by the
				// current ChatRoomActivity.
				if (!isInChatRoom(rid)) {
					ToastUtil.post(new OpenConversationTask(this, rid));
				}
				
				if (!isNotify) {
					notifyMessage(DbOperation.CREATE, msg);
				}
				
				return -1;
			}
		}
		// insertOrReplace keyed by message id, so a message saved again replaces its row instead
		// of adding a second one.
		long id = getJuziMessageDao().insertOrReplace(msg);
		applyExtra(msg, extra);
		// Type 6 messages are stored but never touch conversations, PRESENT or the EMChat mirror.
		// A contact-record message from a non-friend updates PRESENT and also its own
		// conversation, which gains one unread when the message is unread.
		if (msg.getMessageType() != 6) {
			if (msg.getConversationType() == JuziConversation.TYPE_CONTACT_RECORD
					&& !isFriend(msg.getUserId())) {
				saveToPresentConversation(msg);
			}
			pushToImSystem(msg);
			updateConversation(msg, true);
		}
		if (!isNotify) {
			notifyMessage(DbOperation.CREATE, msg);
		}
		return id;
	}
	
	/**
	 * True only when a ChatRoomActivity instance exists and its loaded detail info names this room
	 * id; any missing piece counts as not in the room.
	 */
	private boolean isInChatRoom(long rid) {
		ChatRoomActivity act = ChatRoomActivity.getInstance();
		if (act != null) {
			ChatRoomDetailInfoRes res = act.getDetailInfo();
			if (res != null && res.getBasicInfo() != null && res.getBasicInfo().getChatRoomId() == rid) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Routes the extra to its table by message type: type 2 goes to the private hongbao table or
	 * the chat-room hongbao table by group type, and types 7, 8, 10 and 11 go to presents,
	 * decorations, relation requests and invites, each by insert-or-replace. Other types store the
	 * extra only when it is a HongbaoRes; a type 2 message of any other group type stores nothing.
	 * The casts require the extra class to match the type.
	 */
	private void applyExtra(JuziMessage msg, BaseMsgExtra extra) {
		if (extra == null)
			return;

		switch (msg.getMessageType()) {
		case 2:
			if (msg.getGroupType() == JuziMessage.GROUP_PERSON)// 私聊
			{
				deleteHongbaoRes((HongbaoRes) extra);
			} else if (msg.getGroupType() == JuziMessage.GROUP_GROUP)// 群聊
			{
				saveChatRoomHongbao((ChatRoomHongbaoModel) extra);
			}
			break;
		case 7:
			
			removePresentModel((PresentModel) extra);
			break;
		case 8:
			
			removeDecorationModel((DecorationModel) extra);
			break;
		case 10:
			
			removeUserRelationRequest((UserRelationRequest) extra);
			break;
		case 11:
			
			removeChatRoomInvite((ChatRoomInvite) extra);
			break;
		default:
			if (extra instanceof HongbaoRes) {
				deleteHongbaoRes((HongbaoRes) extra);
			}
			break;
		}
	}

	/**
	 * 异步更新消息及其extra
	 * @param msg 消息
	 * @param extra 和消息关联的extra
	 * @param isNotify 传给后台任务的通知标志
	 */
	public void updateMessageWithExtraAsync(JuziMessage msg, BaseMsgExtra extra, boolean isNotify) {
		BackgroundExecutor.getInstance().execute(new SaveMessageWithExtraTask(this, msg, extra, isNotify));
	}

	/**
	 * 插入一条消息并更新会话
	 * @param msg 消息
	 * @param notifyChange 为true时不通知观察者
	 * @return 插入的行id
	 */
	public long insertMessage(JuziMessage msg, boolean notifyChange) {
		// Lighter than saveMessageInternal: no chat-room check, extra, PRESENT or EMChat mirror;
		// the row is stored and the conversation updated, counting one more unread when the
		// message is unread.
		long id = getJuziMessageDao().insertOrReplace(msg);
		updateConversation(msg, true);
		if (!notifyChange) {
			notifyMessage(DbOperation.CREATE, msg);
		}
		return id;
	}
	
	/**
	 * 异步插入消息
	 * @param msg 消息
	 * @param notifyChange 传给后台任务的通知标志
	 */
	public void insertMessageAsync(JuziMessage msg, boolean notifyChange) {
		BackgroundExecutor.getInstance().execute(new SaveMessageTask3(this, msg, notifyChange));
	}

	/**
	 * 批量保存聊天室消息,以最后一条消息所属聊天室能否发言决定是否保存
	 * @param messages 消息集合
	 */
	public void saveMessages(List<JuziMessage> messages) {
		// The last message's room alone decides canSpeak for the whole batch, so the list is meant
		// to hold one room's messages; it must not be empty and its session id must parse as a
		// long.
		JuziMessage lastMsg = messages.get(messages.size() - 1);
		long rid = Long.parseLong(JuziConversation.parseId(lastMsg.getSessionId(), 4));
		boolean doSave = ChatRoomManager.canSpeak(rid);
		saveMessagesWithFlag(messages, doSave);
	}

	/**
	 * 批量保存消息
	 * @param messages 消息集合
	 * @param checkLink 为false时不保存
	 * @see com.drasatia.talk.dao.JuziSqliteManager#saveMessages(List)
	 */
	public void saveMessagesWithFlag(List<JuziMessage> messages, boolean checkLink) {
		saveMessagesInternal(messages, checkLink, true, false);
	}

	/**
	 * The last element is read first, so the list must be non-empty even when checkLink is false.
	 * With checkLink false nothing is written; otherwise extras are stored, all messages are
	 * written in one transaction, addToEbw creates the room conversation for the last message's
	 * session, and addToList updates the conversation from that message. No observer is notified
	 * here.
	 */
	public void saveMessagesInternal(List<JuziMessage> messages, boolean checkLink, boolean addToEbw, boolean addToList) {
		JuziMessage lastMsg = messages.get(messages.size() - 1);
		if (checkLink) {
			for (JuziMessage msg : messages) {
				applyExtra(msg, msg.getExtra());
			}
			
			getJuziMessageDao().insertOrReplaceInTx(messages);
			
			if (addToEbw) {
				ChatRoomManager.createChatRoomConversation(lastMsg.getSessionId());
			}
			
			// 用最后一条消息更新会话
			if (addToList) {
				updateConversation(lastMsg, true);
			}
		}
	}
	
	/**
	 * 保存系统消息
	 * @param msgs 系统消息
	 */
	public void saveSystemMessages(ArrayList<JuziMessage> msgs) {
		// The batch is written in one transaction and the conversation is built from the last list
		// element only, so that element should be the newest. The SYSTEM unread count is then
		// recounted from the message table, replacing the single increment updateConversation
		// applied.
		getJuziMessageDao().insertOrReplaceInTx(msgs);
		
		JuziMessage msg = msgs.get(msgs.size() - 1);
		updateConversation(msg, true);
		refreshUnreadCount("SYSTEM");
		notifyMessage(DbOperation.CREATE, msg);
	}
	/**
	 * 异步保存系统消息
	 * @param messages
	 */
	public void saveSystemMessagesAsync(ArrayList<JuziMessage> messages) {
		BackgroundExecutor.getInstance().execute(new AddMessagesTask(JuziSqliteManager.this, messages));
	}
	
	/**
	 * {@link #queryMessages(String sessionId, int limit, long maxTime)}
	 * @param sessionId
	 * @return list<JuziMessage> messages
	 */
	public List<JuziMessage> getMessagesBySession(String sessionId) {
		// Limit 0 selects the whole session, oldest first.
		return queryMessages(sessionId, 0, 0);
	}
	
	/**
	 * 查询会话中消息类型不为6的消息
	 * @param sessionId 会话id
	 * @param limit 限制条数,为0或负数时查询全部并按创建时间升序
	 * @param lastTime 大于0时只查询createStamp小于该时间点的消息
	 * @return list<JuziMessage> messages
	 */
	public List<JuziMessage> queryMessages(String sessionId, int limit, long lastTime) {
		// Two modes: a positive limit returns the newest limit rows, optionally only those older
		// than lastTime, newest first; a limit of 0 or less returns every row oldest first and
		// ignores lastTime. E.g. limit 20 and lastTime 1000 give up to 20 messages with
		// createStamp below 1000, in descending order, so passing the smallest createStamp already
		// loaded fetches the next older page.
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		if (limit > 0) {
			if (lastTime > 0) {
				de.greenrobot.dao.query.WhereCondition eqSessionId = JuziMessageDao.Properties.SessionId.eq(sessionId);
				de.greenrobot.dao.query.WhereCondition gtMsgType = JuziMessageDao.Properties.MessageType.notEq(6);
				de.greenrobot.dao.query.WhereCondition ltCreateStamp = JuziMessageDao.Properties.CreateStamp.lt(lastTime);
				// The second where argument is ANDed with the first, so all three conditions must
				// hold.
				query.where(query.and(eqSessionId, gtMsgType), ltCreateStamp);
			} else {
				de.greenrobot.dao.query.WhereCondition eqSessionId = JuziMessageDao.Properties.SessionId.eq(sessionId);
				de.greenrobot.dao.query.WhereCondition gtMsgType = JuziMessageDao.Properties.MessageType.notEq(6);
				query.where(query.and(eqSessionId, gtMsgType));
			}
			// 按照创建时间降序取limit条
			query.orderDesc(JuziMessageDao.Properties.CreateStamp);
			query.limit(limit);// 限制条数
		} else {
			de.greenrobot.dao.query.WhereCondition eqSessionId = JuziMessageDao.Properties.SessionId.eq(sessionId);
			de.greenrobot.dao.query.WhereCondition gtMsgType = JuziMessageDao.Properties.MessageType.notEq(6);
			query.where(query.and(eqSessionId, gtMsgType));
			query.orderAsc(JuziMessageDao.Properties.CreateStamp);
		}
		return query.list();
	}

	public List<JuziMessage> getMessagesWithUser(String sessionId) {
		return queryMessagesWithUser(sessionId, 0, 0);
	}

	public List<JuziMessage> queryMessagesWithUser(String sessionId, int limit, long lastTime) {
		// Each returned message gets UserBasic.get(userId, false) attached; what that yields for
		// unknown users is decided by UserBasic.
		List<JuziMessage> messages = queryMessages(sessionId, limit, lastTime);
		if (null != messages) {
			for (JuziMessage message : messages) {
				message.setBasic(UserBasic.get(message.getUserId(), false));
			}
		}
		return messages;
	}

	/**
	 * 根据消息类型获取消息列表，并按照createStamp升序
	 * @param messageType
	 * @return list<JuziMessage> messages
	 */
	public List<JuziMessage> getMessagesByType(int messageType) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.where(JuziMessageDao.Properties.MessageType.eq(messageType));
		query.orderAsc(JuziMessageDao.Properties.CreateStamp);
		return query.list();
	}

	/**
	 * 根据messageId查询消息
	 * @param messageId 消息id
	 * @return
	 * @see com.drasatia.talk.dao.JuziSqliteManager#getMessageWithUser(String)
	 */
	public JuziMessage getMessageById(String messageId) {
		return getJuziMessageDao().load(messageId);
	}
	/**
	 * 查询消息，并填充用户信息
	 * @param messageId 消息id
	 * @return
	 * @see com.drasatia.talk.dao.JuziSqliteManager#getMessageById(String)
	 */
	public JuziMessage getMessageWithUser(String messageId) {
		JuziMessage message = getMessageById(messageId);
		if (null != message) {
			UserBasic user = UserBasic.get(message.getUserId(), false);
			message.setBasic(user);
		}
		return message;
	}
	//////////////////////////////////////////////////////////////////// 好友关系<P>
	// FriendRelation
	
	/**
	 * 保存好友关系
	 * @param model
	 * @param notifyChange 为true时不通知观察者
	 */
	public void saveFriendRelation(FriendRelation model, boolean notifyChange) {
		// Behaves the same as updateFriendRelation: one insert-or-replace, then a CREATE unless
		// suppressed.
		addFriendRelation(model);
		if (!notifyChange) {
			notifyFriendRelation(DbOperation.CREATE, model);
		}
	}
	/**
	 * 异步保存好友关系
	 * @param model 好友关系
	 * @param notifyChange 传给后台任务的通知标志
	 */
	public void saveFriendRelationAsync(FriendRelation model, boolean notifyChange) {
		BackgroundExecutor.getInstance().execute(new SaveFriendRelationTask2(this, model, notifyChange));
	}
	
	/**
	 * 删除好友关系
	 * @param model 关系实体类
	 * @param flag 为true时不通知观察者
	 */
	public void deleteFriendRelation(FriendRelation model, boolean flag) {
		// The row is deleted by the model's user id only when it exists, yet observers get DELETE
		// either way unless flag is true.
		removeFriendRelation(model);
		if (!flag) {
			notifyFriendRelation(DbOperation.DELETE, model);
		}
	}
	/**
	 * 异步删除好友关系
	 * @param model 关系实体类
	 * @param flag 传给后台任务的通知标志
	 */
	public void deleteFriendRelationAsync(FriendRelation model, boolean flag) {
		BackgroundExecutor.getInstance().execute(new DeleteFriendRelationTask(this, model, flag));
	}

	/**
	 * type true suppresses the notice. The write is an update of complete profiles only, so an
	 * incomplete or never-stored profile is not written although observers are still told UPDATE.
	 */
	public void saveUserBasic(UserBasic user, boolean type) {
		saveUserBasicRecord(user);
		if (!type) {
			notifyUserBasic(DbOperation.UPDATE, user);
		}
	}
	
	/**
	 * 异步保存用户信息
	 * @param user
	 * @param notifyChange
	 */
	public void saveUserBasicAsync(UserBasic user, boolean notifyChange) {
		BackgroundExecutor.getInstance().execute(new SaveUserBasicTask(this, user, notifyChange));
	}
	
	/**
	 * 按主键从用户信息表获取用户信息
	 * @param userId 用户id
	 * @return 用户信息,不存在时为null
	 */
	public UserBasic getUserBasicById(long userId) {
		return getUserBasicDao().load(userId);
	}
	
	/**
	 * Matches the RlVoipAccount column and returns the first row when several share it, or null.
	 */
	public UserBasic getUserBasicByName(String name) {
		de.greenrobot.dao.query.QueryBuilder<UserBasic> query = getUserBasicDao().queryBuilder();
		query.where(UserBasicDao.Properties.RlVoipAccount.eq(name));
		List<UserBasic> list = query.list();
		if (list != null && list.size() >= 1) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Matches the FyAccountId column; first match or null.
	 */
	public UserBasic getUserBasicByPhone(String phone) {
		de.greenrobot.dao.query.QueryBuilder<UserBasic> query = getUserBasicDao().queryBuilder();
		query.where(UserBasicDao.Properties.FyAccountId.eq(phone));
		List<UserBasic> list = query.list();
		if (list != null && list.size() >= 1) {
			return list.get(0);
		}
		return null;
	}

	public UserBasic loadUserBasic(long userId) {
		// Runs LoadUserBasicTask through UserBasic.querySyncInBack and never returns null: no
		// result becomes an empty UserBasic with no user id set.
		UserBasic user = UserBasic.querySyncInBack(new LoadUserBasicTask(this, userId));
		if (user == null) {
			user = new UserBasic();
		}
		return user;
	}
	
	/**
	 * Writes only complete profiles and only by update, so a missing row is not created;
	 * saveUserBasics and removeUserBasic insert instead.
	 */
	public void saveUserBasicRecord(UserBasic user) {
		if(user.isComplete()) {
			getUserBasicDao().update(user);
		}
	}
	
	/**
	 * 批量保存用户信息,不完整的记录会从list中移除
	 * @param list
	 */
	public void saveUserBasics(List<UserBasic> list) {
		if (list != null && list.size() > 0) {
			// Incomplete entries are gathered first and removed after the loop, because removing
			// inside the for-each would throw ConcurrentModificationException. The caller's list
			// is changed, and what remains is insert-or-replaced in one transaction.
			List<UserBasic> illegalList = new ArrayList<>();
			for (UserBasic user : list) {
				if (!user.isComplete()) {
					illegalList.add(user);
				}
			}
			list.removeAll(illegalList);
			getUserBasicDao().insertOrReplaceInTx(list);
		}
	}
	
	/**
	 * 异步批量保存用户信息
	 * @param list
	 */
	public void saveUserBasicsAsync(List<UserBasic> list) {
		BackgroundExecutor.getInstance().execute(new UpdateUserBasicListTask(this, list));
	}

	/**
	 * 插入或替换完整的用户信息
	 * @param user 用户信息
	 */
	public void removeUserBasic(UserBasic user) {
		// Null or incomplete profiles are skipped without any write.
		if (user != null && user.isComplete()) {
			getUserBasicDao().insertOrReplaceInTx(new UserBasic[]{user});
		}
	}

	/**
	 * {@link #removeUserBasic(UserBasic)} 的异步版本
	 * @param user
	 */
	public void removeUserBasicAsync(UserBasic user) {
		BackgroundExecutor.getInstance().execute(new UpdateUserBasicTask(this, user));
	}

	/**
	 * 查询有好友关系的用户信息
	 * @return list
	 */
	public List<UserBasic> getFriendUserBasics() {
		// select * over the join returns the USER_BASIC columns first, and loadAllFromCursor reads
		// them by position, so USER_BASIC must stay the left table. The join names A's column
		// through JuziMessageDao's UserId property, so it depends on USER_BASIC having a column of
		// that same name.
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		String fid = "A";
		String uid = "B";
		sql.append("USER_BASIC");
		sql.append(" as ").append(fid);
		sql.append(" inner join ");
		sql.append("FRIEND_RELATION");
		sql.append(" as ").append(uid);
		sql.append(" on ").append(fid).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(uid).append(".").append(FriendRelationDao.Properties.UserId.columnName);
		Cursor cursor = getUserBasicDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getUserBasicDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	public List<UserBasic> getAllUserBasicsAsync() {
		// Runs LoadAllUserBasicTask through UserBasic.queryListSyncInBack; how long the caller
		// waits is decided there.
		return UserBasic.queryListSyncInBack(new LoadAllUserBasicTask(this));
	}

	/**
	 * 查询指定关系类型好友的用户信息
	 * @param relationType 关系类型
	 * @return list
	 */
	public List<UserBasic> getFriendUserBasicsByType(int relationType) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		String userId = "A";
		String fid = "B";
		sql.append("USER_BASIC");
		sql.append(" as ").append(userId);
		sql.append(" inner join ").append("FRIEND_RELATION");
		sql.append(" as ").append(fid);
		sql.append(" on ").append(userId).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(fid).append(".").append(FriendRelationDao.Properties.UserId.columnName);
		sql.append(" and ").append(fid).append(".").append(FriendRelationDao.Properties.RelationType.columnName);
		// The relation type sits in the ON clause of an inner join, which filters the same way a
		// WHERE would.
		sql.append(" = ").append(relationType);
		Cursor cursor = getUserBasicDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getUserBasicDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	public List<UserBasic> getUserBasicsAsync(int type) {
		return UserBasic.queryListSyncInBack(new LoadUserListTask(this, type));
	}

	public List<UserBasic> getFriendUserBasicsByRelation(int relationType) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		String a = "A";
		String b = "B";
		sql.append("USER_BASIC");
		sql.append(" as ").append(a);
		sql.append(" inner join ").append("FRIEND_RELATION");
		sql.append(" as ").append(b);
		sql.append(" on ").append(a).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(b).append(".").append(FriendRelationDao.Properties.UserId.columnName);
		// Filters on OfflineContact, whereas getFriendUserBasicsByType filters on RelationType.
		sql.append(" and ").append(b).append(".").append(FriendRelationDao.Properties.offlineContact.columnName);
		sql.append(" = ").append(relationType);
		Cursor cursor = getUserBasicDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getUserBasicDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	public List<UserBasic> getUserBasicsBy(int type) {
		return UserBasic.queryListSyncInBack(new LoadUserListOfTypeTask(this, type));
	}
	
	/**
	 * 保存动态信息,发布失败时生成一条失败提醒
	 * @param status
	 */
	public void saveDailyStatus(DailyStatus status) {
		// A failed post gets one reminder per status key: if any reminder with that key exists
		// none is added. The reminder and the status are both saved on the background thread, but
		// observers are told CREATE at once, possibly before the status row is written.
		if (status != null && status.getStatus() == DailyStatus.STATUS_FAILE) {
			List<MessageReminder> list = getMessageRemindersByKey(status.getDailyStatusKey());
			if (list == null || list.isEmpty()) {
				MessageReminder reminder = new MessageReminder(ToastUtil.generateId());
				reminder.setDataKey(status.getDailyStatusKey());
				reminder.setDailyStatus(status);
				reminder.setDataId(status.getDailyStatusId());
				reminder.setCreateOn(status.getCreatedOn());
				reminder.setUserIdFrom(0L);
				reminder.setContent(JuziApplication.getInstance().getString(R.string.dailyReleaseFail));
				reminder.setUserIdTo(0L);
				reminder.setStatus(MessageReminder.STATUS_UNREAD);
				reminder.setType(MessageReminder.TYPE_DAILY_STATUS_FAIL);
				saveMessageReminder(reminder, true);
			}
		}
		saveDailyStatusAsync(status);
		notifyDailyStatus(DbOperation.CREATE, status);
	}
	
	public void saveDailyStatusAsync(DailyStatus status) {
		BackgroundExecutor.getInstance().execute(new SaveDailyStatusTask(this, status));
	}
	
	public void updateDailyStatus(DailyStatus status) {
		if (status != null) {
			// Insert-or-replace of one status; null is ignored.
			getDailyStatusDao().insertOrReplace(status);
		}
	}
	
	public void refreshDailyStatusAsync() {
		BackgroundExecutor.getInstance().execute(new DeleteAllDailyStatusesTask(this));
	}
	
	public void removeDailyStatusAsync(DailyStatus status) {
		BackgroundExecutor.getInstance().execute(new DeleteDailyStatusTask(this, status));
	}
	
	public void removeDailyStatusesAsync(List<DailyStatus> list) {
		BackgroundExecutor.getInstance().execute(new DeleteMessagesTask(this, list));
	}
	
	/**
	 * Writes the list by insert-or-replace in one transaction; null is ignored.
	 */
	public void removeDailyStatuses(List<DailyStatus> list) {
		if (list != null) {
			getDailyStatusDao().insertOrReplaceInTx(list);
		}
	}
	
	public List<DailyStatusRes> getDailyStatusResList() {
		// Blocks the caller up to 2000 ms for LoadDailyStatusFeedTask; on timeout, interruption or
		// task failure the stack trace is printed and null is returned, as it is when submitList
		// gives no Future, so callers must handle null.
		Future<List<DailyStatusRes>> future = BackgroundExecutor.getInstance().submitList(new LoadDailyStatusFeedTask(this));
		List<DailyStatusRes> data = null;
		if (future != null) {
			try {
				data = future.get(2000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public DailyStatusRes getDailyStatusResByKey(String statusKey) {
		return DailyStatusRes.querySyncInBack(new LoadDailyStatusByKeyTask(this, statusKey));
	}
	
	public DailyStatusRes getDailyStatusRes(long statusId) {
		// Assembles a result from four queries: the status by id, its images by status key,
		// visible comments by id and praises by key; null when no status has the id.
		DailyStatus status = getDailyStatusById(statusId);
		return status == null ? null : new DailyStatusRes(status, getCommonImgsByKey(status.getDailyStatusKey()), getDailyStatusComments(statusId), getDailyStatusPraiseRes(status.getDailyStatusKey()));
	}

	public DailyStatus getDailyStatusAsync(long statusId) {
		LoadDailyStatusByIdTask task = new LoadDailyStatusByIdTask(this, statusId);
		return DailyStatus.querySyncInBack(task);
	}

	public DailyStatus getDailyStatusById(long statusId) {
		// Queried on the DailyStatusId column rather than by load, and the first match wins.
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		query.where(DailyStatusDao.Properties.DailyStatusId.eq(statusId));
		List<DailyStatus> list = query.list();
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	public DailyStatus getDailyStatusByKey(String statusKey) {
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		query.where(DailyStatusDao.Properties.DailyStatusKey.eq(statusKey));
		List<DailyStatus> list = query.list();
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}
	
	/**
	 * Up to 15 normal posts from visible users, newest first; building the user list costs one
	 * profile lookup per friend before this query runs.
	 */
	public List<DailyStatus> getPendingDailyStatuses() {
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition isNormal = DailyStatusDao.Properties.Status.eq(DailyStatus.STATUS_NORMAL);
		de.greenrobot.dao.query.WhereCondition fromVisibleUser = DailyStatusDao.Properties.UserId.in(getVisibleUserIds());
		query.where(query.and(isNormal, fromVisibleUser));
		query.orderDesc(DailyStatusDao.Properties.CreatedOn);
		query.limit(15);
		return query.list();
	}

	/**
	 * Only failed posts, each with images and comments but built with the three-argument
	 * constructor, so without praises.
	 */
	public List<DailyStatusRes> getDailyStatusResWithImages() {
		List<DailyStatusRes> list = new ArrayList<>();
		for (DailyStatus status : getFailedDailyStatuses()) {
			list.add(new DailyStatusRes(status, getCommonImgsByKey(status
					.getDailyStatusKey()), getDailyStatusComments(status.getDailyStatusId())));
		}
		return list;
	}
	
	public List<DailyStatusRes> getDailyStatusResFuture() {
		// Same 2000 ms blocking pattern as getDailyStatusResList, with DailyStatusResLoader; null
		// on any failure.
		Future<List<DailyStatusRes>> future = BackgroundExecutor.getInstance().submitList(new DailyStatusResLoader(this));
		List<DailyStatusRes> data = null;
		if (future != null) {
			try {
				data = future.get(2000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public List<DailyStatusRes> getDailyStatusResSync() {
		// Same blocking pattern again, with DailyStatusResAllLoader.
		Future<List<DailyStatusRes>> future = BackgroundExecutor.getInstance().submitList(new DailyStatusResAllLoader(this));
		List<DailyStatusRes> data = null;
		if (future != null) {
			try {
				data = future.get(2000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public List<DailyStatus> getFailedDailyStatuses() {
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		query.where(DailyStatusDao.Properties.Status.eq(DailyStatus.STATUS_FAILE));
		query.orderDesc(DailyStatusDao.Properties.CreatedOn);
		return query.list();
	}

	public List<DailyStatus> getReleasedDailyStatuses() {
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		query.where(DailyStatusDao.Properties.Status.eq(DailyStatus.STATUS_RELEASE));
		query.orderDesc(DailyStatusDao.Properties.CreatedOn);
		return query.list();
	}
	
	/**
	 * Loads relations through FriendRelation.queryListSyncInBack; getFriendUserIdList does the
	 * same on the calling thread. Both return an empty list, not null, when nothing is found.
	 */
	public List<Long> getFriendUserIds() {
		List<Long> ids = new ArrayList<>();
		List<FriendRelation> relations = FriendRelation.queryListSyncInBack(new LoadFriendRelationsTask(this));
		if (relations != null) {
			for (FriendRelation rel : relations) {
				ids.add(rel.getUserId());
			}
		}
		return ids;
	}
	
	public List<Long> getFriendUserIdList() {
		List<Long> ids = new ArrayList<>();
		List<FriendRelation> relations = getFriendRelationDao().loadAll();
		if (relations != null) {
			for (FriendRelation rel : relations) {
				ids.add(rel.getUserId());
			}
		}
		return ids;
	}
	
	/**
	 * Friends whose profile is not banned plus the current user unless that user is banned, e.g.
	 * friend 5 banned, friend 6 not, and uid 9 not banned give [6, 9]. UserBasic.get must return a
	 * profile for each friend, since isBanned is called on it directly.
	 */
	public List<Long> getVisibleUserIds() {
		List<Long> ids = new ArrayList<>();
		List<FriendRelation> relations = getFriendRelationDao().loadAll();
		if (relations != null) {
			for (FriendRelation rel : relations) {
				if (!UserBasic.get(rel.getUserId(), false).isBanned()) {
					ids.add(rel.getUserId());
				}
			}
		}
		ids.add(Long.valueOf(JuziApplication.getUid()));
		if (JuziApplication.getUserInfo().getUser().getUserBasic().isBanned()) {
			// Long.valueOf makes this remove(Object), removing the uid value rather than the
			// element at that index.
			ids.remove(Long.valueOf(JuziApplication.getUid()));
		}
		return ids;
	}

	/**
	 * Selects posts whose DailyStatusId is still 0.
	 */
	public List<DailyStatus> getUnsyncedDailyStatuses() {
		de.greenrobot.dao.query.QueryBuilder<DailyStatus> query = getDailyStatusDao().queryBuilder();
		query.where(DailyStatusDao.Properties.DailyStatusId.eq(0));
		return query.list();
	}
	
	/**
	 * 保存配图
	 * @param img
	 */
	public void saveCommonImg(final CommonImg img) {
		BackgroundExecutor.getInstance().execute(new SaveCommonImgTask(this, img));
	}
	
	/**
	 * 批量保存配图
	 * @param images 图片集合
	 */
	public void saveCommonImgs(final List<CommonImg> images) {
		// Null or empty lists return before any task is queued.
		if(images == null || images.isEmpty()) {
			return;
		}
		BackgroundExecutor.getInstance().execute(new UpdateCommonImgsTask(this, images));
	}

	public void updateCommonImgs(final List<CommonImg> images) {
		if (images != null) {
			getCommonImgDao().insertOrReplaceInTx(images);
		}
	}

	public List<CommonImg> getCommonImgsByKey(String key) {
		de.greenrobot.dao.query.QueryBuilder<CommonImg> query = getCommonImgDao().queryBuilder();
		query.where(CommonImgDao.Properties.DailyStatusKey.eq(key));
		return query.list();
	}

	public List<CommonImg> getCommonImgsAsync(String statusKey) {
		return CommonImg.queryListSyncInBack(new LoadCommonImgsTask(this, statusKey));
	}
	
	/**
	 * 保存动态评论
	 * @param comment
	 * @param notify
	 */
	public void saveDailyStatusComment(DailyStatusComment comment, boolean notify) {
		BackgroundExecutor.getInstance().execute(new SaveCommentTask(this, comment, notify));
	}
	
	/**
	 * The row is always written; with notify true observers get CREATE for a normal comment and
	 * DELETE for a deleted one, and nothing for any other status.
	 */
	public void updateDailyStatusComment(final DailyStatusComment comment, boolean notify) {
		getDailyStatusCommentDao().insertOrReplace(comment);
		if (notify) {
			if (comment.getStatus() == DailyStatusComment.STATUS_NORMAL) {
				notifyDailyStatusComment(DbOperation.CREATE, comment);
			} else if (comment.getStatus() == DailyStatusComment.STATUS_DELETE) {
				notifyDailyStatusComment(DbOperation.DELETE, comment);
			}
		}
	}
	/**
	 * 删除动态评论
	 * @param comment
	 * @param not
	 */
	public void deleteDailyStatusComment(final DailyStatusComment comment, boolean not) {
		BackgroundExecutor.getInstance().execute(new DeleteCommentTask(this, comment, not));
	}

	/**
	 * 查询动态下自己及好友的正常评论,按创建时间升序
	 */
	public List<DailyStatusComment> getDailyStatusComments(long statusId) {
		// Keeps normal comments on this post written by the current user or by anyone in the local
		// friend table, oldest first.
		de.greenrobot.dao.query.QueryBuilder<DailyStatusComment> query = getDailyStatusCommentDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition isNormal = DailyStatusCommentDao.Properties.Status.eq(DailyStatusComment.STATUS_NORMAL);
		de.greenrobot.dao.query.WhereCondition fromMe = DailyStatusCommentDao.Properties.CommentUserFrom.eq(JuziApplication.getUid());
		de.greenrobot.dao.query.WhereCondition fromFriend = DailyStatusCommentDao.Properties.CommentUserFrom.in(getFriendUserIdList());
		de.greenrobot.dao.query.WhereCondition ofStatus = DailyStatusCommentDao.Properties.DailyStatusId.eq(statusId);
		query.where(query.and(isNormal, query.or(fromMe, fromFriend), ofStatus));
		query.orderAsc(DailyStatusCommentDao.Properties.CreatedOn);
		return query.list();
	}

	public List<DailyStatusComment> getDailyStatusCommentsAsync(long statusId) {
		return DailyStatusComment.queryListSyncInBack(new LoadCommentsTask(this, statusId));
	}

	public DailyStatusComment getDailyStatusCommentAsync(long commentId) {
		return DailyStatusComment.querySyncInBack(new LoadCommentTask(this, commentId));
	}

	public void deleteDailyStatusComments(List<DailyStatusComment> comments) {
		if (comments == null || comments.isEmpty()) {
			return;
		}
		BackgroundExecutor.getInstance().execute(new DeleteCommentsTask(this, comments));
	}
	
	/**
	 * 异步保存消息提醒
	 * @param reminder
	 * @param notify
	 */
	public void saveMessageReminder(MessageReminder reminder, boolean notify) {
		BackgroundExecutor.getInstance().execute(new SaveReminderTask(this, reminder, notify));
	}

	/**
	 * The flag is raised for any stored reminder, whatever its own status.
	 */
	public void updateMessageReminder(final MessageReminder reminder, boolean notify) {
		getMessageReminderDao().insertOrReplace(reminder);
		hasUnreadReminder = true;
		if (notify) {
			notifyMessageReminder(DbOperation.CREATE, reminder);
		}
	}
	
	/**
	 * Raises hasUnreadReminder when any unread reminder exists; this method never lowers it.
	 */
	public long getUnreadReminderCount() {
		de.greenrobot.dao.query.QueryBuilder<MessageReminder> query = getMessageReminderDao().queryBuilder();
		query.where(MessageReminderDao.Properties.Status.eq(MessageReminder.STATUS_UNREAD));
		if (query.count() > 0) {
			hasUnreadReminder = true;
		}
		return query.count();
	}
	
	public long getReminderCount() {
		// Counts the list loaded by LoadUnreadRemindersTask; 0 when the task yields null.
		List<MessageReminder> list = MessageReminder.queryListSyncInBack(new LoadUnreadRemindersTask(this));
		long count = 0;
		if (list != null) {
			if (list.size() > 0) {
				hasUnreadReminder = true;
			}
			count = list.size();
		}
		return count;
	}

	public List<MessageReminder> getMessageReminders(int pageSize, int pageIndex) {
		return queryMessageReminders(pageSize, pageIndex, false);
	}
	
	public List<MessageReminder> queryMessageReminders(int pageSize, int pageIndex, boolean unread) {
		return MessageReminder.queryListSyncInBack(new LoadRemindersPageTask(this, pageSize, pageIndex, unread));
	}

	public List<MessageReminder> getMessageRemindersPage(int pageSize, int pageIndex) {
		return getMessageRemindersPaged(pageSize, pageIndex, false);
	}
	
	/**
	 * pageIndex starts at 0, e.g. pageSize 20 and pageIndex 2 skip 40 rows and return the next 20,
	 * newest first; unread true restricts to unread reminders.
	 */
	public List<MessageReminder> getMessageRemindersPaged(int pageSize, int pageIndex, boolean unread) {
		de.greenrobot.dao.query.QueryBuilder<MessageReminder> query = getMessageReminderDao().queryBuilder();
		if (unread) {
			query.where(MessageReminderDao.Properties.Status.eq(MessageReminder.STATUS_UNREAD));
		}
		query.orderDesc(MessageReminderDao.Properties.CreateOn);
		query.offset(pageIndex * pageSize);
		query.limit(pageSize);
		return query.list();
	}
	
	public List<MessageReminder> getMessageRemindersByKey(String key) {
		de.greenrobot.dao.query.QueryBuilder<MessageReminder> query = getMessageReminderDao().queryBuilder();
		query.where(MessageReminderDao.Properties.DataKey.eq(key));
		return query.list();
	}
	
	/**
	 * Never returns null: with no reminders a new empty MessageReminder is returned.
	 */
	public MessageReminder getLatestMessageReminder() {
		List<MessageReminder> list = getMessageReminders(1, 0);
		return list == null || list.isEmpty() ? new MessageReminder() : list.get(0);
	}
	
	/**
	 * 异步按key删除消息提醒
	 * @param key
	 */
	public void deleteMessageReminderByKey(String key) {
		BackgroundExecutor.getInstance().execute(new DeleteReminderTask(this, key));
	}

	public void deleteAllMessageRemindersAsync() {
		BackgroundExecutor.getInstance().execute(new RefreshTask(this));
	}

	/**
	 * Every unread reminder is loaded, switched to read and written in one transaction; only after
	 * that is the flag lowered.
	 */
	public void markAllRemindersRead() {
		de.greenrobot.dao.query.QueryBuilder<MessageReminder> query = getMessageReminderDao().queryBuilder();
		query.where(MessageReminderDao.Properties.Status.eq(MessageReminder.STATUS_UNREAD));
		List<MessageReminder> list = query.list();
		for (MessageReminder reminder : list) {
			reminder.setStatus(MessageReminder.STATUS_READED);
		}
		getMessageReminderDao().updateInTx(list);
		hasUnreadReminder = false;
	}
	
	public void clearAllMessageReminders() {
		BackgroundExecutor.getInstance().execute(new ResetReleasingStatusTask(this));
	}
	
	/**
	 * 动态点赞的用户List
	 * @param key
	 * @return
	 */
	public List<DailyPraiseUser> getDailyPraiseUsers(String key) {
		de.greenrobot.dao.query.QueryBuilder<DailyPraiseUser> query = getDailyPraiseUserDao().queryBuilder();
		query.where(DailyPraiseUserDao.Properties.DailyStatusKey.eq(key)).orderAsc(DailyPraiseUserDao.Properties.PraiseCreatedOn);
		return query.list();
	}

	public DailyStatusPraiseRes getDailyStatusPraiseRes(String key) {
		List<DailyPraiseUser> praises = getDailyPraiseUsers(key);
		return new DailyStatusPraiseRes(praises);
	}

	public void saveDailyPraiseUserAsync(DailyPraiseUser praise) {
		BackgroundExecutor.getInstance().execute(new SaveDailyPraiseUserTask(this, praise));
	}

	/**
	 * A missing key is built by joining the status key and user id as text, e.g. "k9" and user 42
	 * give "k942", so one user's praise of one post maps to one row under insert-or-replace. The
	 * broadcast is sent after the write.
	 */
	public void saveDailyPraiseUser(DailyPraiseUser praise) {
		if (TextUtils.isEmpty(praise.getDailyPraiseUserKey())) {
			praise.setDailyPraiseUserKey(praise.getDailyStatusKey() + praise.getUserId());
		}
		getDailyPraiseUserDao().insertOrReplace(praise);
		GlobalNotifyReceiver.broadcast(praise);
	}
	
	/**
	 * 异步保存点赞用户
	 * @param praises
	 */
	public void saveDailyPraiseUsers(final List<DailyPraiseUser> praises) {
		BackgroundExecutor.getInstance().execute(new SaveDailyPraiseUsersTask(this, praises));
	} 
	
	/**
	 * 保存好友记录
	 * @param model 关系实体类
	 */
	public void addFriendRelation(final FriendRelation model) {
		// One-row insert-or-replace; null is ignored.
		if (model != null) {
			getFriendRelationDao().insertOrReplaceInTx(new FriendRelation[]{model});
		}
	}
	
	/**
	 * 保存好友关系
	 * @param model 关系实体类
	 * @param type 为true时不通知观察者
	 */
	public void updateFriendRelation(FriendRelation model, boolean type) {
		addFriendRelation(model);
		if (!type) {
			notifyFriendRelation(DbOperation.CREATE, model);
		}
	}
	/**
	 * 异步保存好友关系
	 * @param model
	 * @param type
	 */
	public void updateFriendRelationAsync(FriendRelation model, boolean type) {
		BackgroundExecutor.getInstance().execute(new SaveFriendRelationTask(this, model, type));
	}
	
	/**
	 * 清空好友关系表后保存给定的关系
	 * @param list 关系实体类集合
	 */
	public void deleteFriendRelations(List<FriendRelation> list) {
		removeFriendRelations(list, true);
	}
	
	/**
	 * {@link #deleteFriendRelations(List)} 的异步版本
	 * @param list 关系实体类集合
	 */
	public void deleteFriendRelationsAsync(List<FriendRelation> list) {
		removeFriendRelationsAsync(list, true);
	}

	/**
	 * 保存好友关系
	 * @param modelList 关系实体类集合
	 * @param action 是否先清空好友关系表
	 */
	public void removeFriendRelations(List<FriendRelation> modelList, boolean action) {
		// With action true the table is emptied first, so afterwards it holds exactly the given
		// list, or nothing when the list is null or empty. The clear and the insert are separate
		// operations, not one transaction.
		if (action) {
			clearFriendRelations();
		}
		if (modelList != null && modelList.size() > 0) {
			getFriendRelationDao().insertOrReplaceInTx(modelList);
		}
		
	}
	
	/**
	 * {@link #removeFriendRelations(List, boolean)} 的异步版本
	 * @param modelList
	 * @param flag
	 */
	public void removeFriendRelationsAsync(List<FriendRelation> modelList, boolean flag) {
		BackgroundExecutor.getInstance().execute(new NotifyListTask(this, modelList, flag));
	}
	
	/**
	 * 清空好友表
	 */
	public void clearFriendRelations() {
		getFriendRelationDao().deleteAll();
	}
	
	public void clearFriendRelationsAsync() {
		BackgroundExecutor.getInstance().execute(new RefreshAllTask(this));
	}
	
	/**
	 * 删除好友关系记录
	 * @param flag 好友关系
	 */
	public void removeFriendRelation(FriendRelation flag) {
		removeFriendByUserId(flag.getUserId());
	}

	/**
	 * 删除某位好友的关系
	 * @param userId
	 */
	public void removeFriendByUserId(long userId) {
		// The existence check turns an unknown id into a no-op.
		if (isFriend(userId))// 好友关系存在
		{
			getFriendRelationDao().deleteByKey(userId);
		}
	}
	
	/**
	 * 异步删除某好友的关系信息
	 * @param userId user id
	 */
	public void removeFriendByUserIdAsync(long userId) {
		BackgroundExecutor.getInstance().execute(new DeleteMessageByIdTask(this, userId));
	}

	/**
	 * 以UserId判断是否好友
	 * @param userId 用户id
	 * @return 本地存在好友关系时为true
	 */
	public boolean isFriend(long userId) {
		// The relation's primary key is the user id, so this is a single key lookup.
		return getFriendRelationDao().load(userId) != null;
	}
	public boolean isFriendSync(long userId) {
		return FriendRelation.querySyncInBack(new LoadFriendRelationTask(this, userId)) != null;
	}

	/**
	 * 保存用户状况
	 * @param condition 用户状况实体类
	 */
	public void saveUserCondition(UserCondition condition) {
		getUserConditionDao().insertOrReplace(condition);
	}
	
	public void saveUserConditions(List<UserCondition> conditions) {
		getUserConditionDao().insertOrReplaceInTx(conditions);
	}

	public UserCondition getUserCondition(long userId) {
		return getUserConditionDao().load(userId);
	}

	/////////////////////////////////////////////////////////////////// 红包<P>
	// HongbaoRes
	public List<HongbaoRes> getHongbaoResList(long sessionId) {
		de.greenrobot.dao.query.QueryBuilder<HongbaoRes> query = getHongbaoResDao().queryBuilder();
		de.greenrobot.dao.query.WhereCondition userId = HongbaoResDao.Properties.FromUserId.eq(sessionId);
		de.greenrobot.dao.query.WhereCondition objectId = HongbaoResDao.Properties.ToUserId.eq(sessionId);
		// A hongbao matches when either its FromUserId or its ToUserId equals sessionId.
		query.where(query.or(userId, objectId));
		return query.list();
	}
	
	public HongbaoRes getHongbaoRes(String msgId) {
		de.greenrobot.dao.query.Query<HongbaoRes> query = null;
		// The first call compiles the query with this msgId bound; later calls take a per-thread
		// copy and rebind parameter 0. The first matching row or null is returned.
		if (hongbaoCache != null) {
			query = hongbaoCache.forCurrentThread();
			query.setParameter(0, msgId);
		} else {
			synchronized (LOCK2) {
				if (hongbaoCache == null) {
					de.greenrobot.dao.query.QueryBuilder<HongbaoRes> q = getHongbaoResDao().queryBuilder();
					q.where(HongbaoResDao.Properties.MsgId.eq(msgId));
					hongbaoCache = q.build();
				}
				query = hongbaoCache.forCurrentThread();
			}
		}
		List<HongbaoRes> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}

	public HongbaoRes getHongbaoResById(long id) {
		return getHongbaoResDao().load(id);
	}

	public void saveHongbaoRes(HongbaoRes res) {
		// Plain insert, so an existing row with the same key makes it fail, unlike
		// deleteHongbaoRes which inserts or replaces.
		getHongbaoResDao().insertInTx(new HongbaoRes[]{res});
	}

	public void updateHongbaoRes(HongbaoRes res) {
		// Update only; observers then get UPDATE with the record.
		getHongbaoResDao().updateInTx(new HongbaoRes[]{res});
		notifyHongbao(DbOperation.UPDATE, res);
	}
	
	/**
	 * 异步处理红包信息
	 * @param res 红包
	 */
	public void updateHongbaoResAsync(HongbaoRes res) {
		BackgroundExecutor.getInstance().execute(new SaveHongbaoResTask(this, res));
	}

	public void deleteHongbaoRes(HongbaoRes res) {
		// Insert-or-replace of one record; applyExtra uses it for private hongbao extras.
		getHongbaoResDao().insertOrReplaceInTx(new HongbaoRes[]{res});
	}

	// 聊天室红包
	public ChatRoomHongbaoModel getChatRoomHongbao(String sign) {
		de.greenrobot.dao.query.Query<ChatRoomHongbaoModel> query = null;
		// Same cached-query pattern as getHongbaoRes, keyed by MsgId.
		if (chatRoomHongbaoCache != null) {
			query = chatRoomHongbaoCache.forCurrentThread();
			query.setParameter(0, sign);
		} else {
			synchronized (LOCK2) {
				if (chatRoomHongbaoCache == null) {
					de.greenrobot.dao.query.QueryBuilder<ChatRoomHongbaoModel> q = getChatRoomHongbaoModelDao().queryBuilder();
					q.where(ChatRoomHongbaoModelDao.Properties.MsgId.eq(sign));
					chatRoomHongbaoCache = q.build();
				}
				query = chatRoomHongbaoCache.forCurrentThread();
			}
		}
		List<ChatRoomHongbaoModel> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}

	public ChatRoomHongbaoModel getChatRoomHongbaoById(long id) {
		return getChatRoomHongbaoModelDao().load(id);
	}

	public void saveChatRoomHongbao(final ChatRoomHongbaoModel model) {
		getChatRoomHongbaoModelDao().insertOrReplaceInTx(new ChatRoomHongbaoModel[]{model});
	}
	
	public void saveChatRoomHongbaoAsync(final ChatRoomHongbaoModel model) {
		BackgroundExecutor.getInstance().execute(new SaveChatRoomHongbaoTask(this, model));
	}

	// 礼物<P>
	// PresentModel
	public PresentModel getPresentModel(String presentKey) {
		de.greenrobot.dao.query.Query<PresentModel> query = null;
		if (presentCache != null) {
			query = presentCache.forCurrentThread();
			query.setParameter(0, presentKey);
		} else {
			synchronized (LOCK2) {
				if (presentCache == null) {
					de.greenrobot.dao.query.QueryBuilder<PresentModel> q = getPresentModelDao().queryBuilder();
					q.where(PresentModelDao.Properties.msgId.eq(presentKey));
					presentCache = q.build();
				}
				query = presentCache.forCurrentThread();
			}
		}
		List<PresentModel> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}
	
	/**
	 * 更新礼物
	 * @param model 实体类
	 */
	public void savePresentModel(final PresentModel model) {
		// Update only, so a present that was never stored is not created; removePresentModel
		// inserts.
		getPresentModelDao().updateInTx(new PresentModel[]{model});
	}
	
	public void savePresentModelAsync(final PresentModel model) {
		BackgroundExecutor.getInstance().execute(new SavePresentTask(this, model));
	}
	
	/**
	 * 插入或替换礼物
	 * @param model
	 */
	public void removePresentModel(PresentModel model) {
		getPresentModelDao().insertOrReplaceInTx(new PresentModel[]{model});
	}
	/**
	 * {@link #removePresentModel(PresentModel)} 的异步版本
	 * @param model
	 */
	public void removePresentModelAsync(final PresentModel model) {
		BackgroundExecutor.getInstance().execute(new SavePresentsTask(this, model));
	}

	/**
	 * 查询指定用户发来的、未读的、接收到的礼物,按创建时间升序
	 * @param userId
	 * @return list
	 */
	public List<PresentModel> getReceivedPresents(long userId) {
		// Builds select A.* from PRESENT_MODEL as A inner join JUZI_MESSAGE_NEW as B on B.userId =
		// <userId> and B.messageId = A.msgId and B.groupType = 1 and B.readStatus = 0 and
		// B.direction = 1 order by B.createStamp ASC. A present is tied to its message by msgId,
		// so presents without a stored message never appear.
		StringBuilder sql = new StringBuilder();
		
		String b = "B";
		
		sql.append("select ").append("A").append(".* from ");
		sql.append("PRESENT_MODEL").append(" as A inner join ");
		sql.append("JUZI_MESSAGE_NEW").append(" as ").append(b);
		sql.append(" on ").append(b).append(".").append(JuziMessageDao.Properties.UserId.columnName);
		sql.append(" = ").append(userId);
		sql.append(" and ");
		sql.append(b).append(".").append(JuziMessageDao.Properties.MessageId.columnName);
		sql.append(" = ").append("A").append(".").append(PresentModelDao.Properties.msgId.columnName);
		sql.append(" and ");
		sql.append(b).append(".").append(JuziMessageDao.Properties.GroupType.columnName);
		sql.append(" = ").append("1");
		sql.append(" and ");
		sql.append(b).append(".").append(JuziMessageDao.Properties.ReadStatus.columnName);// 0：未读
		sql.append(" = ").append("0");
		sql.append(" and ");
		sql.append(b).append(".").append(JuziMessageDao.Properties.Direction.columnName);
		sql.append(" = ").append("1");
		sql.append(" order by ");
		sql.append(b).append(".").append(JuziMessageDao.Properties.CreateStamp.columnName);// B.createStamp
		sql.append(" ").append("ASC");
		Cursor cursor = getPresentModelDao().getDatabase().rawQuery(sql.toString(), null);
		try {
			return getPresentModelDao().loadAllFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	// 装扮
	public DecorationModel getDecorationModel(String decorationKey) {
		de.greenrobot.dao.query.Query<DecorationModel> query = null;
		if (decorationCache != null) {
			query = decorationCache.forCurrentThread();
			query.setParameter(0, decorationKey);
		} else {
			synchronized (LOCK2) {
				if (decorationCache == null) {
					de.greenrobot.dao.query.QueryBuilder<DecorationModel> q = getDecorationModelDao().queryBuilder();
					q.where(DecorationModelDao.Properties.msgId.eq(decorationKey));
					decorationCache = q.build();
				}
				query = decorationCache.forCurrentThread();
			}
		}
		List<DecorationModel> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}
	
	public void saveDecorationModel(DecorationModel model) {
		// Update only; removeDecorationModel inserts or replaces.
		getDecorationModelDao().updateInTx(new DecorationModel[]{model});
	}
	
	public void saveDecorationModelAsync(final DecorationModel model) {
		BackgroundExecutor.getInstance().execute(new SaveDecorationTask(this, model));
	}
	
	/**
	 * 插入或替换装扮
	 * @param model
	 */
	public void removeDecorationModel(DecorationModel model) {
		getDecorationModelDao().insertOrReplaceInTx(new DecorationModel[]{model});
	}
	
	public void removeDecorationModelAsync(final DecorationModel model) {
		BackgroundExecutor.getInstance().execute(new UpdateDecorationTask(this, model));
	}

	public UserRelationRequest getUserRelationRequest(String key) {
		de.greenrobot.dao.query.Query<UserRelationRequest> query = null;
		if (relationRequestCache != null) {
			query = relationRequestCache.forCurrentThread();
			query.setParameter(0, key);
		} else {
			synchronized (LOCK2) {
				if (relationRequestCache == null) {
					de.greenrobot.dao.query.QueryBuilder<UserRelationRequest> q = getUserRelationRequestDao().queryBuilder();
					q.where(UserRelationRequestDao.Properties.MsgId.eq(key));
					relationRequestCache = q.build();
				}
				query = relationRequestCache.forCurrentThread();
			}
		}
		List<UserRelationRequest> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}
	
	public void saveUserRelationRequest(UserRelationRequest request) {
		// Update only; removeUserRelationRequest inserts or replaces.
		getUserRelationRequestDao().updateInTx(new UserRelationRequest[]{request});
	}
	
	public void saveUserRelationRequestAsync(final UserRelationRequest request) {
		BackgroundExecutor.getInstance().execute(new SaveUserRelationRequestTask(this, request));
	}
	
	/**
	 * 插入或替换好友请求
	 * @param request
	 */
	public void removeUserRelationRequest(UserRelationRequest request) {
		getUserRelationRequestDao().insertOrReplaceInTx(new UserRelationRequest[]{request});
	}
	
	/**
	 * {@link #removeUserRelationRequest(UserRelationRequest)} 的异步版本
	 * @param request
	 */
	public void removeUserRelationRequestAsync(final UserRelationRequest request) {
		BackgroundExecutor.getInstance().execute(new UpdateUserRelationRequestTask(this, request));
	}
	
	public ChatRoomBasicInfoRes getChatRoomBasicInfoById(long chatRoomId) {
		return getChatRoomBasicInfoResDao().load(chatRoomId);
	}

	public ChatRoomRelationModel getChatRoomRelation(long roomId) {
		return loadChatRoomRelation(roomId, true);
	}

	public List<ChatRoomRelationModel> getChatRoomRelationsInRoom() {
		// Relations whose user type is one of the three listed ChatRole codes, each with its room
		// model attached through attachChatRoomModel(false).
		de.greenrobot.dao.query.QueryBuilder<ChatRoomRelationModel> query = getChatRoomRelationModelDao().queryBuilder();
		query.where(ChatRoomRelationModelDao.Properties.ChatRoomUserType.in(ChatRole.USER_IN_CHAT.getCode(), ChatRole.USER_IN_WATCHING
				.getCode(), ChatRole.OWNER.getCode()));
		List<ChatRoomRelationModel> list = query.list();
		if (null != list) {
			for (ChatRoomRelationModel chatRoomRelation : list) {
				chatRoomRelation.attachChatRoomModel(false);
			}
		}
		return list;
	}

	/**
	 * Keeps only the listed room ids: relations and basic info of every other room are deleted, in
	 * two separate statements.
	 */
	public void deleteChatRooms(List<Long> conversations) {
		de.greenrobot.dao.query.QueryBuilder<ChatRoomRelationModel> relationQuery = getChatRoomRelationModelDao().queryBuilder();
		relationQuery.where(ChatRoomRelationModelDao.Properties.ChatRoomId.notIn(conversations));
		relationQuery.buildDelete().executeDeleteWithoutDetachingEntities();
		
		de.greenrobot.dao.query.QueryBuilder<ChatRoomBasicInfoRes> basicInfoQuery = getChatRoomBasicInfoResDao().queryBuilder();
		basicInfoQuery.where(ChatRoomBasicInfoResDao.Properties.ChatRoomId.notIn(conversations));
		basicInfoQuery.buildDelete().executeDeleteWithoutDetachingEntities();
	}
	
	public void clearChatRooms() {
		getChatRoomRelationModelDao().deleteAll();
		getChatRoomBasicInfoResDao().deleteAll();
	}

	/**
	 * The primary key is the room id; flag true also attaches the room model.
	 */
	public ChatRoomRelationModel loadChatRoomRelation(long roomId, boolean flag) {
		ChatRoomRelationModel crrm = getChatRoomRelationModelDao().load(roomId);
		if (null != crrm && flag == true) {
			crrm.attachChatRoomModel(false);
		}
		return crrm;
	}

	////////////////////////////////////////////////////////////////////// 聊天室<P>
	public void saveChatRoomBasicInfo(final ChatRoomBasicInfoRes model) {
		getChatRoomBasicInfoResDao().insertOrReplaceInTx(new ChatRoomBasicInfoRes[]{model});
	}
	
	/**
	 * 保存聊天室关系及其附带的聊天室信息
	 * @param model
	 */
	public void saveChatRoomRelation(ChatRoomRelationModel model) {
		// The relation row is written first, and the basic info table is touched only when a room
		// model is attached.
		getChatRoomRelationModelDao().insertOrReplaceInTx(new ChatRoomRelationModel[]{model});
		if (null != model) {
			if (null != model.getChatRoomModel()) {
				saveChatRoomBasicInfo(model.getChatRoomModel());
			}
		}
	}

	// ChatRoomInvite
	public ChatRoomInvite getChatRoomInvite(String key) {
		de.greenrobot.dao.query.Query<ChatRoomInvite> query = null;
		if (chatRoomInviteCache != null) {
			query = chatRoomInviteCache.forCurrentThread();
			query.setParameter(0, key);
		} else {
			synchronized (LOCK2) {
				if (chatRoomInviteCache == null) {
					de.greenrobot.dao.query.QueryBuilder<ChatRoomInvite> q = getChatRoomInviteDao().queryBuilder();
					q.where(ChatRoomInviteDao.Properties.MsgId.eq(key));
					chatRoomInviteCache = q.build();
				}
				query = chatRoomInviteCache.forCurrentThread();
			}
		}
		List<ChatRoomInvite> list = query.list();
		return (list != null && list.size() >= 1) ? list.get(0) : null;
	}
	
	/**
	 * 更新ChatRoomInvite表中的数据
	 * @param model
	 */
	public void saveChatRoomInvite(ChatRoomInvite model) {
		// Update only, so an invite that was never stored is not created.
		getChatRoomInviteDao().updateInTx(new ChatRoomInvite[]{model});
	}
	
	/**
	 * {@link #saveChatRoomInvite(ChatRoomInvite)} 的异步版本
	 * @param model
	 */
	public void saveChatRoomInviteAsync(final ChatRoomInvite model) {
		BackgroundExecutor.getInstance().execute(new SaveChatRoomInviteTask(this, model));
	}
	
	/**
	 * 往ChatRoomInvite表中插入或替换数据
	 * @param model
	 */
	public void removeChatRoomInvite(ChatRoomInvite model) {
		getChatRoomInviteDao().insertOrReplaceInTx(new ChatRoomInvite[]{model});
	}

	/**
	 * {@link #removeChatRoomInvite(ChatRoomInvite)} 的异步版本
	 * @param model
	 */
	public void removeChatRoomInviteAsync(final ChatRoomInvite model) {
		BackgroundExecutor.getInstance().execute(new UpdateChatRoomInviteTask(this, model));
	}

	public void updateMessages(List<JuziMessage> list) {
		saveMessagesAndUsers(list, false);
	}

	public void saveMessagesAndUsers(final List<JuziMessage> list, boolean extractUsers) {
		// Message rows are only updated, so messages not yet stored are not inserted. With
		// extractUsers true the attached profiles go through saveUserBasics first, which drops
		// incomplete ones.
		if (extractUsers) {
			List<UserBasic> users = new ArrayList<UserBasic>();
			for (JuziMessage msg : list) {
				UserBasic u = msg.getBasic();
				if (u != null) {
					users.add(u);
				}
			}
			saveUserBasics(users);
		}

		getJuziMessageDao().updateInTx(list);
	}

	public void saveConversations(List<JuziConversation> list) {
		getJuziConversationDao().insertOrReplaceInTx(list);
	}

	public void clearConversations() {
		getJuziConversationDao().deleteAll();
	}

	/**
	 * 根据每个会话的消息重建会话并重新计算未读数
	 */
	public void refreshConversations() {
		// Rebuilds conversations from one message per session, recounts unread rows, then writes
		// them all in one transaction. Rows are overwritten by id, so conversations whose session
		// has no messages left are not removed here.
		List<JuziConversation> conversations = toConversations(getMessagesGroupedBySession());
		for (JuziConversation conv : conversations) {
			updateConversationUnread(conv);
		}
		getJuziConversationDao().insertOrReplaceInTx(conversations);
	}

	/**
	 * 删除消息并更新会话,然后通知观察者
	 * @param message 需删除的消息
	 */
	public void deleteMessage(JuziMessage message) {
		// Three cases. With one message or none the conversation and its messages are removed,
		// then the entity is deleted, and observers receive two DELETEs. When it is the
		// conversation's last message it is deleted and the conversation rebuilt from the next
		// last one; otherwise only the row goes. The read status is taken before deletion so the
		// count is recomputed only when an unread message was removed.
		String sessionId = message.getSessionId();
		if (!hasMultipleMessages(sessionId)) {
			deleteConversation(sessionId);
			getJuziMessageDao().delete(message);
		} else {
			boolean needUpdate = message.getReadStatus() == JuziMessage.STATE_UNREAD;
			if (isLastMessageOf(message, sessionId)) {
				getJuziMessageDao().delete(message);
				updateConversation(getLastMessage(sessionId), false);
			} else {
				getJuziMessageDao().delete(message);
			}
			if (needUpdate) {
				refreshUnreadCount(sessionId);
			}
		}
		notifyMessage(DbOperation.DELETE, message);
	}
	
	public void deleteMessages(List<JuziMessage> list) {
		// Batch delete in one transaction, then every conversation is rebuilt rather than adjusted
		// message by message.
		getJuziMessageDao().deleteInTx(list);
		refreshConversations();
	}

	public void clearMessagesOfType(int type) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		// Both conditions are ANDed: only messages of this type whose To column is null are
		// deleted before conversations are rebuilt.
		query.where(JuziMessageDao.Properties.MessageType.eq(type), JuziMessageDao.Properties.To.isNull());
		query.buildDelete().executeDeleteWithoutDetachingEntities();
		refreshConversations();
	}

	/**
	 * 指定的会话中是否包含多个消息
	 * @param sessionId 会话id
	 * @return T/F
	 */
	private boolean hasMultipleMessages(String sessionId) {
		de.greenrobot.dao.query.QueryBuilder<JuziMessage> query = getJuziMessageDao().queryBuilder();
		query.where(JuziMessageDao.Properties.SessionId.eq(sessionId));
		// A count above 1 is needed, so a session with exactly one message returns false.
		return query.count() > 1;
	}

	/**
	 * 是否是会话中的最后一条消息
	 * @param message 消息
	 * @param sessionId 会话id
	 * @return T/F
	 */
	private boolean isLastMessageOf(JuziMessage message, String sessionId) {
		JuziMessage last = getLastMessage(sessionId);
		return last != null && message.getMessageId().equals(last.getMessageId());// 对比主键
	}

	/**
	 * Takes the first element of the conversation's getMessages() list; null when the conversation
	 * is missing or the list is empty.
	 */
	private JuziMessage getLastMessage(String sessionId) {
		JuziMessage rst = null;
		JuziConversation conv = getConversationById(sessionId);
		if (conv != null && conv.getMessages() != null && conv.getMessages().size() > 0) {
			rst = conv.getMessages().get(0);
		}
		return rst;
	}

	/**
	 * E.g. a stored count of 4 plus an unread message gives 5, while a read message leaves 4.
	 */
	private JuziConversation applyMessageToConversation(JuziMessage juziMessage, JuziConversation conversation) {
		JuziConversation conv = copyMessageToConversation(juziMessage, conversation);
		// 未读消息
		int unreadCount = conv.getUnreadCount();
		// 未读的消息才计入未读数
		unreadCount = (juziMessage.getReadStatus() == JuziMessage.STATE_UNREAD) ? (unreadCount + 1) : unreadCount;
		conv.setUnreadCount(unreadCount);
		return conv;
	}

	/**
	 * 用消息的内容填充会话,会话为null时新建
	 * @param juziMessage 消息
	 * @param conversation 会话
	 * @return 填充后的会话
	 */
	private JuziConversation copyMessageToConversation(JuziMessage juziMessage, JuziConversation conversation) {
		// Overwrites id, user, message and timestamp fields from the message but leaves
		// unreadCount untouched, which is how updateConversation keeps the stored count.
		if (conversation == null) {
			conversation = new JuziConversation();
		}
		conversation.setId(juziMessage.getSessionId());
		conversation.setUserId(juziMessage.getUserId());
		conversation.setMessageId(juziMessage.getMessageId());
		conversation.setConversationType(juziMessage.getConversationType());
		conversation.setLastMessage(juziMessage.getMessageContent());
		conversation.setMessageType(juziMessage.getMessageType());
		conversation.setLastDate(juziMessage.getTimeStamp());
		conversation.setModifyDate(juziMessage.getTimeModify());
		
		conversation.setCreateStamp(juziMessage.getCreateStamp());
		conversation.setModifyStamp(juziMessage.getModifyStamp());
		conversation.setExtraJson(juziMessage.getExtraJson());
		conversation.setLastMsgSendStatus(juziMessage.getMessageStatus());
		return conversation;
	}

	/**
	 * 每条消息转换成一个会话
	 * @param messages 消息集合
	 * @return 会话集合
	 */
	private List<JuziConversation> toConversations(List<JuziMessage> messages) {
		// Fresh objects, so unread counts keep the entity default until a caller recounts them.
		List<JuziConversation> conversations = new ArrayList<JuziConversation>();
		for (JuziMessage msg : messages) {
			JuziConversation c = new JuziConversation();
			copyMessageToConversation(msg, c);
			conversations.add(c);
		}
		return conversations;
	}

	@Override
	protected void onDatabaseReady() {
		sInstance = null;
		clearListeners();
	}

	@Override
	public void closeDatabase() {
		super.closeDatabase();
		// The cached queries are dropped so they are rebuilt on the next
		// lookup.
		hongbaoCache = null;
		presentCache = null;
		chatRoomHongbaoCache = null;
		decorationCache = null;
		relationRequestCache = null;
		chatRoomInviteCache = null;
	}

	////////////////////////////////////////////////////////////////////// utils
	public void logDatabaseStatus() {
		// Diagnostic only; getWritableDatabase opens or creates the database if it is not open
		// yet, so calling this can open it.
		if (helper == null) {
			AppManager.log('e', TAG2, "SQLiteOpenHelper 为空");
		} else {
			SQLiteDatabase db = helper.getWritableDatabase();
			if (db == null) {
				AppManager.log('e', TAG2, "SQLiteDatabase 为空");
			} else {
				AppManager.log('d', TAG2,
						String.format("db路径-->%s,是否被当前线程锁住-->%s", db.getPath(), db.isDbLockedByCurrentThread()));
			}
		}
	}

	public FriendRelation getFriendRelation(long userId) {
		return getFriendRelationDao().load(userId);
	}

}

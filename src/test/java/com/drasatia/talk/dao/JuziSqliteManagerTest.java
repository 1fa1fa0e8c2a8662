/*
 * Exercises the per-user database manager under Robolectric without starting StandIn. login(uid)
 * sets the application context, the user info and a saved account, then asks JuziSqliteManager for
 * that user's database; logout releases it after each test. Tests save friend relations and
 * messages through the manager and read them back, covering the conversation summary, the folding
 * of messages from strangers into one summary conversation, and one database file per user. A
 * Recorder registered as ChangeListener appends one line per change to heard, so the order of
 * notifications can be compared.
 */
package com.drasatia.talk.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.SelfUserInfo;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.model.InviteCount;
import com.drasatia.talk.util.AccountUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The per-user store: opened after a login as the app does, written and read through the
 * manager's own methods, with a registered ChangeListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JuziSqliteManagerTest {

	/**
	 * JUnit makes a new instance for each test, so this list starts empty in every test; the inner
	 * Recorder writes into it.
	 */
	private final List<String> heard = new ArrayList<>();

	/** What a login leaves behind (ThirdLogin): the user info and the saved account's User_Id. */
	private JuziSqliteManager login(long uid) {
		// The context is set first because the user info, account saving and database path below
		// all go through mContext.
		JuziApplication.mContext = RuntimeEnvironment.getApplication();
		// The user info holds only the user id, which is all these tests need from it.
		JuziApplication.setUserInfo(SelfUserInfo.parse("{\"user\":{\"userBasic\":{\"userId\":" + uid + "}}}"));
		Map<String, Object> account = new HashMap<>();
		account.put("User_Id", uid);
		account.put("user_phoneumber", "13800000000");
		account.put("user_password", "secret");
		// The saved account carries User_Id; the database opened next is named from it, as the
		// tests check with 4242_juzi_im.db.
		AccountUtil.saveAccount(JuziApplication.mContext, InviteCount.PHONE_COUNT, account);
		return JuziSqliteManager.initDefaultDbName();
	}

	@After
	public void logout() {
		// Releasing after every test means the next login opens its database afresh instead of
		// reusing the one left open.
		JuziSqliteManager.initDefaultDbName().release();
	}

	private static JuziMessage received(long from, String text) {
		// The sender id serves as both session and sender, and the message is addressed to the
		// current user, making it an incoming one-to-one message.
		return JuziMessage.createReceiveMsg(null, null, 1, JuziMessage.GROUP_PERSON, String.valueOf(from),
				String.valueOf(from), JuziMessage.getMyId(), text, JuziMessage.MessageSource.im,
				JuziConversation.TYPE_CONTACT_RECORD);
	}

	private static List<String> ids(List<JuziConversation> conversations) {
		List<String> ids = new ArrayList<>();
		for (JuziConversation c : conversations) {
			ids.add(c.getId());
		}
		return ids;
	}

	@Test
	public void friendMessageAndConversationAreStoredInTheUsersDatabaseAndHeard() {
		JuziSqliteManager db = login(4242);
		// The database name is built from the uid: 4242 gives 4242_juzi_im.db, and the file exists
		// on disk.
		assertEquals("4242_juzi_im.db", JuziSqliteManager.getInstance());
		assertTrue(JuziApplication.mContext.getDatabasePath("4242_juzi_im.db").exists());
		// The recorder is added before any write, so both saves below are heard.
		db.addObserver(new Recorder());

		db.saveFriendRelation(new FriendRelation(5151), false);
		JuziMessage msg = received(5151, "hello");
		db.saveMessageWithId(msg, false);

		assertTrue(db.isFriend(5151));
		assertEquals("hello", db.getMessageById(msg.getMessageId()).getMessageContent());
		assertEquals(1, db.getMessagesBySession("5151").size());
		JuziConversation conv = db.getConversationById("5151");
		assertEquals("hello", conv.getLastMessage());
		// One received message leaves one unread in that conversation.
		assertEquals(1, (int) conv.getUnreadCount());
		assertEquals(5151L, (long) conv.getUserId());
		assertEquals(Collections.singletonList("5151"), ids(db.getVisibleConversations()));
		// Notifications come in save order: the friend relation first, then the message with its
		// id.
		assertEquals(Arrays.asList("friend CREATE 5151", "message CREATE " + msg.getMessageId()), heard);
	}

	@Test
	public void strangerMessagesShowAsOneSummaryUntilTheSenderBecomesAFriend() {
		JuziSqliteManager db = login(4242);
		db.saveMessageWithId(received(6161, "hi"), false);
		db.saveMessageWithId(received(6161, "are you there"), false);

		// The sender is not a friend, so both messages fold into one PRESENT conversation with 2
		// unread.
		List<JuziConversation> visible = db.getVisibleConversations();
		assertEquals(Collections.singletonList("PRESENT"), ids(visible));
		assertEquals(2, (int) visible.get(0).getUnreadCount());

		db.saveFriendRelation(new FriendRelation(6161), true);
		// Once the sender is a friend, the conversation shows under the sender's id and the
		// PRESENT summary is gone.
		assertEquals(Collections.singletonList("6161"), ids(db.getVisibleConversations()));
		assertNull(db.getConversationById("PRESENT"));
	}

	@Test
	public void eachUserGetsTheirOwnDatabase() {
		JuziSqliteManager db = login(4242);
		JuziMessage msg = received(5151, "hello");
		db.saveMessageWithId(msg, false);
		// Released before the next login so that login opens the other user's file.
		db.release();

		db = login(7373);
		assertEquals("7373_juzi_im.db", JuziSqliteManager.getInstance());
		assertNull(db.getMessageById(msg.getMessageId()));
		// The second user's database has neither the message nor any conversation.
		assertTrue(db.getConversations().isEmpty());
		db.release();

		// Logging in as 4242 again finds the message, so data outlives release.
		assertEquals("hello", login(4242).getMessageById(msg.getMessageId()).getMessageContent());
	}

	/**
	 * Records the kind of entry and the operation for each callback; only friend and message lines
	 * add the entry's id, as the tests compare those two.
	 */
	private class Recorder implements ChangeListener {
		@Override
		public void onUserBasicChanged(DbOperation op, UserBasic entry) {
			heard.add("user " + op);
		}

		@Override
		public void onMessageReminderChanged(DbOperation op, MessageReminder entry) {
			heard.add("reminder " + op);
		}

		@Override
		public void onFriendRelationChanged(DbOperation op, FriendRelation entry) {
			heard.add("friend " + op + " " + entry.getUserId());
		}

		@Override
		public void onDailyStatusChanged(DbOperation op, DailyStatus entry) {
			heard.add("status " + op);
		}

		@Override
		public void onDailyStatusCommentChanged(DbOperation op, DailyStatusComment entry) {
			heard.add("comment " + op);
		}

		@Override
		public void onHongbaoResChanged(DbOperation op, HongbaoRes entry) {
			heard.add("hongbao " + op);
		}

		@Override
		public void onJuziMessageChanged(DbOperation op, JuziMessage entry) {
			heard.add("message " + op + " " + entry.getMessageId());
		}
	}
}

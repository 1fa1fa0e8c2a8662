package com.drasatia.talk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import a.a.a.b.d;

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
import com.drasatia.talk.entity.dao.JuziMsgExtraDao;
import com.drasatia.talk.entity.dao.MessageReminderDao;
import com.drasatia.talk.entity.dao.PresentModelDao;
import com.drasatia.talk.entity.dao.UserBasicDao;
import com.drasatia.talk.entity.dao.UserConditionDao;
import com.drasatia.talk.entity.dao.UserRelationRequestDao;

/**
 * Registers every DAO class and builds sessions over one SQLiteDatabase opened at SCHEMA_VERSION.
 */
public class DaoMaster extends a.a.a.b_2 {
	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// A new entity must be added here, in dropAllTables and in the constructor alike, or its
		// table is never created, dropped or registered.
		UserBasicDao.createTable(db, ifNotExists);
		JuziMessageDao.createTable(db, ifNotExists);
		JuziConversationDao.createTable(db, ifNotExists);
		HongbaoResDao.createTable(db, ifNotExists);
		ChatRoomHongbaoModelDao.createTable(db, ifNotExists);
		PresentModelDao.createTable(db, ifNotExists);
		DecorationModelDao.createTable(db, ifNotExists);
		JuziMsgExtraDao.createTable(db, ifNotExists);
		FriendRelationDao.createTable(db, ifNotExists);
		UserRelationRequestDao.createTable(db, ifNotExists);
		ChatRoomInviteDao.createTable(db, ifNotExists);
		DailyStatusDao.createTable(db, ifNotExists);
		DailyStatusCommentDao.createTable(db, ifNotExists);
		CommonImgDao.createTable(db, ifNotExists);
		MessageReminderDao.createTable(db, ifNotExists);
		UserConditionDao.createTable(db, ifNotExists);
		DailyPraiseUserDao.createTable(db, ifNotExists);
		ChatRoomBasicInfoResDao.createTable(db, ifNotExists);
		ChatRoomRelationModelDao.createTable(db, ifNotExists);
	}
	
	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		// true lets the drop skip tables that an older schema never had.
		UserBasicDao.dropTable(db, ifExists);
		JuziMessageDao.dropTable(db, ifExists);
		JuziConversationDao.dropTable(db, ifExists);
		HongbaoResDao.dropTable(db, ifExists);
		ChatRoomHongbaoModelDao.dropTable(db, ifExists);
		PresentModelDao.dropTable(db, ifExists);
		DecorationModelDao.dropTable(db, ifExists);
		JuziMsgExtraDao.dropTable(db, ifExists);
		FriendRelationDao.dropTable(db, ifExists);
		UserRelationRequestDao.dropTable(db, ifExists);
		ChatRoomInviteDao.dropTable(db, ifExists);
		DailyStatusDao.dropTable(db, ifExists);
		DailyStatusCommentDao.dropTable(db, ifExists);
		CommonImgDao.dropTable(db, ifExists);
		MessageReminderDao.dropTable(db, ifExists);
		UserConditionDao.dropTable(db, ifExists);
		DailyPraiseUserDao.dropTable(db, ifExists);
		ChatRoomBasicInfoResDao.dropTable(db, ifExists);
		ChatRoomRelationModelDao.dropTable(db, ifExists);

	}
	
	/**
	 * Leaves onUpgrade to subclasses; SQLiteOpenHelper calls it when the stored version is below
	 * SCHEMA_VERSION.
	 */
	public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

		public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// onCreate runs only for a new database, so the tables cannot exist yet and no IF NOT
			// EXISTS is needed.
			createAllTables(db, false);
		}

	}
	
	/** WARNING: Drops all tables on upgrade! */
	public static class DevOpenHelper extends BaseOpenHelper {
		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Every table is dropped, user data included, then rebuilt empty at the new version.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Raising this makes existing databases run onUpgrade, which with DevOpenHelper erases all
	 * stored data.
	 */
	public static final int SCHEMA_VERSION = 16;

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// Same order as createAllTables; keep the three lists in step when adding an entity.
		a(UserBasicDao.class);
		a(JuziMessageDao.class);
		a(JuziConversationDao.class);
		a(HongbaoResDao.class);
		a(ChatRoomHongbaoModelDao.class);
		a(PresentModelDao.class);
		a(DecorationModelDao.class);
		a(JuziMsgExtraDao.class);
		a(FriendRelationDao.class);
		a(UserRelationRequestDao.class);
		a(ChatRoomInviteDao.class);
		a(DailyStatusDao.class);
		a(DailyStatusCommentDao.class);
		a(CommonImgDao.class);
		a(MessageReminderDao.class);
		a(UserConditionDao.class);
		a(DailyPraiseUserDao.class);
		a(ChatRoomBasicInfoResDao.class);
		a(ChatRoomRelationModelDao.class);
	}

	public DaoSession newSession() {
		return new DaoSession(b, d.Session, d_3);
	}

	public DaoSession newSession(d type) {
		return new DaoSession(b, type, d_3);
	}

	/**
	 * The base-class overrides delegate to newSession, so both paths build a DaoSession.
	 */
	@Override
	public a.a.a.c_2 b(a.a.a.b.d type) {
		return newSession(type);
	}

	@Override
	public a.a.a.c_2 b() {
		return newSession();
	}

}

/*
 * Ties the 19 generated entity DAOs to one SQLite database. Static helpers create or drop every
 * table, and the open helpers call them from SQLiteOpenHelper's create and upgrade hooks. The
 * constructor registers each DAO class so that sessions can be opened over the same database with
 * a chosen identity scope. A new entity has to be added in three places: createAllTables,
 * dropAllTables and the constructor's registrations.
 */
package com.drasatia.talk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.identityscope.IdentityScopeType;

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

public class DaoMaster extends de.greenrobot.dao.AbstractDaoMaster {
	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		// Each DAO issues its own CREATE TABLE. With ifNotExists false, SQLite raises an error if
		// the table is already present, so pass true whenever the schema may already exist.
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
		// With ifExists true, as DevOpenHelper passes, a table that was never created is skipped.
		// With false, dropping fails at the first missing table.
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
	 * Abstract because onUpgrade, which SQLiteOpenHelper requires, is left to subclasses such as
	 * DevOpenHelper.
	 */
	public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

		public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// SQLiteOpenHelper compares this version with the one stored in the database file. For
			// example, a file stored at 15 opened under version 16 gets onUpgrade(db, 15, 16)
			// before first use.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// onCreate runs only for a database with no stored version, so creating tables without
			// IF NOT EXISTS is expected to succeed here.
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
			// Dropping must come before onCreate, because onCreate creates tables with ifNotExists
			// false and would fail on tables still present. Every row in all 19 tables is lost on
			// any version change.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing installs, and
	 * with DevOpenHelper that means wiping the data.
	 */
	public static final int SCHEMA_VERSION = 16;

	public DaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		// registerDaoClass builds a DaoConfig for each DAO into daoConfigMap, which every session
		// from newSession shares. A DAO missing here has no config in those sessions.
		registerDaoClass(UserBasicDao.class);
		registerDaoClass(JuziMessageDao.class);
		registerDaoClass(JuziConversationDao.class);
		registerDaoClass(HongbaoResDao.class);
		registerDaoClass(ChatRoomHongbaoModelDao.class);
		registerDaoClass(PresentModelDao.class);
		registerDaoClass(DecorationModelDao.class);
		registerDaoClass(JuziMsgExtraDao.class);
		registerDaoClass(FriendRelationDao.class);
		registerDaoClass(UserRelationRequestDao.class);
		registerDaoClass(ChatRoomInviteDao.class);
		registerDaoClass(DailyStatusDao.class);
		registerDaoClass(DailyStatusCommentDao.class);
		registerDaoClass(CommonImgDao.class);
		registerDaoClass(MessageReminderDao.class);
		registerDaoClass(UserConditionDao.class);
		registerDaoClass(DailyPraiseUserDao.class);
		registerDaoClass(ChatRoomBasicInfoResDao.class);
		registerDaoClass(ChatRoomRelationModelDao.class);
	}

	public DaoSession newSession() {
		// The Session scope caches entities by key inside each session, so loading the same row
		// twice through one session yields the same object.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		// Lets callers choose another scope, such as IdentityScopeType.None, which turns off
		// caching so every load builds a fresh object.
		return new DaoSession(db, type, daoConfigMap);
	}

}

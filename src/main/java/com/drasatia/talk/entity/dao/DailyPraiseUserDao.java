/*
 * Maps DailyPraiseUser entities to the DAILY_PRAISE_USER table for greenDAO, keyed by the
 * caller-supplied text DAILY_PRAISE_USER_KEY in column 0. Property ordinals, the createTable
 * column order, bind indexes (ordinal+1) and cursor positions (offset+ordinal) must stay aligned.
 * DAILY_STATUS_KEY and USER_NAME may be NULL, so they are bound only when set and read back
 * through isNull checks.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.DailyPraiseUser;

public class DailyPraiseUserDao extends AbstractDao<DailyPraiseUser, String> {

	public static final String TABLENAME = "DAILY_PRAISE_USER";

	/**
	 * Ordinal n maps to bind index n+1 and cursor position offset+n. For example, UserName has
	 * ordinal 3, so it is bound at 4 and read at offset+3.
	 */
	public static class Properties {

		public final static Property DailyPraiseUserKey = new Property(0, String.class, "dailyPraiseUserKey", true, "DAILY_PRAISE_USER_KEY");

		public final static Property DailyStatusKey = new Property(1, String.class, "dailyStatusKey", false, "DAILY_STATUS_KEY");

		public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");

		public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");

		public final static Property PraiseCreatedOn = new Property(4, long.class, "praiseCreatedOn", false, "PRAISE_CREATED_ON");

	};

	public DailyPraiseUserDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public DailyPraiseUserDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Unlike in COMMON_IMG, DAILY_STATUS_KEY here has no NOT NULL, so a praise row can be
		// stored without a status key.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'DAILY_PRAISE_USER_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: dpuKey
				"'DAILY_STATUS_KEY' TEXT," + // 1: dsKey
				"'USER_ID' INTEGER NOT NULL ," + // 2: userId
				"'USER_NAME' TEXT," + // 3: userName
				"'PRAISE_CREATED_ON' INTEGER NOT NULL );"); // 4: praiseCreatedOn
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	/**
	 * Binds the entity's values to the statement.
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, DailyPraiseUser entity) {
		// Clearing resets parameters 2 and 4 to NULL. Without it, a reused statement would keep
		// the previous entity's status key or user name when this entity's is null.
		stmt.clearBindings();
		// The key is bound with bindString, which throws on null, so it must be set before any
		// insert or update.
		stmt.bindString(1, entity.getDailyPraiseUserKey());

		String dailyStatusKey = entity.getDailyStatusKey();
		if (dailyStatusKey != null) {
			stmt.bindString(2, dailyStatusKey);
		}
		stmt.bindLong(3, entity.getUserId());

		String userName = entity.getUserName();
		if (userName != null) {
			stmt.bindString(4, userName);
		}
		stmt.bindLong(5, entity.getPraiseCreatedOn());
	}

	/**
	 * Reads the primary key from the cursor.
	 */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the first column, so it is read at offset itself.
		return cursor.getString(offset + 0);
	}

	/**
	 * Reads a new entity from the cursor.
	 */
	@Override
	public DailyPraiseUser readEntity(Cursor cursor, int offset) {
		// Columns 1 and 3 are tested with isNull so that a NULL stays null. The other columns are
		// NOT NULL and are read directly.
		DailyPraiseUser entity = new DailyPraiseUser( //
				cursor.getString(offset + 0), // dpuKey
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dsKey
				cursor.getLong(offset + 2), // userId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
				cursor.getLong(offset + 4) // praiseCreatedOn
		);
		return entity;
	}

	/**
	 * Fills an existing entity from the cursor.
	 */
	@Override
	public void readEntity(Cursor cursor, DailyPraiseUser entity, int offset) {
		entity.setDailyPraiseUserKey(cursor.getString(offset + 0));
		entity.setDailyStatusKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserId(cursor.getLong(offset + 2));
		entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setPraiseCreatedOn(cursor.getLong(offset + 4));
	}

	/**
	 * Returns the key after an insert; the row id is not used.
	 */
	@Override
	protected String updateKeyAfterInsert(DailyPraiseUser entity, long rowId) {
		// The text key comes from the entity, so the row id from the insert is ignored.
		return entity.getDailyPraiseUserKey();
	}

	/**
	 * Returns the entity's key, or null for a null entity.
	 */
	@Override
	public String getKey(DailyPraiseUser entity) {
		return (null == entity) ? null : entity.getDailyPraiseUserKey();
	}

	/**
	 * Entities of this table may be updated.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}

/*
 * Maps DailyStatus entities to the DAILY_STATUS table for greenDAO. Rows are keyed by the text
 * DAILY_STATUS_KEY in column 2, while DAILY_STATUS_ID is an ordinary NOT NULL column with no
 * uniqueness constraint. readKey, getKey and updateKeyAfterInsert therefore all work with the key
 * string. All nine columns are NOT NULL, so values are bound and read without null handling, in
 * the order fixed by the Properties ordinals.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.DailyStatus;

public class DailyStatusDao extends AbstractDao<DailyStatus, String> {

	public static final String TABLENAME = "DAILY_STATUS";

	/**
	 * Ordinal n is column n in createTable, bind index n+1 and cursor position offset+n. For
	 * example, Version has ordinal 8, so it binds at 9 and is read at offset+8 with getInt.
	 */
	public static class Properties {

		public final static Property DailyStatusId = new Property(0, long.class, "dailyStatusId", false, "DAILY_STATUS_ID");

		public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");

		public final static Property DailyStatusKey = new Property(2, String.class, "dailyStatusKey", true, "DAILY_STATUS_KEY");

		public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");

		public final static Property CreatedOn = new Property(4, long.class, "createdOn", false, "CREATED_ON");

		public final static Property ModifiedOn = new Property(5, long.class, "modifiedOn", false, "MODIFIED_ON");

		/**
		 * Offset is a stored column. It is separate from the cursor offset parameter taken by the
		 * read methods.
		 */
		public final static Property Offset = new Property(6, long.class, "offset", false, "OFFSET");

		public final static Property Status = new Property(7, short.class, "status", false, "STATUS");

		public final static Property Version = new Property(8, int.class, "version", false, "VERSION");

	};

	public DailyStatusDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public DailyStatusDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Only DAILY_STATUS_KEY carries PRIMARY KEY. Being TEXT, it is not a rowid alias, so
		// SQLite keeps its own hidden row id for each row.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'DAILY_STATUS_ID' INTEGER NOT NULL ," + // 0: dailyStatusId
				"'USER_ID' INTEGER NOT NULL ," + // 1: userId
				"'DAILY_STATUS_KEY' TEXT PRIMARY KEY NOT NULL ," + // 2: dailyStatusKey
				"'CONTENT' TEXT NOT NULL ," + // 3: content
				"'CREATED_ON' INTEGER NOT NULL ," + // 4: createdOn
				"'MODIFIED_ON' INTEGER NOT NULL ," + // 5: modifiedOn
				"'OFFSET' INTEGER NOT NULL ," + // 6: offset
				"'STATUS' INTEGER NOT NULL ," + // 7: status
				"'VERSION' INTEGER NOT NULL );"); // 8: version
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
	protected void bindValues(SQLiteStatement stmt, DailyStatus entity) {
		// bindString throws on null, so the key and the content must both be non-null. The key is
		// bound at index 3 because it is the third column.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getDailyStatusId());
		stmt.bindLong(2, entity.getUserId());
		stmt.bindString(3, entity.getDailyStatusKey());
		stmt.bindString(4, entity.getContent());
		stmt.bindLong(5, entity.getCreatedOn());
		stmt.bindLong(6, entity.getModifiedOn());
		stmt.bindLong(7, entity.getOffset());
		stmt.bindLong(8, entity.getStatus());
		stmt.bindLong(9, entity.getVersion());
	}

	/**
	 * Reads the primary key from the cursor.
	 */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key sits at column 2 counted from offset. With offset 0 it is cursor column 2, and
		// with offset 9, after another nine-column table, it is column 11.
		return cursor.getString(offset + 2);
	}

	/**
	 * Reads a new entity from the cursor.
	 */
	@Override
	public DailyStatus readEntity(Cursor cursor, int offset) {
		// Version is the only int field and is read with getInt, while status uses getShort. All
		// other numeric columns are read as longs.
		DailyStatus entity = new DailyStatus( //
				cursor.getLong(offset + 0), // dailyStatusId
				cursor.getLong(offset + 1), // userId
				cursor.getString(offset + 2), // dailyStatusKey
				cursor.getString(offset + 3), // content
				cursor.getLong(offset + 4), // createdOn
				cursor.getLong(offset + 5), // modifiedOn
				cursor.getLong(offset + 6), // offset
				cursor.getShort(offset + 7), // status
				cursor.getInt(offset + 8) // version
		);
		return entity;
	}

	/**
	 * Fills an existing entity from the cursor.
	 */
	@Override
	public void readEntity(Cursor cursor, DailyStatus entity, int offset) {
		entity.setDailyStatusId(cursor.getLong(offset + 0));
		entity.setUserId(cursor.getLong(offset + 1));
		entity.setDailyStatusKey(cursor.getString(offset + 2));
		entity.setContent(cursor.getString(offset + 3));
		entity.setCreatedOn(cursor.getLong(offset + 4));
		entity.setModifiedOn(cursor.getLong(offset + 5));
		entity.setOffset(cursor.getLong(offset + 6));
		entity.setStatus(cursor.getShort(offset + 7));
		entity.setVersion(cursor.getInt(offset + 8));
	}

	/**
	 * Returns the key after an insert; the row id is not used.
	 */
	@Override
	protected String updateKeyAfterInsert(DailyStatus entity, long rowId) {
		// The key string is supplied by the caller, so the row id SQLite returns is ignored.
		return entity.getDailyStatusKey();
	}

	/**
	 * Returns the entity's key, or null for a null entity.
	 */
	@Override
	public String getKey(DailyStatus entity) {
		return (null == entity) ? null : entity.getDailyStatusKey();
	}

	/**
	 * Entities of this table may be updated.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}

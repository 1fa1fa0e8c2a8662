/*
 * Maps DailyStatusComment entities to DAILY_STATUS_COMMENT for greenDAO, keyed by the numeric
 * DAILY_STATUS_COMMENT_ID. Every column is NOT NULL, so bindValues binds all eight values
 * unconditionally and readEntity reads them without isNull checks. The key column is an INTEGER
 * PRIMARY KEY, which SQLite treats as the row id. updateKeyAfterInsert copies the id SQLite
 * reports back into the entity.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.DailyStatusComment;

public class DailyStatusCommentDao extends AbstractDao<DailyStatusComment, Long> {

	public static final String TABLENAME = "DAILY_STATUS_COMMENT";

	/**
	 * Property ordinals follow the createTable order. Ordinal n is bound at n+1 and read at
	 * offset+n, so Content, with ordinal 5, binds at 6.
	 */
	public static class Properties {

		public final static Property DailyStatusCommentId = new Property(0, long.class, "dailyStatusCommentId", true, "DAILY_STATUS_COMMENT_ID");

		public final static Property DailyStatusId = new Property(1, long.class, "dailyStatusId", false, "DAILY_STATUS_ID");

		public final static Property CommentUserFrom = new Property(2, long.class, "commentUserFrom", false, "COMMENT_USER_FROM");

		public final static Property ToDailyStatusCommentUserId = new Property(3, long.class, "toDailyStatusCommentUserId", false, "TO_DAILY_STATUS_COMMENT_USER_ID");

		public final static Property ToDailyStatusCommentId = new Property(4, long.class, "toDailyStatusCommentId", false, "TO_DAILY_STATUS_COMMENT_ID");

		public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");

		public final static Property CreatedOn = new Property(6, long.class, "createdOn", false, "CREATED_ON");

		public final static Property Status = new Property(7, short.class, "status", false, "STATUS");
	};

	public DailyStatusCommentDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public DailyStatusCommentDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// INTEGER PRIMARY KEY makes DAILY_STATUS_COMMENT_ID an alias of the SQLite rowid, so the
		// value bound at index 1 becomes the row id.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'DAILY_STATUS_COMMENT_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: dailyStatusCommentId
				"'DAILY_STATUS_ID' INTEGER NOT NULL ," + // 1: dailyStatusId
				"'COMMENT_USER_FROM' INTEGER NOT NULL ," + // 2: commentUserFrom
				"'TO_DAILY_STATUS_COMMENT_USER_ID' INTEGER NOT NULL ," + // 3: toDailyStatusCommentUserId
				"'TO_DAILY_STATUS_COMMENT_ID' INTEGER NOT NULL ," + // 4: toDailyStatusCommentId
				"'CONTENT' TEXT NOT NULL ," + // 5: content
				"'CREATED_ON' INTEGER NOT NULL ," + // 6: createdOn
				"'STATUS' INTEGER NOT NULL );"); // 7: status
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
	protected void bindValues(SQLiteStatement stmt, DailyStatusComment entity) {
		// No column here is nullable, so every parameter is overwritten on each call. bindString
		// at index 6 throws if the content is null.
		stmt.clearBindings();
		// Because the id is always bound, SQLite stores the entity's own value instead of choosing
		// one. A plain insert fails if a row with that id already exists.
		stmt.bindLong(1, entity.getDailyStatusCommentId());
		stmt.bindLong(2, entity.getDailyStatusId());
		stmt.bindLong(3, entity.getCommentUserFrom());
		stmt.bindLong(4, entity.getToDailyStatusCommentUserId());
		stmt.bindLong(5, entity.getToDailyStatusCommentId());
		stmt.bindString(6, entity.getContent());
		stmt.bindLong(7, entity.getCreatedOn());
		stmt.bindLong(8, entity.getStatus());
	}

	/**
	 * Reads the primary key from the cursor.
	 */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The numeric key is the first column, so it is read at offset as a long.
		return cursor.getLong(offset + 0);
	}

	/**
	 * Reads a new entity from the cursor.
	 */
	@Override
	public DailyStatusComment readEntity(Cursor cursor, int offset) {
		// Status in column 7 is read with getShort to fit the short field. Every other numeric
		// column is read as a long.
		DailyStatusComment entity = new DailyStatusComment( //
				cursor.getLong(offset + 0), // dailyStatusCommentId
				cursor.getLong(offset + 1), // dailyStatusId
				cursor.getLong(offset + 2), // commentUserFrom
				cursor.getLong(offset + 3), // toDailyStatusCommentUserId
				cursor.getLong(offset + 4), // toDailyStatusCommentId
				cursor.getString(offset + 5), // content
				cursor.getLong(offset + 6), // createdOn
				cursor.getShort(offset + 7) // status
		);
		return entity;
	}

	/**
	 * Fills an existing entity from the cursor.
	 */
	@Override
	public void readEntity(Cursor cursor, DailyStatusComment entity, int offset) {
		entity.setDailyStatusCommentId(cursor.getLong(offset + 0));
		entity.setDailyStatusId(cursor.getLong(offset + 1));
		entity.setCommentUserFrom(cursor.getLong(offset + 2));
		entity.setToDailyStatusCommentUserId(cursor.getLong(offset + 3));
		entity.setToDailyStatusCommentId(cursor.getLong(offset + 4));
		entity.setContent(cursor.getString(offset + 5));
		entity.setCreatedOn(cursor.getLong(offset + 6));
		entity.setStatus(cursor.getShort(offset + 7));
	}

	/**
	 * Stores the row id of an insert as the entity's id and returns it.
	 */
	@Override
	protected Long updateKeyAfterInsert(DailyStatusComment entity, long rowId) {
		// Since the key column aliases the rowid, rowId equals the id bound at index 1, and
		// storing it keeps the entity and its row in step. For example, rowId 42 sets the id to 42
		// and returns 42.
		entity.setDailyStatusCommentId(rowId);
		return rowId;
	}

	/**
	 * Returns the entity's key, or null for a null entity.
	 */
	@Override
	public Long getKey(DailyStatusComment entity) {
		return (null == entity) ? null : entity.getDailyStatusCommentId();
	}

	/**
	 * Entities of this table may be updated.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}

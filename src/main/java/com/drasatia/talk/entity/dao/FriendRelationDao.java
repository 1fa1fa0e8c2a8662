/*
 * Maps FriendRelation entities to the FRIEND_RELATION SQLite table for greenDAO's AbstractDao,
 * with USER_ID as an INTEGER primary key. createTable and dropTable manage the table. The two
 * add-column methods upgrade an older table by adding RELATION_TYPE or OFFLINE_CONTACT. The base
 * class calls bindValues to write the four columns by position and readKey or readEntity to read
 * them at the same offsets. Those positions, the createTable column order and the Properties
 * ordinals must therefore stay aligned.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.FriendRelation;

/**
 * DAO for table "FRIEND_RELATION".
 */
public class FriendRelationDao extends
		AbstractDao<FriendRelation, Long> {

	public static final String TABLENAME = "FRIEND_RELATION";
	
	/**
	 * Rows that exist when this runs receive 0 for RELATION_TYPE. Later inserts through bindValues
	 * still write NULL when relationType is null, because a parameter left unbound is NULL and
	 * overrides the default.
	 */
	private static final String addRelationTypeColumnSql = "alter table '"+ TABLENAME +"' add column '"+ Properties.RelationType.columnName + "' INTEGER default(0)";

	/**
	 * Fails with an SQL error if RELATION_TYPE already exists, so it must run only against a table
	 * created without that column.
	 */
	public static void addRelationTypeColumn(SQLiteDatabase db) {
		db.execSQL(addRelationTypeColumnSql);
	}
	
	/**
	 * No default is given, so rows that exist when this runs hold NULL, which readEntity returns
	 * as a null offlineContact.
	 */
	private static final String addOfflineContactColumnSql = "alter table '"+ TABLENAME +"' add column '"+ Properties.offlineContact.columnName + "' INTEGER";

	public static void addOfflineContactColumn(SQLiteDatabase db) {
		db.execSQL(addOfflineContactColumnSql);
	}

	public FriendRelationDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public FriendRelationDao(de.greenrobot.dao.internal.DaoConfig config,
			DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// SQLite treats an INTEGER PRIMARY KEY as the row id, so USER_ID and the row id are the
		// same number. New tables get RELATION_TYPE without the default 0 that the upgrade path
		// adds.
		db.execSQL("CREATE TABLE " + constraint + "'FRIEND_RELATION' ("
				+
				"'USER_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
				"'EXTRA' TEXT," + // 1: extra
				"'RELATION_TYPE' INTEGER," + // 2: relationType
				"'OFFLINE_CONTACT' INTEGER);"); // 3: offlineContact
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'FRIEND_RELATION'";
		db.execSQL(sql);
	}

	protected void bindValues(SQLiteStatement stmt,
			FriendRelation entity) {
		// Clearing sends every null field skipped below to the database as NULL.
		stmt.clearBindings();
		// userId is always bound at position 1, so the row stores the caller's id rather than one
		// chosen by SQLite.
		stmt.bindLong(
        1, entity.getUserId());

		String extra = entity.getExtra();
		if (extra != null) {
			stmt.bindString(2, extra);
		}

		// relationType and offlineContact are boxed Integers bound as longs; a null leaves the
		// parameter NULL.
		Integer relationType = entity.getRelationType();
		if (relationType != null) {
			stmt.bindLong(3, relationType);
		}

		Integer offlineContact = entity.getOfflineContact();
		if (offlineContact != null) {
			stmt.bindLong(4, offlineContact);
		}
	}

	/**
	 * Reads the key without an isNull check, since the primary key column cannot be NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}

	/**
	 * Offsets 0 to 3 follow the column order; the nullable columns go through isNull, so NULL
	 * becomes null in the entity.
	 */
	public FriendRelation readEntity(Cursor cursor, int offset) {
		FriendRelation entity = new FriendRelation(
				cursor.getLong(offset + 0), // userId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // extra
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // relationType
				cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // offlineContact
		);
		return entity;
	}

	public void readEntity(Cursor cursor, FriendRelation entity, int offset) {
		entity.setUserId(cursor.getLong(offset + 0));
		entity.setExtra(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
		entity.setRelationType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setOfflineContact(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
	}

	/**
	 * Because USER_ID aliases the row id, the rowId returned by the insert equals the stored
	 * USER_ID. For example, inserting userId 42 returns rowId 42, and copying it back keeps the
	 * entity in step.
	 */
	protected Long updateKeyAfterInsert(
			FriendRelation entity, long rowId) {
		entity.setUserId(rowId);
		return rowId;
	}

	/**
	 * Returns null for a null entity; otherwise returns the userId boxed to Long.
	 */
	public Long getKey(FriendRelation entity) {
		if (entity != null) {
			return entity.getUserId();
		} else {
			return null;
		}
	}

	// Entities of this table may be updated.
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Properties of entity FriendRelation.<br>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 and the true flag mark UserId as the primary key. The column names of
		 * RelationType and offlineContact also feed the upgrade statements above.
		 */
		public final static Property UserId = new Property(0,
				long.class, "userId", true, "USER_ID");
		public final static Property extra = new Property(1, String.class,
				"extra", false, "EXTRA");
		public final static Property RelationType = new Property(2, Integer.class,
				"relationType", false, "RELATION_TYPE");
		public final static Property offlineContact = new Property(3, Integer.class, "offlineContact", false, "OFFLINE_CONTACT");
	}

}

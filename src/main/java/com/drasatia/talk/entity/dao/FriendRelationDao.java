package com.drasatia.talk.entity.dao;

import a.a.a.a_2;
import a.a.a.i;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.FriendRelation;

/**
 * DAO for table "FRIEND_RELATION".
 */
public class FriendRelationDao extends
		a_2 {

	public static final String TABLENAME = "FRIEND_RELATION";
	
	/**
	 * Rows present when the column is added get 0 from the default. Tables built by createTable
	 * declare no default, so an absent value reads 0 on an upgraded table but null on a fresh one.
	 */
	private static final String addRelationTypeColumnSql = "alter table '"+ TABLENAME +"' add column '"+ Properties.relationType.e + "' INTEGER default(0)";

	/**
	 * Throws if RELATION_TYPE already exists, so call it once, only on an older table.
	 */
	public static void addRelationTypeColumn(SQLiteDatabase db) {
		db.execSQL(addRelationTypeColumnSql);
	}
	
	/**
	 * No default here, so rows that existed before the column was added read back null in
	 * readEntity.
	 */
	private static final String addOfflineContactColumnSql = "alter table '"+ TABLENAME +"' add column '"+ Properties.offlineContact.e + "' INTEGER";

	public static void addOfflineContactColumn(SQLiteDatabase db) {
		db.execSQL(addOfflineContactColumnSql);
	}

	// Untyped entry points of the base class, forwarding to the typed methods below.

	@Override
	public Object a(Object entity) {
		return getKey((FriendRelation) entity);
	}

	@Override
	protected Object a(Object entity, long rowId) {
		return updateKeyAfterInsert((FriendRelation) entity, rowId);
	}

	@Override
	public void a(Cursor cursor, Object entity, int offset) {
		readEntity(cursor, (FriendRelation) entity, offset);
	}

	@Override
	protected void a(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (FriendRelation) entity);
	}

	@Override
	public Object c(Cursor cursor, int offset) {
		return readKey(cursor, offset);
	}

	@Override
	public Object d(Cursor cursor, int offset) {
		return readEntity(cursor, offset);
	}

	public FriendRelationDao(a.a.a.c.a_2 config) {
		super(config);
	}

	public FriendRelationDao(a.a.a.c.a_2 config,
			DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// USER_ID as INTEGER PRIMARY KEY is an alias for SQLite's rowid, so the key and the row id
		// are the same value.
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
		stmt.clearBindings();
		// The key is always bound, so the row id comes from the entity rather than being picked by
		// SQLite.
		stmt.bindLong(
        1, entity.getUserId());

		String extra = entity.getExtra();
		if (extra != null) {
			stmt.bindString(2, extra);
		}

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
	 * No isNull check is needed because USER_ID is NOT NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}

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

	protected Long updateKeyAfterInsert(
			FriendRelation entity, long rowId) {
		// Since USER_ID aliases the rowid, rowId equals the key. For example, inserting userId 42
		// gives rowId 42, and writing it back keeps the entity in step.
		entity.setUserId(rowId);
		return rowId;
	}

	public Long getKey(FriendRelation entity) {
		if (entity != null) {
			return entity.getUserId();
		} else {
			return null;
		}
	}

	// Entities of this table may be updated.
	@Override
	protected boolean a() {
		return true;
	}

	/**
	 * Properties of entity FriendRelation.<br>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		public final static i userId = new i(0,
				long.class, "userId", true, "USER_ID");
		public final static i extra = new i(1, String.class,
				"extra", false, "EXTRA");
		public final static i relationType = new i(2, Integer.class,
				"relationType", false, "RELATION_TYPE");
		public final static i offlineContact = new i(3, Integer.class, "offlineContact", false, "OFFLINE_CONTACT");
	}

}

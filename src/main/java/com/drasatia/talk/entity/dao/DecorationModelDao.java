/*
 * Maps DecorationModel entities to rows of the DECORATION_MODEL SQLite table for greenDAO's
 * AbstractDao. Rows are keyed by the text column DECORATION_KEY rather than by an assigned row id.
 * The static createTable, dropTable and addThumbColumn methods build or change the schema. The
 * base class calls bindValues to write an entity and readKey or readEntity to read one back. The
 * createTable column order, the bindValues positions, the readEntity offsets and the Properties
 * ordinals all describe the same nine columns, so they must change together.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.DecorationModel;

/**
 * DAO for table "DECORATION_MODEL".
 */
public class DecorationModelDao extends AbstractDao<DecorationModel, String> {

	public static final String TABLENAME = "DECORATION_MODEL";

	/**
	 * Adds TO_USER_ID to an existing table, using the property's column name. SQLite rejects the
	 * statement if the column already exists, so it belongs only to the upgrade of a table created
	 * without that column. The declared type LONG contains none of SQLite's type keywords, so the
	 * column gets NUMERIC affinity, while createTable declares it INTEGER.
	 */
	private static final String addThumbColumnSql = "alter table '" + TABLENAME + "' add column '"
			+ Properties.toUserId.columnName + "' LONG";

	/**
	 * Runs the upgrade statement directly on the given database; nothing here checks whether the
	 * column is already present.
	 */
	public static void addThumbColumn(SQLiteDatabase db) {
		db.execSQL(addThumbColumnSql);
	}

	public DecorationModelDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public DecorationModelDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
		// against an existing table does nothing instead of raising an error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// DECORATION_KEY is a text primary key, so rows are identified by the entity's own string.
		// MSG_ID is UNIQUE: two rows with the same non-null msgId conflict, while SQLite allows
		// several NULL msgIds.
		db.execSQL("CREATE TABLE " + constraint + "'DECORATION_MODEL' (" +
				"'DECORATION_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0:
																		// decorationKey
				"'DECORATION_CONFIG_ID' INTEGER NOT NULL ," + // 1:
																// decorationConfigId
				"'MSG_ID' TEXT UNIQUE ," + // 2: msgId
				"'DECORATION_NAME' TEXT," + // 3: decorationName
				"'DECORATION_THUMB' TEXT," + // 4: decorationThumb
				"'USAGE_TIP' TEXT," + // 5: usageTip
				"'EXPIRATION_TIME_DESCRIPTION' TEXT," + // 6:
														// expirationTimeDescription
				"'COUNT' INTEGER NOT NULL ," + // 7: count
				"'TO_USER_ID' INTEGER);"); // 8: toUserId
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Without ifExists, dropping an absent table raises an SQL error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DECORATION_MODEL'";
		db.execSQL(sql);
	}

	/**
	 * Bind positions are the column index plus one, so position 1 is DECORATION_KEY and position 9
	 * is TO_USER_ID, matching Properties ordinals 0 to 8.
	 */
	protected void bindValues(SQLiteStatement stmt, DecorationModel entity) {
		// Clearing first resets every parameter to NULL, so a null field skipped below is written
		// as NULL and does not keep a value from an earlier bind on the same statement.
		stmt.clearBindings();

		String decorationKey = entity.getDecorationKey();
		// A null key stays unbound and is written as NULL, which the NOT NULL primary key rejects,
		// so each entity needs a key before insert.
		if (decorationKey != null) {
			stmt.bindString(1, decorationKey);
		}
		// decorationConfigId and count are bound without a null check, matching their NOT NULL
		// columns.
		stmt.bindLong(2, entity.getDecorationConfigId());

		String msgId = entity.getMsgId();
		if (msgId != null) {
			stmt.bindString(3, msgId);
		}

		String decorationName = entity.getDecorationName();
		if (decorationName != null) {
			stmt.bindString(4, decorationName);
		}

		String decorationThumb = entity.getDecorationThumb();
		if (decorationThumb != null) {
			stmt.bindString(5, decorationThumb);
		}

		String usageTip = entity.getUsageTip();
		if (usageTip != null) {
			stmt.bindString(6, usageTip);
		}

		String expirationTimeDescription = entity.getExpirationTimeDescription();
		if (expirationTimeDescription != null) {
			stmt.bindString(7, expirationTimeDescription);
		}
		stmt.bindLong(8, entity.getCount());

		// toUserId is a boxed Long, so a missing value is stored as NULL.
		Long toUserId = entity.getToUserId();
		if (toUserId != null) {
			stmt.bindLong(9, toUserId);
		}
	}

	/**
	 * The key is the first column at offset; a NULL there yields a null key.
	 */
	public String readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/**
	 * offset is the cursor index of this table's first column, so the nine columns can sit
	 * anywhere in a wider result. Each nullable column is checked with isNull, so NULL maps to
	 * null in the entity.
	 */
	public DecorationModel readEntity(Cursor cursor, int offset) {
		DecorationModel entity = new DecorationModel(
				cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // decorationKey
				cursor.getLong(offset + 1), // decorationConfigId
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // decorationName
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // decorationThumb
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // usageTip
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // expirationTimeDescription
				cursor.getInt(offset + 7), // count
				cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // toUserId
		);
		return entity;
	}

	/**
	 * Refills an existing entity in place using the same offsets as the constructor version, so
	 * both must list the columns in the same order.
	 */
	public void readEntity(Cursor cursor, DecorationModel entity, int offset) {
		entity.setDecorationKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setDecorationConfigId(cursor.getLong(offset + 1));
		entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDecorationName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setDecorationThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setUsageTip(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setExpirationTimeDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setCount(cursor.getInt(offset + 7));
		entity.setToUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
	}

	/**
	 * The key comes from the entity itself, so the SQLite row id from the insert is ignored and
	 * the existing decorationKey is returned unchanged.
	 */
	protected String updateKeyAfterInsert(DecorationModel entity, long rowId) {
		return entity.getDecorationKey();
	}

	/**
	 * Returns null for a null entity instead of throwing.
	 */
	public String getKey(DecorationModel entity) {
		if (entity != null) {
			return entity.getDecorationKey();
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
	 * Properties of entity DecorationModel.<br>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * These ordinals are the column indexes used by readEntity and, plus one, the bind
		 * positions in bindValues; the true flag marks decorationKey as the primary key.
		 */
		public final static Property decorationKey = new Property(0, String.class, "decorationKey", true,
				"DECORATION_KEY");
		public final static Property decorationConfigId = new Property(1, long.class, "decorationConfigId", false,
				"DECORATION_CONFIG_ID");
		public final static Property msgId = new Property(2, String.class, "msgId", false, "MSG_ID");
		public final static Property decorationName = new Property(3, String.class, "decorationName", false, "DECORATION_NAME");
		public final static Property decorationThumb = new Property(4, String.class, "decorationThumb", false,
				"DECORATION_THUMB");
		public final static Property usageTip = new Property(5, String.class, "usageTip", false, "USAGE_TIP");
		public final static Property expirationTimeDescription = new Property(6, String.class, "expirationTimeDescription", false,
				"EXPIRATION_TIME_DESCRIPTION");
		public final static Property count = new Property(7, int.class, "count", false, "COUNT");
		/**
		 * The Long type matches the nullable TO_USER_ID column and the boxed getter used in
		 * bindValues.
		 */
		public final static Property toUserId = new Property(8, Long.class, "toUserId", false, "TO_USER_ID");
	}

}

/*
 * Maps HongbaoRes entities to the HONGBAO_RES SQLite table through greenDAO's AbstractDao, keyed
 * by HONGBAO_ID, an INTEGER primary key. createTable and dropTable create and remove the table.
 * The base class uses bindValues to write the nine columns by position and readKey and readEntity
 * to read them at matching cursor offsets. It uses updateKeyAfterInsert to copy the row id back.
 * The createTable order, bind positions, offsets and Properties ordinals must stay in step.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.HongbaoRes;

// 红包
public class HongbaoResDao extends AbstractDao<HongbaoRes, Long> {

	/**
	 * createTable and dropTable spell the table name as a literal instead of using this constant,
	 * so renaming the table means changing all three.
	 */
	public static final String TABLENAME = "HONGBAO_RES";

	public HongbaoResDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public HongbaoResDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// MSG_ID is UNIQUE, so a second row with the same non-null msgId fails, while several NULL
		// msgIds are allowed. AMOUNT is REAL, and UPDATE_TIME is stored as text, not as a number.
		db.execSQL("CREATE TABLE " + constraint + "'HONGBAO_RES' (" +
				"'HONGBAO_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: hongbaoId
				"'MSG_ID' TEXT UNIQUE ," + // 1: msgId
				"'TO_USER_ID' INTEGER," + // 2: toUserId
				"'FROM_USER_ID' INTEGER," + // 3: fromUserId
				"'CONTENT' TEXT," + // 4: content
				"'AMOUNT' REAL," + // 5: amount
				"'STATUS' INTEGER," + // 6: status
				"'UPDATE_TIME' TEXT," + // 7: updateTime
				"'EXTRA' TEXT);"); // 8: extra
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HONGBAO_RES'";
		db.execSQL(sql);
	}

	/** Properties of entity HongbaoRes.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 8 are the column indexes used by readEntity and, plus one, the bind
		 * positions in bindValues; only HongbaoId is flagged as the primary key.
		 */
		public final static Property HongbaoId = new Property(0, long.class, "hongbaoId", true, "HONGBAO_ID");
		public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
		public final static Property ToUserId = new Property(2, Long.class, "toUserId", false, "TO_USER_ID");
		public final static Property FromUserId = new Property(3, Long.class, "fromUserId", false, "FROM_USER_ID");
		public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
		/**
		 * Amount is a boxed Double, matching the REAL column and the bindDouble and getDouble
		 * calls below.
		 */
		public final static Property Amount = new Property(5, Double.class, "amount", false, "AMOUNT");
		public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
		public final static Property UpdateTime = new Property(7, String.class, "updateTime", false, "UPDATE_TIME");
		public final static Property Extra = new Property(8, String.class, "extra", false, "EXTRA");
	};


	// Entities of this table may be updated.
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	/**
	 * The key column is read without an isNull check because the primary key is NOT NULL.
	 */
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}    

	/**
	 * offset is where this table's columns start in the cursor. Every column after the key is
	 * nullable and checked with isNull, so, for example, a NULL AMOUNT becomes a null amount
	 * rather than 0.0.
	 */
	public HongbaoRes readEntity(Cursor cursor, int offset) {
		HongbaoRes entity = new HongbaoRes(
				cursor.getLong(offset + 0), // hongbaoId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // toUserId
				cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // fromUserId
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
				cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // amount
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateTime
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // extra
		);
		return entity;
	}

	/**
	 * Overwrites all nine fields of an existing entity, using the same offsets as the constructor
	 * version.
	 */
	public void readEntity(Cursor cursor, HongbaoRes entity, int offset) {
		entity.setHongbaoId(cursor.getLong(offset + 0));
		entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setToUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
		entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
		entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
		entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setExtra(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
	}

	/**
	 * HONGBAO_ID aliases the SQLite row id, so the rowId from the insert is the stored key, and it
	 * is written back into the entity.
	 */
	protected Long updateKeyAfterInsert(HongbaoRes entity, long rowId) {
		entity.setHongbaoId(rowId);
		return rowId;
	}
	
	/**
	 * A null entity yields a null key instead of an exception.
	 */
	public Long getKey(HongbaoRes entity) {
		if(entity != null) {
			return entity.getHongbaoId();
		} else {
			return null;
		}
	}

	/**
	 * The bind position is the ordinal plus one, so amount at ordinal 5 binds at 6. Clearing first
	 * makes every null field skipped below go in as NULL.
	 */
	protected void bindValues(SQLiteStatement stmt, HongbaoRes entity) {
		stmt.clearBindings();
		// hongbaoId is bound unconditionally, so the caller's id is stored, and an existing row
		// with that id makes a plain insert conflict.
		stmt.bindLong(1, entity.getHongbaoId());
 
		String msgId = entity.getMsgId();
		if (msgId != null) {
			stmt.bindString(2, msgId);
		}
 
		Long toUserId = entity.getToUserId();
		if (toUserId != null) {
			stmt.bindLong(3, toUserId);
		}
 
		Long fromUserId = entity.getFromUserId();
		if (fromUserId != null) {
			stmt.bindLong(4, fromUserId);
		}
 
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(5, content);
		}
 
		Double amount = entity.getAmount();
		if (amount != null) {
			stmt.bindDouble(6, amount);
		}
 
		// status is a boxed Integer widened to long for binding; a null leaves the STATUS
		// parameter NULL.
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(7, status);
		}

		String updateTime = entity.getUpdateTime();
		if (updateTime != null) {
			stmt.bindString(8, updateTime);
		}

		// extra is the last column, at bind position 9 and cursor offset 8.
		String extra = entity.getExtra();
		if (extra != null) {
			stmt.bindString(9, extra);
		}
	}
	
}

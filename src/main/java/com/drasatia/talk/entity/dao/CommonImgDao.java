/*
 * Maps CommonImg entities to the COMMON_IMG table for greenDAO. The Properties ordinals fix each
 * field's column position, and createTable lays the columns out in that same order. bindValues
 * writes each field at ordinal+1, and both readEntity methods read it at offset+ordinal. Rows are
 * keyed by the text column COMMON_IMG_KEY, which the entity supplies, so an insert leaves the key
 * unchanged. addExtraColumns adds FORMAT, WIDTH and HEIGHT to an existing table that lacks them,
 * while createTable already includes all three.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.CommonImg;

public class CommonImgDao extends AbstractDao<CommonImg, String> {

	public static final String TABLENAME = "COMMON_IMG";

	/**
	 * Each ALTER statement takes its column name from Properties, so the added column matches what
	 * bindValues and readEntity use. SQLite gives existing rows NULL in the new column, and
	 * readEntity turns that NULL into a null field.
	 */
	private static final String ADD_FORMAT_COLUMN_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.Format.columnName + "' TEXT";

	private static final String ADD_WIDTH_COLUMN_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.Width.columnName + "' INTEGER";
	
	private static final String ADD_HEIGHT_COLUMN_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.Height.columnName + "' INTEGER";

	/**
	 * Ordinal n is column n in createTable, bind index n+1 and cursor position offset+n. For
	 * example, Format has ordinal 8, so it is bound at 9 and read at offset+8. Only CommonImgKey
	 * is marked as the primary key.
	 */
	public static class Properties {

		public final static Property CommonImgId = new Property(0, long.class, "commonImgId", false, "COMMON_IMG_ID");

		public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");

		public final static Property ImgType = new Property(2, short.class, "imgType", false, "IMG_TYPE");

		public final static Property SourceId = new Property(3, long.class, "sourceId", false, "SOURCE_ID");

		public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");

		public final static Property Normal = new Property(5, String.class, "normal", false, "NORMAL");

		public final static Property High = new Property(6, String.class, "high", false, "HIGH");

		public final static Property Local = new Property(7, String.class, "local", false, "LOCAL");
		
		public final static Property Format = new Property(8, String.class, "format", false, "FORMAT");
		
		/**
		 * Width and Height use the boxed Long type to match the nullable WIDTH and HEIGHT columns.
		 * A NULL reads back as a null Long rather than 0.
		 */
		public final static Property Width = new Property(9, Long.class, "width", false, "WIDTH");

		public final static Property Height = new Property(10, Long.class, "height", false, "HEIGHT");
		
		public final static Property CreatedOn = new Property(11, long.class, "createdOn", false, "CREATED_ON");

		public final static Property Status = new Property(12, short.class, "status", false, "STATUS");

		public final static Property CommonImgKey = new Property(13, String.class, "commonImgKey", true, "COMMON_IMG_KEY");

		public final static Property DailyStatusKey = new Property(14, String.class, "dailyStatusKey", false, "DAILY_STATUS_KEY");
	};

	public CommonImgDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}

	public CommonImgDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
		// when the table is present. With false, creating an existing table makes execSQL throw.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'COMMON_IMG_ID' INTEGER NOT NULL ," + // 0: commonImgId
				"'USER_ID' INTEGER NOT NULL ," + // 1: userId
				"'IMG_TYPE' INTEGER NOT NULL ," + // 2: imgType
				"'SOURCE_ID' INTEGER NOT NULL ," + // 3: sourceId
				"'THUMB' TEXT NOT NULL ," + // 4: thumb
				"'NORMAL' TEXT NOT NULL ," + // 5: normal
				"'HIGH' TEXT NOT NULL ," + // 6: high
				"'LOCAL' TEXT," + // 7: local
				"'FORMAT' TEXT," + // 8: format
				"'WIDTH' INTEGER," + // 9: width
				"'HEIGHT' INTEGER," + // 10: height
				"'CREATED_ON' INTEGER NOT NULL ," + // 11: createdOn
				"'STATUS' INTEGER NOT NULL ," + // 12: status
				"'COMMON_IMG_KEY' TEXT PRIMARY KEY NOT NULL ," + // 13: commonImgKey
				"'DAILY_STATUS_KEY' TEXT NOT NULL );"); // 14: dailyStatusKey
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}
	
	/**
	 * Runs three separate ALTER statements with no transaction here, so if one fails, the columns
	 * added before it remain. It must only run on a table missing all three columns. After
	 * createTable they already exist, and the first ALTER fails on a duplicate column.
	 */
	public static void addExtraColumns(SQLiteDatabase db) {
		db.execSQL(ADD_FORMAT_COLUMN_SQL);
		db.execSQL(ADD_WIDTH_COLUMN_SQL);
		db.execSQL(ADD_HEIGHT_COLUMN_SQL);
	}

	/**
	 * Binds the entity's values to the statement.
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, CommonImg entity) {
		// The statement may be reused, and a null local, format, width or height is simply not
		// bound. Clearing first leaves such a parameter NULL instead of holding the previous
		// entity's value.
		stmt.clearBindings();
		stmt.bindLong(1, entity.getCommonImgId());
		stmt.bindLong(2, entity.getUserId());
		stmt.bindLong(3, entity.getImgType());
		stmt.bindLong(4, entity.getSourceId());
		// bindString throws on a null argument, so thumb, normal and high must be non-null here,
		// matching their NOT NULL columns.
		stmt.bindString(5, entity.getThumb());
		stmt.bindString(6, entity.getNormal());
		stmt.bindString(7, entity.getHigh());

		String local = entity.getLocal();
		if (local != null) {
			stmt.bindString(8, local);
		}
		
		String format = entity.getFormat();
		if (format != null) {
			stmt.bindString(9, format);
		}
		
		Long width = entity.getWidth();
		if (width != null) {
			stmt.bindLong(10, width);
		}
		
		Long height = entity.getHeight();
		if (height != null) {
			stmt.bindLong(11, height);
		}
		
		
		stmt.bindLong(12, entity.getCreatedOn());
		stmt.bindLong(13, entity.getStatus());
		stmt.bindString(14, entity.getCommonImgKey());
		stmt.bindString(15, entity.getDailyStatusKey());
	}

	/**
	 * Reads the primary key from the cursor.
	 */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is column 13 counted from offset. With offset 0 that is COMMON_IMG_KEY, and with
		// offset 5, where another table's columns come first, it is cursor column 18.
		return cursor.getString(offset + 13);
	}

	/**
	 * Reads a new entity from the cursor.
	 */
	@Override
	public CommonImg readEntity(Cursor cursor, int offset) {
		// Only columns 7 to 10 can be NULL, so only they are tested with isNull. The boxed width
		// and height become null instead of 0.
		CommonImg entity = new CommonImg( //
				cursor.getLong(offset + 0), // commonImgId
				cursor.getLong(offset + 1), // userId
				cursor.getShort(offset + 2), // imgType
				cursor.getLong(offset + 3), // sourceId
				cursor.getString(offset + 4), // thumb
				cursor.getString(offset + 5), // normal
				cursor.getString(offset + 6), // high
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // local
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // format
				cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // width
				cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // height
				cursor.getLong(offset + 11), // createdOn
				cursor.getShort(offset + 12), // status
				cursor.getString(offset + 13), // commonImgKey
				cursor.getString(offset + 14) // dailyStatusKey
		);
		return entity;
	}

	/**
	 * Fills an existing entity from the cursor.
	 */
	@Override
	public void readEntity(Cursor cursor, CommonImg entity, int offset) {
		entity.setCommonImgId(cursor.getLong(offset + 0));
		entity.setUserId(cursor.getLong(offset + 1));
		entity.setImgType(cursor.getShort(offset + 2));
		entity.setSourceId(cursor.getLong(offset + 3));
		entity.setThumb(cursor.getString(offset + 4));
		entity.setNormal(cursor.getString(offset + 5));
		entity.setHigh(cursor.getString(offset + 6));
		entity.setLocal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setFormat(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setWidth(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
		entity.setHeight(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
		entity.setCreatedOn(cursor.getLong(offset + 11));
		entity.setStatus(cursor.getShort(offset + 12));
		entity.setCommonImgKey(cursor.getString(offset + 13));
		entity.setDailyStatusKey(cursor.getString(offset + 14));
	}

	/**
	 * Returns the key after an insert; the row id is not used.
	 */
	@Override
	protected String updateKeyAfterInsert(CommonImg entity, long rowId) {
		// The caller sets the text key before the insert, so the SQLite row id is ignored and the
		// existing key is returned.
		return entity.getCommonImgKey();
	}

	/**
	 * Returns the entity's key, or null for a null entity.
	 */
	@Override
	public String getKey(CommonImg entity) {
		return (null == entity) ? null : entity.getCommonImgKey();
	}

	/**
	 * Entities of this table may be updated.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}

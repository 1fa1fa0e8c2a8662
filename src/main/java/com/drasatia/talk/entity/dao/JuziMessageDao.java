/*
 * Maps JuziMessage objects to rows of the JUZI_MESSAGE_NEW SQLite table through greenDAO's
 * AbstractDao, with the text message id as primary key. bindValues writes an entity's fields into
 * a statement, and the two readEntity methods rebuild or refill an entity from a cursor row, all
 * using the column positions that createTable declares. Static helpers run schema upgrades:
 * copying rows from the older juzi_message table, adding columns in two batches plus one more, and
 * remapping stored sub-type codes. Their SQL strings are built once in the static initializer.
 * queryBySessionId lists one session's messages with the highest MODIFY_STAMP first, through a
 * query built once and shared by all threads.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.dao.DaoSession;

import java.util.List;

/**
 * DAO for table JUZI_MESSAGE_NEW, keyed by the text MSG_ID. For each field, four numbers must stay
 * equal: its column position in createTable, its Properties ordinal, its cursor offset in
 * both readEntity methods, and its bind index minus one in bindValues.
 */
public class JuziMessageDao extends AbstractDao<JuziMessage, String> {

	/**
	 * Every statement in this class uses this name: createTable, dropTable and all of the upgrade
	 * SQL, so renaming it moves all of them together.
	 */
	public static final String TABLENAME = "JUZI_MESSAGE_NEW";
	/**
	 * Read only as the source of migrateLegacyTable, which drops it after copying.
	 */
	private static final String legacyTableName = "juzi_message";
	/**
	 * Built lazily under the DAO's lock in queryBySessionId and then shared by all threads; each
	 * call works on a per-thread copy of it.
	 */
	private Query<JuziMessage> cachedQuery;

	/**
	 * Properties of entity JuziMessage.<br>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 23 follow the column order of createTable. A new column takes the next
		 * ordinal here, and createTable, bindValues and both readEntity methods must all be
		 * extended with it.
		 */
		public final static de.greenrobot.dao.Property MessageId = new de.greenrobot.dao.Property(0, String.class, "messageId",
				true, "MSG_ID");
		public final static de.greenrobot.dao.Property SessionId = new de.greenrobot.dao.Property(1, String.class, "sessionId",
				false, "SESSION_ID");
		public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(2, long.class, "userId", false,
				"USER_ID");
		public final static de.greenrobot.dao.Property ServiceId = new de.greenrobot.dao.Property(3, String.class, "serviceId",
				false, "SERVICE_ID");
		/**
		 * The field names timeStamp and timeModify map to CREATE_DATE and MODIFY_DATE, so raw SQL
		 * must use the column names while QueryBuilder can use these properties.
		 */
		public final static de.greenrobot.dao.Property TimeStamp = new de.greenrobot.dao.Property(4, String.class, "timeStamp",
				false, "CREATE_DATE");
		public final static de.greenrobot.dao.Property TimeModify = new de.greenrobot.dao.Property(5, String.class, "timeModify",
				false, "MODIFY_DATE");
		public final static de.greenrobot.dao.Property MessageSender = new de.greenrobot.dao.Property(6, String.class, "messageSender",
				false, "SENDER");
		public final static de.greenrobot.dao.Property MessageContent = new de.greenrobot.dao.Property(7, String.class, "messageContent",
				false, "MSG_CONTENT");
		public final static de.greenrobot.dao.Property Direction = new de.greenrobot.dao.Property(8, int.class, "direction", false,
				"DIRECTION");
		public final static de.greenrobot.dao.Property MessageStatus = new de.greenrobot.dao.Property(9, int.class, "messageStatus",
				false, "MSG_STATUS");
		public final static de.greenrobot.dao.Property ReadStatus = new de.greenrobot.dao.Property(10, int.class, "readStatus",
				false, "READ_STATUS");
		public final static de.greenrobot.dao.Property MessageType = new de.greenrobot.dao.Property(11, int.class, "messageType",
				false, "MSG_TYPE");
		public final static de.greenrobot.dao.Property ConversationType = new de.greenrobot.dao.Property(12, int.class,
				"conversationType", false, "CONVERSATION_TYPE");
		public final static de.greenrobot.dao.Property ExtraJson = new de.greenrobot.dao.Property(13, String.class, "extraJson",
				false, "EXTRA_JSON");
		public final static de.greenrobot.dao.Property SubType = new de.greenrobot.dao.Property(14, int.class, "subType", false,
				"SUB_TYPE");
		public final static de.greenrobot.dao.Property GroupType = new de.greenrobot.dao.Property(15, int.class, "groupType", false,
				"GROUP_TYPE");
		public final static de.greenrobot.dao.Property Length = new de.greenrobot.dao.Property(16, int.class, "length", false,
				"LENGTH");
		public final static de.greenrobot.dao.Property RemotePath = new de.greenrobot.dao.Property(17, String.class, "remotePath",
				false, "REMOTE_PATH");
		public final static de.greenrobot.dao.Property LocalPath = new de.greenrobot.dao.Property(18, String.class, "localPath",
				false, "LOCAL_PATH");
		public final static de.greenrobot.dao.Property Unsupported = new de.greenrobot.dao.Property(19, String.class, "unsupported",
				false, "UNSUPPORTED");
		public final static de.greenrobot.dao.Property From = new de.greenrobot.dao.Property(20, String.class, "from",
				false, "FROM");
		public final static de.greenrobot.dao.Property To = new de.greenrobot.dao.Property(21, String.class, "to",
				false, "TO");
		public final static de.greenrobot.dao.Property CreateStamp = new de.greenrobot.dao.Property(22, long.class, "createStamp",
				false, "CREATE_STAMP");
		/**
		 * MODIFY_STAMP is the sort key used by queryBySessionId.
		 */
		public final static de.greenrobot.dao.Property ModifyStamp = new de.greenrobot.dao.Property(23, long.class, "modifyStamp",
				false, "MODIFY_STAMP");
	}

	/**
	 * Copies every row of juzi_message into the new table and then drops the old table; the drop
	 * has to come second or the rows would be lost. The legacy CREATEDATE value fills both
	 * CREATE_DATE and MODIFY_DATE, and each column not named in the insert takes its default. A
	 * MSG_ID that already exists in the new table makes the insert fail on the primary key.
	 */
	public static void migrateLegacyTable(SQLiteDatabase db) {
		db.execSQL(insertMigrationSql);
		db.execSQL(dropLegacyTableSql);
	}

	/**
	 * Adds the five columns SUB_TYPE through LOCAL_PATH to an existing table. SQLite rejects
	 * adding a column that is already present, so this must run only once. It must also run before
	 * updateSubTypeValues, which writes SUB_TYPE.
	 */
	public static void addFirstColumns(SQLiteDatabase db) {
		db.execSQL(addSubTypeColumnSql);
		db.execSQL(addGroupTypeColumnSql);
		db.execSQL(addLengthColumnSql);
		db.execSQL(addRemotePathColumnSql);
		db.execSQL(addLocalPathColumnSql);
	}

	/**
	 * Adds FROM, TO, CREATE_STAMP and MODIFY_STAMP with no defaults, so rows that already exist
	 * hold NULL in all four. MODIFY_STAMP must be present before queryBySessionId runs, because
	 * that query sorts on it.
	 */
	public static void addSecondColumns(SQLiteDatabase db) {
		db.execSQL(addFromColumnSql);
		db.execSQL(addToColumnSql);
		db.execSQL(addCreateStampColumnSql);
		db.execSQL(addModifyStampColumnSql);
	}

	/**
	 * Rewrites SUB_TYPE only for rows whose MSG_TYPE is 1, mapping 1 to 4, 2 to 2, 3 to 1, 4 to 6,
	 * 5 to 3 and 6 to 5. For example, a row holding 3 ends with 1. Any other value, NULL included,
	 * matches no WHEN and becomes NULL. The mapping does not undo itself, so a row that starts at
	 * 1 would end at 6 after two runs; it must run exactly once.
	 */
	public static void updateSubTypeValues(SQLiteDatabase db) {
		db.execSQL("update "
				+ TABLENAME
				+ " set "
				+ Properties.SubType.columnName
				+ " = (case "
				+ Properties.SubType.columnName
				+ " when 1 then 4 when 2 then 2 when 3 then 1 when 4 then 6 when 5 then 3 when 6 then 5 end) where "
				+ Properties.MessageType.columnName + " = 1");
	}

	/**
	 * Adds the UNSUPPORTED text column by itself. Existing rows get NULL, and the call fails if
	 * the column already exists.
	 */
	public static void addUnsupportedColumn(SQLiteDatabase db) {
		db.execSQL(addUnsupportedColumnSql);
	}

	public JuziMessageDao(de.greenrobot.dao.internal.DaoConfig config) {
		super(config);
	}
	
	public JuziMessageDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is false, the CREATE fails if the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// This column order fixes the offsets used in both readEntity methods. SERVICE_ID is
		// UNIQUE, so a second row with the same non-null serviceId fails to insert, while any
		// number of rows may leave it NULL.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'MSG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
				"'SESSION_ID' TEXT," + // 1: sessionId
				"'USER_ID' INTEGER NOT NULL ,"
				+ // 2: userId
				"'SERVICE_ID' TEXT UNIQUE ,"
				+ // 3: serviceId
				"'CREATE_DATE' TEXT," + // 4: timeStamp
				"'MODIFY_DATE' TEXT," + // 5: timeModify
				"'SENDER' TEXT," + // 6: messageSender
				"'MSG_CONTENT' TEXT," + // 7: messageContent
				"'DIRECTION' INTEGER NOT NULL ," + // 8: direction
				"'MSG_STATUS' INTEGER NOT NULL ," + // 9: messageStatus
				"'READ_STATUS' INTEGER NOT NULL ," + // 10: readStatus
				"'MSG_TYPE' INTEGER NOT NULL ," + // 11: messageType
				"'CONVERSATION_TYPE' INTEGER NOT NULL ," + // 12: conversationType
				"'EXTRA_JSON' TEXT,"
				+ // 13: extraJson
				"'SUB_TYPE' INTEGER NOT NULL ," + // 14: subType
				"'GROUP_TYPE' INTEGER NOT NULL ," + // 15: groupType
				"'LENGTH' INTEGER NOT NULL ," + // 16: length
				"'REMOTE_PATH' TEXT," + // 17: remotePath
				"'LOCAL_PATH' TEXT," + // 18: localPath
				"'UNSUPPORTED' TEXT," + // 19: unsupported
				"'FROM' TEXT," + // 20: from
				"'TO' TEXT," + // 21: to
				"'CREATE_STAMP' INTEGER NOT NULL ," + // 22: createStamp
				"'MODIFY_STAMP' INTEGER NOT NULL );"); // 23: modifyStamp
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// When ifExists is false, dropping a table that is not there raises an error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	/**
	 * Fills a statement whose 24 placeholders follow createTable's column order, so each bind
	 * index is the property ordinal plus one; for example, SESSION_ID has ordinal 1 and binds at
	 * 2. A null string field is simply skipped. Clearing the bindings first is what makes such a
	 * field NULL, rather than a value left over from the previous entity bound to the same
	 * statement.
	 */
	protected void bindValues(SQLiteStatement stmt, JuziMessage entity) {
		stmt.clearBindings();

		// messageId is bound without a null check, and Android's bindString rejects null, so every
		// entity must carry an id before it is written.
		stmt.bindString(1, entity.getMessageId());

		String sessionId = entity.getSessionId();
		if (sessionId != null) {
			stmt.bindString(2, sessionId);
		}
		// Primitive fields are always bound, so this path never stores NULL in them.
		stmt.bindLong(3, entity.getUserId());

		String serviceId = entity.getServiceId();
		if (serviceId != null) {
			stmt.bindString(4, serviceId);
		}

		String timeStamp = entity.getTimeStamp();
		if (timeStamp != null) {
			stmt.bindString(5, timeStamp);
		}

		String timeModify = entity.getTimeModify();
		if (timeModify != null) {
			stmt.bindString(6, timeModify);
		}

		String messageSender = entity.getMessageSender();
		if (messageSender != null) {
			stmt.bindString(7, messageSender);
		}

		String messageContent = entity.getMessageContent();
		if (messageContent != null) {
			stmt.bindString(8, messageContent);
		}
		stmt.bindLong(9, entity.getDirection());
		stmt.bindLong(10, entity.getMessageStatus());
		stmt.bindLong(11, entity.getReadStatus());
		stmt.bindLong(12, entity.getMessageType());
		stmt.bindLong(13, entity.getConversationType());

		String extraJson = entity.getExtraJson();
		if (extraJson != null) {
			stmt.bindString(14, extraJson);
		}
		stmt.bindLong(15, entity.getSubType());
		stmt.bindLong(16, entity.getGroupType());
		stmt.bindLong(17, entity.getLength());

		String remotePath = entity.getRemotePath();
		if (remotePath != null) {
			stmt.bindString(18, remotePath);
		}

		String localPath = entity.getLocalPath();
		if (localPath != null) {
			stmt.bindString(19, localPath);
		}

		String unsupported = entity.getUnsupported();
		if (unsupported != null) {
			stmt.bindString(20, unsupported);
		}

		String from = entity.getFrom();
		if (from != null) {
			stmt.bindString(21, from);
		}

		String to = entity.getTo();
		if (to != null) {
			stmt.bindString(22, to);
		}
		stmt.bindLong(23, entity.getCreateStamp());
		stmt.bindLong(24, entity.getModifyStamp());
	}

	/**
	 * The key is column 0, MSG_ID, counted from the given offset.
	 */
	public String readKey(Cursor cursor, int offset) {
		return cursor.getString(offset + 0);
	}

	/**
	 * Builds a new entity from the row starting at offset, so a joined query can place these 24
	 * columns after others. Text columns test isNull to turn SQL NULL into Java null; numeric
	 * columns are read straight into primitives.
	 */
	public JuziMessage readEntity(Cursor cursor, int offset) {
		JuziMessage entity = new JuziMessage( //
				cursor.getString(offset + 0), // messageId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
				cursor.getLong(offset + 2), // userId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serviceId
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeStamp
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timeModify
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageSender
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // messageContent
				cursor.getInt(offset + 8), // direction
				cursor.getInt(offset + 9), // messageStatus
				cursor.getInt(offset + 10), // readStatus
				cursor.getInt(offset + 11), // messageType
				cursor.getInt(offset + 12), // conversationType
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extraJson
				cursor.getInt(offset + 14), // subType
				cursor.getInt(offset + 15), // groupType
				cursor.getInt(offset + 16), // length
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remotePath
				cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // localPath
				cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // unsupported
				cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // from
				cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // to
				cursor.getLong(offset + 22), // createStamp
				cursor.getLong(offset + 23) // modifyStamp
		);
		return entity;
	}

	/**
	 * Refills an existing instance in place, using the same offsets as the constructor-based
	 * readEntity; a change to one must be made in the other too.
	 */
	public void readEntity(Cursor cursor, JuziMessage entity, int offset) {
		entity.setMessageId(cursor.getString(offset + 0));
		entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setUserId(cursor.getLong(offset + 2));
		entity.setServiceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTimeStamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setTimeModify(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setMessageSender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setMessageContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setDirection(cursor.getInt(offset + 8));
		entity.setMessageStatus(cursor.getInt(offset + 9));
		entity.setReadStatus(cursor.getInt(offset + 10));
		entity.setMessageType(cursor.getInt(offset + 11));
		entity.setConversationType(cursor.getInt(offset + 12));
		entity.setExtraJson(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setSubType(cursor.getInt(offset + 14));
		entity.setGroupType(cursor.getInt(offset + 15));
		entity.setLength(cursor.getInt(offset + 16));
		entity.setRemotePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setLocalPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
		entity.setUnsupported(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		entity.setFrom(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
		entity.setTo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setCreateStamp(cursor.getLong(offset + 22));
		entity.setModifyStamp(cursor.getLong(offset + 23));
	}

	/**
	 * The key is the text id the caller set, so SQLite's rowId is ignored and the entity is left
	 * unchanged.
	 */
	protected String updateKeyAfterInsert(JuziMessage entity, long rowId) {
		return entity.getMessageId();
	}

	/**
	 * A null entity gives a null key instead of throwing.
	 */
	public String getKey(JuziMessage entity) {
		if (entity != null) {
			return entity.getMessageId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/** Query for entities which points to the given session (1-to-many). */
	public List<JuziMessage> queryBySessionId(String sessionId) {
		// The lock ensures the query is built only once even when several threads call at the same
		// time; later calls only read the built query.
		synchronized (this) {
			if (cachedQuery == null) {
				QueryBuilder<JuziMessage> queryBuilder = queryBuilder();
				// This null is a placeholder for parameter 0, which every call replaces with the
				// real session id before running.
				queryBuilder.where(JuziMessageDao.Properties.SessionId
								.eq((Object) null));
				// Raw ordering puts the highest MODIFY_STAMP first.
				queryBuilder.orderRaw("MODIFY_STAMP DESC");
				cachedQuery = queryBuilder.build();
			}
		}
		// forCurrentThread gives this thread its own copy, so setting the parameter here does not
		// affect calls running on other threads.
		Query<JuziMessage> query = cachedQuery.forCurrentThread();
		query.setParameter(0, sessionId);
		return query.list();
	}

	/**
	 * Delegates unchanged to the base class. The cursor's columns must follow createTable's order
	 * from the first column, because rows are read back through readEntity.
	 */
	@Override
	public List<JuziMessage> loadAllFromCursor(Cursor cursor) {
		return super.loadAllFromCursor(cursor);
	}

	/**
	 * SQL for the upgrade helpers, assembled once in the static block below; the helpers only pass
	 * these strings to execSQL.
	 */
	private static final String insertMigrationSql;
	private static final String dropLegacyTableSql;
	private static final String addSubTypeColumnSql;
	private static final String addGroupTypeColumnSql;
	private static final String addLengthColumnSql;
	private static final String addRemotePathColumnSql;
	private static final String addLocalPathColumnSql;
	private static final String addUnsupportedColumnSql;
	private static final String addFromColumnSql;
	private static final String addToColumnSql;
	private static final String addCreateStampColumnSql;
	private static final String addModifyStampColumnSql;
	static {
		// Column names come from Properties, so the upgrade SQL follows any column renamed there.
		StringBuilder builder = new StringBuilder();
		builder.append("insert into ").append(TABLENAME).append("(");
		builder.append(Properties.MessageId.columnName).append(",")
				.append(Properties.SessionId.columnName).append(",")
				.append(Properties.TimeStamp.columnName).append(",")
				.append(Properties.TimeModify.columnName).append(",")
				.append(Properties.MessageSender.columnName).append(",")
				.append(Properties.MessageContent.columnName).append(",")
				.append(Properties.Direction.columnName).append(",")
				.append(Properties.MessageStatus.columnName).append(",")
				.append(Properties.ReadStatus.columnName).append(",")
				.append(Properties.MessageType.columnName).append(",")
				.append(Properties.ConversationType.columnName).append(",")
				.append(Properties.ExtraJson.columnName).append(")");
		// The select list is positional: its twelve legacy columns must stay in the same order as
		// the twelve target columns above. For example, IM_STATE feeds MSG_STATUS and ISREAD feeds
		// READ_STATUS.
		builder.append(" select MSGID,SESSIONID,CREATEDATE,CREATEDATE,SENDER,MSGCONTENT,DIRECTION,IM_STATE,ISREAD,MSG_TYPE,CONVERSATIONTYPE,EXTRAJSON from ");
		builder.append(legacyTableName);
		insertMigrationSql = builder.toString();

		builder = new StringBuilder();
		builder.append("drop table ").append(legacyTableName);
		dropLegacyTableSql = builder.toString();

		builder = new StringBuilder();
		// Table and column names are single-quoted in the same way createTable quotes them.
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.SubType.columnName).append("' INTEGER");
		addSubTypeColumnSql = builder.toString();

		builder = new StringBuilder();
		// GROUP_TYPE is the only added column given a default, so rows that already exist read 1
		// here rather than NULL.
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.GroupType.columnName).append("' INTEGER default(1)");
		addGroupTypeColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.Length.columnName).append("' INTEGER");
		addLengthColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.RemotePath.columnName).append("' TEXT");
		addRemotePathColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.LocalPath.columnName).append("' TEXT");
		addLocalPathColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.Unsupported.columnName).append("' TEXT");
		addUnsupportedColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.From.columnName).append("' TEXT");
		addFromColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.To.columnName).append("' TEXT");
		addToColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.CreateStamp.columnName).append("' INTEGER");
		addCreateStampColumnSql = builder.toString();

		builder = new StringBuilder();
		builder.append("alter table '").append(TABLENAME).append("' add column '")
				.append(Properties.ModifyStamp.columnName).append("' INTEGER");
		addModifyStampColumnSql = builder.toString();
	}

}

/*
 * Maps JuziConversation objects to rows of the JUZI_CONVERSATION SQLite table for greenDAO's
 * AbstractDao, keyed by the entity's own text id. createTable builds the full table, while
 * addLastMsgSendStatusColumn and addStampColumns add later columns to an existing one. bindValues
 * writes an entity's fields to statement slots 1 to 13, and both readEntity methods read cursor
 * columns offset+0 to offset+12 in that same order. These positions match the Properties ordinals,
 * so a column change must be made in all of these places. The session given to the two-argument
 * constructor is passed to each entity the base class attaches.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.JuziConversation;

import java.util.List;

public class JuziConversationDao extends AbstractDao<JuziConversation, String> {

    /**
     * Set only by the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * daoSession stays null here, so attachEntity hands the entity a null session.
     */
    public JuziConversationDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public JuziConversationDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so attachEntity can pass the session on to each attached entity.
        this.daoSession = daoSession;
    }

    /**
     * Properties of entity JuziConversation.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is both the cursor offset and the bind index
         * minus one: UnreadCount is ordinal 6, so it is read at offset+6 and bound at slot 7.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public final static Property MessageId = new Property(2, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property LastMessage = new Property(3, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property LastDate = new Property(4, String.class, "lastDate", false, "LAST_DATE");
        public final static Property ModifyDate = new Property(5, String.class, "modifyDate", false, "MODIFY_DATE");
        public final static Property UnreadCount = new Property(6, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property ConversationType = new Property(7, Integer.class, "conversationType", false, "CONVERSATION_TYPE");
        public final static Property MessageType = new Property(8, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property ExtraJson = new Property(9, String.class, "extraJson", false, "EXTRA_JSON");
        public final static Property LastMsgSendStatus = new Property(10, Integer.class, "lastMsgSendStatus", false, "LAST_MSG_SEND_STATUS");
        public final static Property CreateStamp = new Property(11, long.class, "createStamp", false, "CREATE_STAMP");
        public final static Property ModifyStamp = new Property(12, long.class, "modifyStamp", false, "MODIFY_STAMP");
    }


    /**
     * Used by the migration SQL; createTable and dropTable spell out the same name as a literal,
     * so all must change together.
     */
    public static final String TABLENAME = "JUZI_CONVERSATION";


    /**
     * ALTER TABLE fails with an SQL exception if the column already exists, so run this only once,
     * on a table created without it.
     */
    public static void addLastMsgSendStatusColumn(SQLiteDatabase db) {
        db.execSQL(addLastMsgSendStatusSql);
    }

    /**
     * With default(1), rows already in the table read back 1 for this column, not null.
     */
    public static final String addLastMsgSendStatusSql = "alter table '" + TABLENAME + "' add column '" +
            Properties.LastMsgSendStatus.columnName + "' INTEGER default(1)";


    /**
     * This adds no NOT NULL and no default, so rows already in the table hold NULL here.
     */
    private static final String addCreateStampSql = "alter table '" + TABLENAME + "' add column '" +
            Properties.CreateStamp.columnName + "' INTEGER";

    private static final String addModifyStampSql = "alter table '" + TABLENAME + "' add column '" +
            Properties.ModifyStamp.columnName + "' INTEGER";

    /**
     * Both ALTERs run in order; if the first throws, for example because the column exists, the
     * second never runs.
     */
    public static void addStampColumns(SQLiteDatabase db) {
        db.execSQL(addCreateStampSql);
        db.execSQL(addModifyStampSql);
    }



    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept as it is, so it gains no columns it
        // lacks.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A fresh table declares both stamp columns NOT NULL, unlike a table whose stamp columns
        // came from addStampColumns.
        db.execSQL("CREATE TABLE " + constraint + "'JUZI_CONVERSATION' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USER_ID' INTEGER," + // 1: userId
                "'MESSAGE_ID' TEXT," + // 2: messageId
                "'LAST_MESSAGE' TEXT," + // 3: lastMessage
                "'LAST_DATE' TEXT," + // 4: lastDate
                "'MODIFY_DATE' TEXT," + // 5: modifyDate
                "'UNREAD_COUNT' INTEGER," + // 6: unreadCount
                "'CONVERSATION_TYPE' INTEGER," + // 7: conversationType
                "'MESSAGE_TYPE' INTEGER," + // 8: messageType
                "'EXTRA_JSON' TEXT,"
                + "'LAST_MSG_SEND_STATUS' INTEGER,"
                + "'CREATE_STAMP' INTEGER NOT NULL ,"
                + "'MODIFY_STAMP' INTEGER NOT NULL );");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'JUZI_CONVERSATION'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, JuziConversation entity) {
        // The statement is reused across entities, and the null checks below skip binding.
        // Clearing first makes a skipped slot bind NULL, not the previous entity's value.
        stmt.clearBindings();

        // The id is bound with no null check, and Android's bindString rejects null, so every
        // entity must have an id before insert.
        stmt.bindString(1, entity.getId());

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(3, messageId);
        }

        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(4, lastMessage);
        }

        String lastDate = entity.getLastDate();
        if (lastDate != null) {
            stmt.bindString(5, lastDate);
        }

        String modifyDate = entity.getModifyDate();
        if (modifyDate != null) {
            stmt.bindString(6, modifyDate);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // The Integer is widened to long; SQLite stores both in one INTEGER type.
            stmt.bindLong(7, unreadCount);
        }

        Integer conversationType = entity.getConversationType();
        if (conversationType != null) {
            stmt.bindLong(8, conversationType);
        }

        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(9, messageType);
        }

        String extraJson = entity.getExtraJson();
        if (extraJson != null) {
            stmt.bindString(10, extraJson);
        }

        Integer lastMsgSendStatus = entity.getLastMsgSendStatus();
        if (lastMsgSendStatus != null) {
            stmt.bindLong(11, lastMsgSendStatus);
        }

        // The stamps are always bound, so they are never written as NULL by this DAO.
        long createStamp = entity.getCreateStamp();
        stmt.bindLong(12, createStamp);


        long modifyStamp = entity.getModifyStamp();
        stmt.bindLong(13, modifyStamp);


    }

    /** Attaches the entity and hands it the dao session. */
    @Override
    protected void attachEntity(JuziConversation entity) {
        // The base class registers the entity first; the session, which may be null, is set
        // afterwards.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }


    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column, the first column of this entity's block in the row.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public JuziConversation readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's first column sits in the cursor row. Each nullable column
        // is checked with isNull, so SQL NULL becomes Java null rather than 0 or an empty value.
        JuziConversation entity = new JuziConversation(
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastMessage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastDate
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // modifyDate
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // unreadCount
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // conversationType
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // messageType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // extraJson
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // lastMsgSendStatus
                cursor.getLong(offset + 11),
                cursor.getLong(offset + 12)
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, JuziConversation entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the
        // constructor-based readEntity.
        entity.setId(cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMessageId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModifyDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnreadCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setConversationType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMessageType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setExtraJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastMsgSendStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCreateStamp(cursor.getLong(offset + 11));
        entity.setModifyStamp(cursor.getLong(offset + 12));
    }

    @Override
    protected String updateKeyAfterInsert(JuziConversation entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text id the entity already carries.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(JuziConversation entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that stored instances of this type may be updated in
        // place.
        return true;
    }

    /** Reads all entities from the cursor. */
    @Override
    public List<JuziConversation> loadAllFromCursor(Cursor cursor) {
        // Delegates unchanged; every row is built through readEntity above.
        return super.loadAllFromCursor(cursor);
    }

}

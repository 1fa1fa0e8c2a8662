/*
 * Maps ChatRoomInvite objects to and from the CHAT_ROOM_INVITE SQLite table, keyed by the String
 * msgId. Because the key comes from the entity rather than from SQLite's rowid,
 * updateKeyAfterInsert leaves the entity unchanged. The four long columns are NOT NULL and are
 * always bound. The three text columns after them are nullable and are skipped when null.
 * Properties, createTable, bindValues and readEntity share one column order, with parameter index
 * equal to ordinal plus one.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.ChatRoomInvite;
import com.drasatia.talk.dao.DaoSession;

/**
 * DAO for table "CHAT_ROOM_INVITE".
*/
public class ChatRoomInviteDao extends AbstractDao<ChatRoomInvite, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_ROOM_INVITE";

    /**
     * Properties of entity ChatRoomInvite.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key, so both readKey and readEntity read msgId at offset + 0.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property FromUserId = new Property(1, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(2, long.class, "toUserId", false, "TO_USER_ID");
        public final static Property ChatRoomId = new Property(3, long.class, "chatRoomId", false, "CHAT_ROOM_ID");
        public final static Property ChatRoomNum = new Property(4, long.class, "chatRoomNum", false, "CHAT_ROOM_NUM");
        public final static Property ChatRoomName = new Property(5, String.class, "chatRoomName", false, "CHAT_ROOM_NAME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(7, String.class, "extra", false, "EXTRA");
    }


    public ChatRoomInviteDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public ChatRoomInviteDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because MSG_ID is declared TEXT PRIMARY KEY NOT NULL, the table needs a msgId for every
        // row. A null msgId left unbound by bindValues makes the insert fail on the NOT NULL
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ROOM_INVITE' (" + //
                "'MSG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "'FROM_USER_ID' INTEGER NOT NULL ," + // 1: fromUserId
                "'TO_USER_ID' INTEGER NOT NULL ," + // 2: toUserId
                "'CHAT_ROOM_ID' INTEGER NOT NULL ," + // 3: chatRoomId
                "'CHAT_ROOM_NUM' INTEGER NOT NULL ," + // 4: chatRoomNum
                "'CHAT_ROOM_NAME' TEXT," + // 5: chatRoomName
                "'CONTENT' TEXT," + // 6: content
                "'EXTRA' TEXT);"); // 7: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ROOM_INVITE'";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomInvite entity) {
        // Clears values left by a previous entity on a reused statement, so a skipped parameter
        // binds NULL.
        stmt.clearBindings();
 
        String msgId = entity.getMsgId();
        // If msgId is null, parameter 1 stays NULL, and the NOT NULL primary key rejects the row.
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // The four id and number fields are primitive longs, so they have no null case and are
        // always bound, at parameters 2 to 5.
        stmt.bindLong(2, entity.getFromUserId());
        stmt.bindLong(3, entity.getToUserId());
        stmt.bindLong(4, entity.getChatRoomId());
        stmt.bindLong(5, entity.getChatRoomNum());
 
        String chatRoomName = entity.getChatRoomName();
        if (chatRoomName != null) {
            stmt.bindString(6, chatRoomName);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(8, extra);
        }
    }

    /** Reads the primary key at the given column offset. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, yet the read still checks for NULL and returns null in that
        // case.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Creates an entity from the cursor row at the given column offset. */
    @Override
    public ChatRoomInvite readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so with offset 2 msgId is read from column 2 and extra from column
        // 9.
        ChatRoomInvite entity = new ChatRoomInvite( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
            cursor.getLong(offset + 1), // fromUserId
            cursor.getLong(offset + 2), // toUserId
            cursor.getLong(offset + 3), // chatRoomId
            cursor.getLong(offset + 4), // chatRoomNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chatRoomName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // extra
        );
        return entity;
    }
     
    /** Fills the given entity from the cursor row at the given column offset. */
    @Override
    public void readEntity(Cursor cursor, ChatRoomInvite entity, int offset) {
        // Fills an existing instance in place, using the same column order and null handling as
        // the constructor path.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFromUserId(cursor.getLong(offset + 1));
        entity.setToUserId(cursor.getLong(offset + 2));
        entity.setChatRoomId(cursor.getLong(offset + 3));
        entity.setChatRoomNum(cursor.getLong(offset + 4));
        entity.setChatRoomName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtra(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** Returns the entity's key after insert; the row id is not used. */
    @Override
    protected String updateKeyAfterInsert(ChatRoomInvite entity, long rowId) {
        // The row id SQLite returns is its internal rowid and is not this table's text key, so it
        // is ignored and the entity's own msgId is returned.
        return entity.getMsgId();
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public String getKey(ChatRoomInvite entity) {
        if(entity != null) {
            // The key is the entity's msgId, which can itself be null for a non-null entity.
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares that this entity type can be updated through the base class.
        return true;
    }
    
}

package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.ChatRoomBasicInfoRes;
import com.drasatia.talk.dao.DaoSession;

/**
 * DAO for table "CHAT_ROOM_BASIC_INFO_RES".
*/
public class ChatRoomBasicInfoResDao extends AbstractDao<ChatRoomBasicInfoRes, Long> {

    public static final String TABLENAME = "CHAT_ROOM_BASIC_INFO_RES";

    /**
     * Properties of entity ChatRoomBasicInfoRes.
    */
    public static class Properties {
        /**
         * The leading numbers follow the column order in createTable; each bind index is that
         * number plus one, and each cursor offset adds it.
         */
        public final static Property ChatRoomId = new Property(0, long.class, "chatRoomId", true, "CHAT_ROOM_ID");
        public final static Property ChatRoomNum = new Property(1, long.class, "chatRoomNum", false, "CHAT_ROOM_NUM");
        public final static Property ChatRoomName = new Property(2, String.class, "chatRoomName", false, "CHAT_ROOM_NAME");
        public final static Property OwnerUserId = new Property(3, long.class, "ownerUserId", false, "OWNER_USER_ID");
        public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
    }


    public ChatRoomBasicInfoResDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public ChatRoomBasicInfoResDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When false, a plain CREATE TABLE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The reads below go by position, so they assume exactly this column order.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ROOM_BASIC_INFO_RES' (" + //
                "'CHAT_ROOM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: chatRoomId
                "'CHAT_ROOM_NUM' INTEGER NOT NULL ," + // 1: chatRoomNum
                "'CHAT_ROOM_NAME' TEXT," + // 2: chatRoomName
                "'OWNER_USER_ID' INTEGER NOT NULL ," + // 3: ownerUserId
                "'EXTRA' TEXT);"); // 4: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ROOM_BASIC_INFO_RES'";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomBasicInfoRes entity) {
        // Clearing first leaves unbound parameters as NULL, so a null name or extra is never
        // filled with an earlier entity's value on a reused statement.
        stmt.clearBindings();
        // Bind indexes are one-based: ordinal 0 goes to index 1, and ordinal 3, ownerUserId, goes
        // to index 4.
        stmt.bindLong(1, entity.getChatRoomId());
        stmt.bindLong(2, entity.getChatRoomNum());
 
        String chatRoomName = entity.getChatRoomName();
        // A null name is skipped and stored as NULL, which the TEXT column allows.
        if (chatRoomName != null) {
            stmt.bindString(3, chatRoomName);
        }
        stmt.bindLong(4, entity.getOwnerUserId());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    /** Reads the primary key at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row at the given column offset. */
    @Override
    public ChatRoomBasicInfoRes readEntity(Cursor cursor, int offset) {
        // Only the two TEXT columns can hold NULL; the INTEGER columns are NOT NULL and are read
        // directly.
        ChatRoomBasicInfoRes entity = new ChatRoomBasicInfoRes( //
            cursor.getLong(offset + 0), // chatRoomId
            cursor.getLong(offset + 1), // chatRoomNum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatRoomName
            cursor.getLong(offset + 3), // ownerUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extra
        );
        return entity;
    }
     
    /** Fills the given entity from the cursor row at the given column offset. */
    @Override
    public void readEntity(Cursor cursor, ChatRoomBasicInfoRes entity, int offset) {
        entity.setChatRoomId(cursor.getLong(offset + 0));
        entity.setChatRoomNum(cursor.getLong(offset + 1));
        entity.setChatRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwnerUserId(cursor.getLong(offset + 3));
        entity.setExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** Stores the row id as the entity's key and returns it. */
    @Override
    protected Long updateKeyAfterInsert(ChatRoomBasicInfoRes entity, long rowId) {
        // CHAT_ROOM_ID is an INTEGER PRIMARY KEY, so in SQLite the insert row id is that column's
        // value.
        entity.setChatRoomId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ChatRoomBasicInfoRes entity) {
        if(entity != null) {
            return entity.getChatRoomId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps ChatRoomHongbaoModel objects to and from rows of the CHAT_ROOM_HONGBAO_MODEL SQLite table
 * through the greenDAO AbstractDao hooks. One column order is shared by Properties, createTable,
 * bindValues and both readEntity methods: a property's ordinal is its cursor offset, and its
 * statement parameter is ordinal plus one. Only the long hongbaoId key is always present. Every
 * other column is nullable, and a null field is simply left unbound. After an insert,
 * updateKeyAfterInsert copies the SQLite row id back into the entity.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.ChatRoomHongbaoModel;
import com.drasatia.talk.dao.DaoSession;

/**
 * DAO for table "CHAT_ROOM_HONGBAO_MODEL".
*/
public class ChatRoomHongbaoModelDao extends AbstractDao<ChatRoomHongbaoModel, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_ROOM_HONGBAO_MODEL";

    /**
     * Properties of entity ChatRoomHongbaoModel.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, so readKey and readEntity both read this column
         * at offset + 0.
         */
        public final static Property HongbaoId = new Property(0, long.class, "hongbaoId", true, "HONGBAO_ID");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property ChatRoomId = new Property(3, Long.class, "chatRoomId", false, "CHAT_ROOM_ID");
        /**
         * A boxed Double maps to a REAL column and is written with bindDouble.
         */
        public final static Property Amount = new Property(4, Double.class, "amount", false, "AMOUNT");
        public final static Property Count = new Property(5, Integer.class, "count", false, "COUNT");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        /**
         * A Boolean is stored in an INTEGER column as 1 or 0, and a null value stays NULL.
         */
        public final static Property IsClaim = new Property(7, Boolean.class, "isClaim", false, "IS_CLAIM");
    }


    public ChatRoomHongbaoModelDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public ChatRoomHongbaoModelDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is UNIQUE, so inserting a second row with the same non-null msgId violates the
        // constraint, while several NULL msgIds are allowed by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ROOM_HONGBAO_MODEL' (" + //
                "'HONGBAO_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: hongbaoId
                "'MSG_ID' TEXT UNIQUE ," + // 1: msgId
                "'USER_ID' INTEGER," + // 2: userId
                "'CHAT_ROOM_ID' INTEGER," + // 3: chatRoomId
                "'AMOUNT' REAL," + // 4: amount
                "'COUNT' INTEGER," + // 5: count
                "'STATUS' INTEGER," + // 6: status
                "'IS_CLAIM' INTEGER);"); // 7: isClaim
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ROOM_HONGBAO_MODEL'";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomHongbaoModel entity) {
        // The statement may be reused, so clearing it first means a field that is null for this
        // entity binds NULL instead of the previous entity's value.
        stmt.clearBindings();
        // SQLite parameters are 1-based, so hongbaoId at ordinal 0 goes to parameter 1.
        stmt.bindLong(1, entity.getHongbaoId());
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Long chatRoomId = entity.getChatRoomId();
        if (chatRoomId != null) {
            stmt.bindLong(4, chatRoomId);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(5, amount);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            // bindLong widens the Integer, so count and status come back through getInt.
            stmt.bindLong(6, count);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Boolean isClaim = entity.getIsClaim();
        if (isClaim != null) {
            // true is stored as 1 and false as 0. readEntity reverses this with != 0, so any
            // nonzero stored value reads as true.
            stmt.bindLong(8, isClaim ? 1L: 0L);
        }
    }

    /** Reads the primary key at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row at the given column offset. */
    @Override
    public ChatRoomHongbaoModel readEntity(Cursor cursor, int offset) {
        // Column indexes are relative to offset, so the entity can be read from a wider row. For
        // example, with offset 3, hongbaoId comes from column 3 and isClaim from column 10.
        ChatRoomHongbaoModel entity = new ChatRoomHongbaoModel( //
            cursor.getLong(offset + 0), // hongbaoId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // chatRoomId
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // amount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // count
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isClaim
        );
        return entity;
    }
     
    /** Fills the given entity from the cursor row at the given column offset. */
    @Override
    public void readEntity(Cursor cursor, ChatRoomHongbaoModel entity, int offset) {
        // Overwrites every field of an existing instance in place instead of creating a new
        // object, using the same offsets and null rules as the constructor path.
        entity.setHongbaoId(cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setChatRoomId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAmount(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Checking isNull first keeps three states: NULL reads as null, and any other value reads
        // as true or false.
        entity.setIsClaim(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** Stores the row id as the entity's key and returns it. */
    @Override
    protected Long updateKeyAfterInsert(ChatRoomHongbaoModel entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so the row id returned by the insert
        // equals HONGBAO_ID. Writing it back keeps the entity in step with its row.
        entity.setHongbaoId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ChatRoomHongbaoModel entity) {
        if(entity != null) {
            // The primitive key is boxed, so the result is null only when the entity is null.
            return entity.getHongbaoId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares that this entity type can be updated through the base class's
        // update path.
        return true;
    }
    
}

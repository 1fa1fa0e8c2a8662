package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.ChatRoomRelationModel;
import com.drasatia.talk.dao.DaoSession;

/**
 * DAO for table "CHAT_ROOM_RELATION_MODEL".
*/
public class ChatRoomRelationModelDao extends AbstractDao<ChatRoomRelationModel, Long> {

    public static final String TABLENAME = "CHAT_ROOM_RELATION_MODEL";

    /**
     * Properties of entity ChatRoomRelationModel.
    */
    public static class Properties {
        public final static Property ChatRoomId = new Property(0, long.class, "chatRoomId", true, "CHAT_ROOM_ID");
        public final static Property ChatRoomUserType = new Property(1, int.class, "chatRoomUserType", false, "CHAT_ROOM_USER_TYPE");
        /**
         * Both switches are primitive booleans, so their columns are NOT NULL and always bound.
         */
        public final static Property NotificationsSwitch = new Property(2, boolean.class, "notificationsSwitch", false, "NOTIFICATIONS_SWITCH");
        public final static Property PrivateSwitch = new Property(3, boolean.class, "privateSwitch", false, "PRIVATE_SWITCH");
        public final static Property Extra = new Property(4, String.class, "extra", false, "EXTRA");
    }


    public ChatRoomRelationModelDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public ChatRoomRelationModelDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The two switches are kept as INTEGER 0 or 1, since SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "'CHAT_ROOM_RELATION_MODEL' (" + //
                "'CHAT_ROOM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: chatRoomId
                "'CHAT_ROOM_USER_TYPE' INTEGER NOT NULL ," + // 1: chatRoomUserType
                "'NOTIFICATIONS_SWITCH' INTEGER NOT NULL ," + // 2: notificationsSwitch
                "'PRIVATE_SWITCH' INTEGER NOT NULL ," + // 3: privateSwitch
                "'EXTRA' TEXT);"); // 4: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAT_ROOM_RELATION_MODEL'";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the statement. */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatRoomRelationModel entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getChatRoomId());
        stmt.bindLong(2, entity.getChatRoomUserType());
        // true is stored as 1 and false as 0; there is no null case, because the getters return
        // primitives.
        stmt.bindLong(3, entity.getNotificationsSwitch() ? 1L: 0L);
        stmt.bindLong(4, entity.getPrivateSwitch() ? 1L: 0L);
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(5, extra);
        }
    }

    /** Reads the primary key at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** Creates an entity from the cursor row at the given column offset. */
    @Override
    public ChatRoomRelationModel readEntity(Cursor cursor, int offset) {
        // The switches are read as non-zero tests, so any stored value other than 0 reads as true.
        // They need no isNull check because their columns are NOT NULL.
        ChatRoomRelationModel entity = new ChatRoomRelationModel( //
            cursor.getLong(offset + 0), // chatRoomId
            cursor.getInt(offset + 1), // chatRoomUserType
            cursor.getShort(offset + 2) != 0, // notificationsSwitch
            cursor.getShort(offset + 3) != 0, // privateSwitch
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // extra
        );
        return entity;
    }
     
    /** Fills the given entity from the cursor row at the given column offset. */
    @Override
    public void readEntity(Cursor cursor, ChatRoomRelationModel entity, int offset) {
        entity.setChatRoomId(cursor.getLong(offset + 0));
        entity.setChatRoomUserType(cursor.getInt(offset + 1));
        // This follows the same non-zero rule as the constructor read, so both paths agree on a
        // stored value such as 2.
        entity.setNotificationsSwitch(cursor.getShort(offset + 2) != 0);
        entity.setPrivateSwitch(cursor.getShort(offset + 3) != 0);
        entity.setExtra(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** Stores the row id as the entity's key and returns it. */
    @Override
    protected Long updateKeyAfterInsert(ChatRoomRelationModel entity, long rowId) {
        // CHAT_ROOM_ID is an INTEGER PRIMARY KEY, so SQLite's insert row id equals the key.
        entity.setChatRoomId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(ChatRoomRelationModel entity) {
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

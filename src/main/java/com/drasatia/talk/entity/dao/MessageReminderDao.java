/*
 * Maps MessageReminder objects to rows of a SQLite table through greenDAO's AbstractDao, keyed by
 * a string the caller supplies. The static createTable and dropTable methods manage the schema.
 * bindValues writes an entity's ten fields into a prepared statement for insert or update, and
 * readKey and the two readEntity methods turn a cursor row back into a key or an entity. All of
 * these share one column order: property ordinal n is cursor column offset + n and statement bind
 * index n + 1.
 */
package com.drasatia.talk.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.MessageReminder;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_REMINDER".
*/
public class MessageReminderDao extends AbstractDao<MessageReminder, String> {

    /**
     * The SQL in createTable and dropTable writes the table name out instead of using this
     * constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "MESSAGE_REMINDER";

    /**
     * Properties of entity MessageReminder.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal must match the column position in createTable and the offsets in
         * readEntity, or queries built from these properties read the wrong column.
         */
        public final static Property MessageReminderKey = new Property(0, String.class, "messageReminderKey", true, "MESSAGE_REMINDER_KEY");
        public final static Property DataKey = new Property(1, String.class, "dataKey", false, "DATA_KEY");
        public final static Property DataId = new Property(2, long.class, "dataId", false, "DATA_ID");
        public final static Property UserIdFrom = new Property(3, long.class, "userIdFrom", false, "USER_ID_FROM");
        public final static Property UserIdTo = new Property(4, long.class, "userIdTo", false, "USER_ID_TO");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property CreateOn = new Property(6, long.class, "createOn", false, "CREATE_ON");
        public final static Property Status = new Property(7, short.class, "status", false, "STATUS");
        public final static Property Type = new Property(8, short.class, "type", false, "TYPE");
        public final static Property Extra = new Property(9, String.class, "extra", false, "EXTRA");
    }

    public MessageReminderDao(DaoConfig config) {
        super(config);
    }
    
    public MessageReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE_REMINDER' (" + //
                "'MESSAGE_REMINDER_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: messageReminderKey
                "'DATA_KEY' TEXT NOT NULL ," + // 1: dataKey
                "'DATA_ID' INTEGER NOT NULL ," + // 2: dataId
                "'USER_ID_FROM' INTEGER NOT NULL ," + // 3: userIdFrom
                "'USER_ID_TO' INTEGER NOT NULL ," + // 4: userIdTo
                "'CONTENT' TEXT NOT NULL ," + // 5: content
                "'CREATE_ON' INTEGER NOT NULL ," + // 6: createOn
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'TYPE' INTEGER NOT NULL ," + // 8: type
                "'EXTRA' TEXT);"); // 9: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE_REMINDER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageReminder entity) {
        // Bindings from the statement's previous use are cleared first, so a null extra, which is
        // skipped below, is stored as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        // Bind indexes are one-based, one past the property ordinal; these getters feed NOT NULL
        // columns and Android's bindString throws on a null value, so key, dataKey and content
        // must be set before insert.
        stmt.bindString(1, entity.getMessageReminderKey());
        stmt.bindString(2, entity.getDataKey());
        stmt.bindLong(3, entity.getDataId());
        stmt.bindLong(4, entity.getUserIdFrom());
        stmt.bindLong(5, entity.getUserIdTo());
        stmt.bindString(6, entity.getContent());
        stmt.bindLong(7, entity.getCreateOn());
        // status and type are shorts widened to long for binding and narrowed back by getShort
        // when read.
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /**
     * offset is the cursor column where this entity's columns begin; at offset 0, extra is column
     * 9, and a NULL there becomes a null field instead of a string.
     */
    public MessageReminder readEntity(Cursor cursor, int offset) {
        MessageReminder entity = new MessageReminder( //
            cursor.getString(offset + 0), // messageReminderKey
            cursor.getString(offset + 1), // dataKey
            cursor.getLong(offset + 2), // dataId
            cursor.getLong(offset + 3), // userIdFrom
            cursor.getLong(offset + 4), // userIdTo
            cursor.getString(offset + 5), // content
            cursor.getLong(offset + 6), // createOn
            cursor.getShort(offset + 7), // status
            cursor.getShort(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // extra
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place with the same column mapping as the constructor form
     * above.
     */
    public void readEntity(Cursor cursor, MessageReminder entity, int offset) {
        entity.setMessageReminderKey(cursor.getString(offset + 0));
        entity.setDataKey(cursor.getString(offset + 1));
        entity.setDataId(cursor.getLong(offset + 2));
        entity.setUserIdFrom(cursor.getLong(offset + 3));
        entity.setUserIdTo(cursor.getLong(offset + 4));
        entity.setContent(cursor.getString(offset + 5));
        entity.setCreateOn(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getShort(offset + 7));
        entity.setType(cursor.getShort(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /**
     * The key is a string set by the caller, so the SQLite rowId from the insert is ignored and
     * the entity's own key is returned.
     */
    @Override
    protected String updateKeyAfterInsert(MessageReminder entity, long rowId) {
        return entity.getMessageReminderKey();
    }
    
    @Override
    public String getKey(MessageReminder entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getMessageReminderKey();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps JuziMsgExtra objects to the JUZI_MSG_EXTRA table through greenDAO, keyed by an
 * autoincrement long _id. Each row holds a key, a value and related text for the message named in
 * MSG_ID. bindValues writes fields by position, the two readEntity methods read them back at the
 * same positions, and updateKeyAfterInsert copies the id SQLite assigns back onto the entity.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.entity.JuziMsgExtra;
import com.drasatia.talk.dao.DaoSession;

/**
 * DAO for table "JUZI_MSG_EXTRA".
*/
public class JuziMsgExtraDao extends AbstractDao<JuziMsgExtra, Long> {

    /**
     * createTable and dropTable spell this name out instead of using the constant, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "JUZI_MSG_EXTRA";

    /**
     * Properties of entity JuziMsgExtra.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * For each field, the ordinal matches its column position in createTable, its cursor
         * offset in both readEntity methods, and its bind index minus one in bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        /**
         * A boxed Integer rather than int, so a row may have no type at all.
         */
        public final static Property MsgType = new Property(2, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }

    public JuziMsgExtraDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }
    
    public JuziMsgExtraDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID is NOT NULL but has no uniqueness or foreign key, so one message can own any
        // number of rows.
        db.execSQL("CREATE TABLE " + constraint + "'JUZI_MSG_EXTRA' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "'MSG_ID' TEXT NOT NULL ," + // 1: msgId
                "'MSG_TYPE' INTEGER," + // 2: msgType
                "'KEY' TEXT," + // 3: key
                "'VALUE' TEXT," + // 4: value
                "'UPDATE_TIME' TEXT," + // 5: updateTime
                "'EXTRA' TEXT);"); // 6: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'JUZI_MSG_EXTRA'";
        db.execSQL(sql);
    }

    /**
     * Binds by position, each index being the ordinal plus one. Optional fields that are absent
     * stay unbound after clearBindings and so go in as NULL. Because msgType is an Integer, a
     * missing type stays NULL instead of becoming 0.
     */
    protected void bindValues(SQLiteStatement stmt, JuziMsgExtra entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        // msgId has no null check; Android's bindString rejects null, which matches the column's
        // NOT NULL rule.
        stmt.bindString(2, entity.getMsgId());
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(3, msgType);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(4, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(5, value);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    /**
     * Column 0 is _id.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Reads _id and msgId directly because both columns are NOT NULL; every other column turns SQL
     * NULL into Java null, msgType included.
     */
    public JuziMsgExtra readEntity(Cursor cursor, int offset) {
        JuziMsgExtra entity = new JuziMsgExtra( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // key
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }
     
    /**
     * Uses the same offsets as the constructor-based readEntity above, so both must change
     * together.
     */
    public void readEntity(Cursor cursor, JuziMsgExtra entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getString(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /**
     * An INTEGER PRIMARY KEY column is SQLite's rowid, so rowId is exactly the new _id. It is
     * stored on the entity and returned as the key.
     */
    protected Long updateKeyAfterInsert(JuziMsgExtra entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing.
     */
    public Long getKey(JuziMsgExtra entity) {
        if(entity != null) {
            return entity.getId();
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

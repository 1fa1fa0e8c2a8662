/*
 * Maps UserCondition objects to the two-column USER_CONDITION table for the greenDAO base class.
 * bindValues writes userId and the flag to statement positions 1 and 2, and both readEntity
 * methods read them back from offset and offset + 1.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.UserCondition;

/**
 * DAO for table "USER_CONDITION".
 */
public class UserConditionDao extends AbstractDao<UserCondition, Long> {

    public static final String TABLENAME = "USER_CONDITION";

    /**
     * Properties of entity UserCondition, used for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");
        /**
         * Primitive boolean, stored in a NOT NULL INTEGER column as 1 or 0.
         */
        public final static Property ImCondition = new Property(1, boolean.class, "imCondition", false, "IM_CONDITION");
    }

    public UserConditionDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public UserConditionDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When ifNotExists is true, an existing table is kept; when it is false, execSQL throws if
        // the table is already present.
        db.execSQL("CREATE TABLE " + constraint + "'USER_CONDITION' (" +
                "'USER_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "'IM_CONDITION' INTEGER NOT NULL );"); // 1: imCondition
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CONDITION'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, UserCondition entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUserId());
        // Both fields are primitives, so both positions are always bound; true becomes 1L and
        // false becomes 0L.
        stmt.bindLong(2, entity.getImCondition() ? 1L : 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Any non-zero stored value reads as true.
     */
    public UserCondition readEntity(Cursor cursor, int offset) {
        UserCondition entity = new UserCondition(
                cursor.getLong(offset + 0), // userId
                cursor.getShort(offset + 1) != 0 // imCondition
        );
        return entity;
    }

    public void readEntity(Cursor cursor, UserCondition entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setImCondition(cursor.getShort(offset + 1) != 0);
    }

    /**
     * USER_ID is an INTEGER PRIMARY KEY and therefore the SQLite rowid, so the inserted rowid
     * becomes the entity's userId.
     */
    protected Long updateKeyAfterInsert(UserCondition entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity; otherwise it boxes userId.
     */
    public Long getKey(UserCondition entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

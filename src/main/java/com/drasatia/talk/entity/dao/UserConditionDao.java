package com.drasatia.talk.entity.dao;

import a.a.a.a_2;
import a.a.a.i;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.UserCondition;

/**
 * DAO for table "USER_CONDITION".
 */
public class UserConditionDao extends a_2 {

    /**
     * createTable and dropTable spell the table name out literally, so a rename must change them
     * too.
     */
    public static final String TABLENAME = "USER_CONDITION";

    /**
     * Properties of entity UserCondition, used for referencing column names.
     */
    public static class Properties {
        public final static i UserId = new i(0, long.class, "userId", true, "USER_ID");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static i ImCondition = new i(1, boolean.class, "imCondition", false, "IM_CONDITION");
    }

    public UserConditionDao(a.a.a.c.a_2 config) {
        super(config);
    }

    public UserConditionDao(a.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is INTEGER PRIMARY KEY, SQLite's rowid alias, which updateKeyAfterInsert relies
        // on. Both columns are NOT NULL, and bindValues always binds both.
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
        // Clearing keeps no value from a previous entity on a reused statement.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getImCondition() ? 1L : 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    public UserCondition readEntity(Cursor cursor, int offset) {
        // IM_CONDITION is read without an isNull check; any non-zero value reads as true.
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
     * The inserted row's rowid is its USER_ID, so it becomes the entity's key.
     */
    protected Long updateKeyAfterInsert(UserCondition entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    public Long getKey(UserCondition entity) {
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    // Base DAO hooks, forwarding to the typed methods above.
    @Override
    public Object a(Object entity) {
        return getKey((UserCondition) entity);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((UserCondition) entity, rowId);
    }

    @Override
    public void a(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (UserCondition) entity, offset);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (UserCondition) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    @Override
    protected boolean a() {
        return true;
    }
}

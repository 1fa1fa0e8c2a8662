/*
 * Maps UserRelationRequest objects to USER_RELATION_REQUEST rows for the greenDAO base class,
 * keyed by the text msgId rather than by a numeric id. bindValues fills positions 1 to 7 in the
 * order of the Properties indices and the createTable columns, and both readEntity methods read
 * the same seven columns from offset. Because the key is text, it cannot be taken from the
 * insert's rowid, so updateKeyAfterInsert returns the msgId already on the entity.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.UserRelationRequest;

/**
 * DAO for table "USER_RELATION_REQUEST".
 */
public class UserRelationRequestDao extends AbstractDao<UserRelationRequest, String> {

    public static final String TABLENAME = "USER_RELATION_REQUEST";


    public static class Properties {

        /**
         * Index 0 is the TEXT primary key. The other numeric properties are primitives mapped to
         * NOT NULL columns, and EXTRA is the only column that accepts NULL.
         */
        public final static Property MsgId = new Property(0, String.class, "msgId", true, "MSG_ID");
        public final static Property UserRelationRequestId = new Property(1, long.class, "userRelationRequestId", false, "USER_RELATION_REQUEST_ID");
        public final static Property FromUserId = new Property(2, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property ToUserId = new Property(3, long.class, "toUserId", false, "TO_USER_ID");
        public final static Property RelationType = new Property(4, int.class, "relationType", false, "RELATION_TYPE");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }

    public UserRelationRequestDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public UserRelationRequestDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_RELATION_REQUEST' (" +
                "'MSG_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: msgId
                "'USER_RELATION_REQUEST_ID' INTEGER NOT NULL ," + // 1: userRelationRequestId
                "'FROM_USER_ID' INTEGER NOT NULL ," + // 2: fromUserId
                "'TO_USER_ID' INTEGER NOT NULL ," + // 3: toUserId
                "'RELATION_TYPE' INTEGER NOT NULL ," + // 4: relationType
                "'STATUS' INTEGER NOT NULL ," + // 5: status
                "'EXTRA' TEXT);"); // 6: extra
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_RELATION_REQUEST'";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, UserRelationRequest entity) {
        // Bindings are cleared first so that any unbound position becomes NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();

        String msgId = entity.getMsgId();
        // A null msgId is left unbound, so the statement writes NULL into the NOT NULL MSG_ID
        // column and SQLite rejects it with a constraint error.
        if (msgId != null) {
            stmt.bindString(1, msgId);
        }
        // The five primitive fields are always bound, at positions 2 to 6.
        stmt.bindLong(2, entity.getUserRelationRequestId());
        stmt.bindLong(3, entity.getFromUserId());
        stmt.bindLong(4, entity.getToUserId());
        stmt.bindLong(5, entity.getRelationType());
        stmt.bindLong(6, entity.getStatus());

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column at offset; a NULL there is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Reads seven columns from offset: msgId and extra may come back null, and the rest are read
     * directly into primitives.
     */
    public UserRelationRequest readEntity(Cursor cursor, int offset) {
        UserRelationRequest entity = new UserRelationRequest(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // msgId
                cursor.getLong(offset + 1), // userRelationRequestId
                cursor.getLong(offset + 2), // fromUserId
                cursor.getLong(offset + 3), // toUserId
                cursor.getInt(offset + 4), // relationType
                cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity with the row at offset, using the same column
     * positions as the constructor version.
     */
    public void readEntity(Cursor cursor, UserRelationRequest entity, int offset) {
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserRelationRequestId(cursor.getLong(offset + 1));
        entity.setFromUserId(cursor.getLong(offset + 2));
        entity.setToUserId(cursor.getLong(offset + 3));
        entity.setRelationType(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * The rowid is ignored because MSG_ID is a TEXT key and not the rowid alias; the key is
     * whatever msgId the entity already holds, which may be null.
     */
    protected String updateKeyAfterInsert(UserRelationRequest entity, long rowId) {
        return entity.getMsgId();
    }

    /**
     * Returns null for a null entity; otherwise it returns the entity's msgId.
     */
    public String getKey(UserRelationRequest entity) {
        if (entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    /**
     * Tells the base class that entities of this type may be updated.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

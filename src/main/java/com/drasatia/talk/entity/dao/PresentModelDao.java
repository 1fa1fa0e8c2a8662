/*
 * Stores PresentModel objects in a SQLite table through greenDAO's AbstractDao, keyed by a string
 * presentKey. createTable builds the full sixteen-column schema, and three static helpers each add
 * one column to an existing table with ALTER TABLE. bindValues writes an entity into a prepared
 * statement, binding null strings as NULL and booleans as 1 or 0, and readKey and the two
 * readEntity methods reverse that mapping from a cursor row. Property ordinal n, cursor column
 * offset + n and bind index n + 1 all refer to the same column.
 */
package com.drasatia.talk.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.PresentModel;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRESENT_MODEL".
 */
public class PresentModelDao extends AbstractDao<PresentModel, String> {

    public static final String TABLENAME = "PRESENT_MODEL";

    /**
     * Properties of entity PresentModel.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 15 and must match the column order in createTable, bindValues and
         * readEntity; columnName is also used to build the ALTER TABLE statements below.
         */
        public final static Property presentKey = new Property(0, String.class, "presentKey", true, "PRESENT_KEY");
        public final static Property presentConfigId = new Property(1, long.class, "presentConfigId", false, "PRESENT_CONFIG_ID");
        public final static Property msgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        public final static Property vip = new Property(3, boolean.class, "vip", false, "VIP");
        public final static Property presentName = new Property(4, String.class, "presentName", false, "PRESENT_NAME");
        public final static Property voiceValue = new Property(5, double.class, "voiceValue", false, "VOICE_VALUE");
        public final static Property effect = new Property(6, String.class, "effect", false, "EFFECT");
        public final static Property presentThumb = new Property(7, String.class, "presentThumb", false, "PRESENT_THUMB");
        public final static Property amount = new Property(8, double.class, "amount", false, "AMOUNT");
        public final static Property fromUserId = new Property(9, long.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property count = new Property(10, int.class, "count", false, "COUNT");
        public final static Property privateGive = new Property(11, boolean.class, "privateGive", false, "PRIVATE_GIVE");
        public final static Property extra = new Property(12, String.class, "extra", false, "EXTRA");
        public final static Property presentDynamicEffect = new Property(13, int.class, "presentDynamicEffect", false, "PRESENT_DYNAMIC_EFFECT");
        public final static Property visibleType = new Property(14, int.class, "visibleType", false, "VISIBLE_TYPE");
        public final static Property toUserId = new Property(15, long.class, "toUserId", false, "TO_USER_ID");
    }


    /**
     * The added column is declared only as INTEGER, so rows already in the table hold NULL there,
     * and getInt in readEntity returns that as 0.
     */
    private static final String addPresentDynamicEffectSql = "alter table '"+TABLENAME+"' add column '" + Properties.presentDynamicEffect.columnName + "' INTEGER";

    /**
     * SQLite rejects ADD COLUMN for a name the table already has, so this must run only on a table
     * that lacks the column, never after the current createTable.
     */
    public static void addPresentDynamicEffectColumn(SQLiteDatabase db) {
        db.execSQL(addPresentDynamicEffectSql);
    }

    private static final String addVisibleTypeSql = "alter table '"+TABLENAME+"' add column '" + Properties.visibleType.columnName + "' INTEGER";

    /**
     * The same rule applies: call it once, and only while VISIBLE_TYPE is absent.
     */
    public static void addVisibleTypeColumn(SQLiteDatabase db) {
        db.execSQL(addVisibleTypeSql);
    }

    private static final String addToUserIdSql = "alter table '"+TABLENAME+"' add column '" + Properties.toUserId.columnName + "' INTEGER";

    /**
     * The same once-only rule applies; existing rows get NULL in TO_USER_ID, which getLong reads
     * back as 0.
     */
    public static void addToUserIdColumn(SQLiteDatabase db) {
        db.execSQL(addToUserIdSql);
    }


    public PresentModelDao(DaoConfig config) {
        super(config);
    }

    public PresentModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so columns it lacks are not
        // added; the ALTER helpers above cover that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MSG_ID is UNIQUE but nullable: SQLite lets any number of rows hold NULL there, while a
        // second row with the same non-null msgId fails the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'PRESENT_MODEL' (" + //
                "'PRESENT_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: presentKey
                "'PRESENT_CONFIG_ID' INTEGER NOT NULL ," + // 1: presentConfigId
                "'MSG_ID' TEXT UNIQUE ," + // 2: msgId
                "'VIP' INTEGER NOT NULL ," + // 3: vip
                "'PRESENT_NAME' TEXT," + // 4: presentName
                "'VOICE_VALUE' REAL NOT NULL ," + // 5: voiceValue
                "'EFFECT' TEXT," + // 6: effect
                "'PRESENT_THUMB' TEXT," + // 7: presentThumb
                "'AMOUNT' REAL NOT NULL ," + // 8: amount
                "'FROM_USER_ID' INTEGER NOT NULL ," + // 9: fromUserId
                "'COUNT' INTEGER NOT NULL ," + // 10: count
                "'PRIVATE_GIVE' INTEGER NOT NULL ," + // 11: privateGive
                "'EXTRA' TEXT," + // 12: extra
                "'PRESENT_DYNAMIC_EFFECT' INTEGER NOT NULL ," + // 13: presentDynamicEffect
                "'VISIBLE_TYPE' INTEGER NOT NULL ," + // 14: visibleType
                "'TO_USER_ID' INTEGER NOT NULL );"); // 15: toUserId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENT_MODEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PresentModel entity) {
        // Clearing comes first because null strings are skipped rather than bound, so with
        // bindings cleared a skipped index is written as NULL instead of a value left from an
        // earlier entity.
        stmt.clearBindings();

        String presentKey = entity.getPresentKey();
        if (presentKey != null) {
            stmt.bindString(1, presentKey);
        }
        stmt.bindLong(2, entity.getPresentConfigId());

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        // Booleans are stored as 1 or 0 in an INTEGER column, and readEntity treats any non-zero
        // value as true.
        stmt.bindLong(4, entity.getVip() ? 1L : 0L);

        String presentName = entity.getPresentName();
        if (presentName != null) {
            stmt.bindString(5, presentName);
        }
        // Doubles go into REAL columns through bindDouble and come back through getDouble.
        stmt.bindDouble(6, entity.getVoiceValue());

        String effect = entity.getEffect();
        if (effect != null) {
            stmt.bindString(7, effect);
        }

        String presentThumb = entity.getPresentThumb();
        if (presentThumb != null) {
            stmt.bindString(8, presentThumb);
        }
        stmt.bindDouble(9, entity.getAmount());
        stmt.bindLong(10, entity.getFromUserId());
        stmt.bindLong(11, entity.getCount());
        stmt.bindLong(12, entity.getPrivateGive() ? 1L : 0L);

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(13, extra);
        }
        // These last three are primitives and are always bound, so this DAO never writes NULL into
        // these columns.
        stmt.bindLong(14, entity.getPresentDynamicEffect());
        stmt.bindLong(15, entity.getVisibleType());
        stmt.bindLong(16, entity.getToUserId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is null-checked here, so a NULL key reads as null instead of being passed
        // to getString.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * offset is where this entity's columns start in the cursor; at offset 0, count comes from
     * column 10 and toUserId from column 15.
     */
    public PresentModel readEntity(Cursor cursor, int offset) {
        PresentModel entity = new PresentModel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // presentKey
                cursor.getLong(offset + 1), // presentConfigId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgId
                cursor.getShort(offset + 3) != 0, // vip
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // presentName
                cursor.getDouble(offset + 5), // voiceValue
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // effect
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // presentThumb
                cursor.getDouble(offset + 8), // amount
                cursor.getLong(offset + 9), // fromUserId
                cursor.getInt(offset + 10), // count
                cursor.getShort(offset + 11) != 0, // privateGive
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extra
                cursor.getInt(offset + 13), // presentDynamicEffect
                cursor.getInt(offset + 14), // visibleType
                cursor.getLong(offset + 15) // toUserId
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance with the same mapping as the constructor
     * form, including nulls for NULL text columns.
     */
    public void readEntity(Cursor cursor, PresentModel entity, int offset) {
        entity.setPresentKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPresentConfigId(cursor.getLong(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVip(cursor.getShort(offset + 3) != 0);
        entity.setPresentName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVoiceValue(cursor.getDouble(offset + 5));
        entity.setEffect(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPresentThumb(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAmount(cursor.getDouble(offset + 8));
        entity.setFromUserId(cursor.getLong(offset + 9));
        entity.setCount(cursor.getInt(offset + 10));
        entity.setPrivateGive(cursor.getShort(offset + 11) != 0);
        entity.setExtra(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPresentDynamicEffect(cursor.getInt(offset + 13));
        entity.setVisibleType(cursor.getInt(offset + 14));
        entity.setToUserId(cursor.getLong(offset + 15));
    }

    @Override
    protected String updateKeyAfterInsert(PresentModel entity, long rowId) {
        return entity.getPresentKey();
    }

    @Override
    public String getKey(PresentModel entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getPresentKey();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public List<PresentModel> loadAllFromCursor(Cursor cursor) {
        List<PresentModel> list = super.loadAllFromCursor(cursor);
        return list;
    }

}

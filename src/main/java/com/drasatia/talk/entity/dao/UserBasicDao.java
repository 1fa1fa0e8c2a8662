/*
 * Maps UserBasic objects to rows of the USER_BASIC SQLite table through the greenDAO base class,
 * which calls bindValues to fill insert and update statements and readEntity and readKey to turn
 * query rows back into objects. The Properties indices, the column order in createTable, the bind
 * positions and the cursor offsets all describe one layout: column i is bound at position i + 1
 * and read at offset + i, so a change to one must be mirrored in all four. Static createTable and
 * dropTable build or remove the table. The add*Column helpers extend a table that was created
 * without the later columns, and each may run only once per table.
 */
package com.drasatia.talk.entity.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.drasatia.talk.dao.DaoSession;
import com.drasatia.talk.entity.UserBasic;

import java.util.List;

/**
 * DAO for table "USER_BASIC".
 */
public class UserBasicDao extends AbstractDao<UserBasic, Long> {

    /**
     * Table name used by the ALTER statements below; createTable and dropTable spell the same name
     * inline, so a rename has to change both places.
     */
    public static final String TABLENAME = "USER_BASIC";

    /**
     * Adds the column behind hasRecord, which is named RECORD rather than HAS_RECORD, as a
     * nullable INTEGER that holds 1, 0 or NULL.
     */
    private static final String ALTER_ADD_RECORD_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.HasRecord.columnName + "' INTEGER";
    private static final String ALTER_ADD_MEMBER_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.Member.columnName + "' INTEGER";
    private static final String ALTER_ADD_FY_ACCOUNT_ID_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.FyAccountId.columnName + "' TEXT";
    private static final String ALTER_ADD_JUZI_ID_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.JuziId.columnName + "' INTEGER";
    /**
     * STATUS gets DEFAULT (0) because SQLite will not add a NOT NULL column without a non-null
     * default; rows that already exist then read status 0, which readEntity takes with a plain
     * getInt.
     */
    private static final String ALTER_ADD_STATUS_SQL = "alter table '" + TABLENAME + "' add column '" + Properties.Status.columnName + "' INT NOT NULL DEFAULT (0)";

    /**
     * Properties of entity UserBasic, used for referencing column names.
     */
    public static class Properties {

        /**
         * The first Property argument is the column's position in the row, with index 0 being the
         * key; for example Status at 16 is bound at statement position 17 and read at cursor
         * offset + 16.
         */
        public final static Property UserId = new Property(0, long.class, "userId", true, "USER_ID");//用户ID
        public final static Property JuziId = new Property(1, long.class, "juziId", false, "JUZI_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");//昵称
        public final static Property Gender = new Property(3, Integer.class, "gender", false, "GENDER");//性别
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");//生日
        public final static Property Age = new Property(6, Integer.class, "age", false, "AGE");//年龄
        public final static Property Horoscope = new Property(7, String.class, "horoscope", false, "HOROSCOPE");//星座
        public final static Property HeaderThumb = new Property(8, String.class, "headerThumb", false, "HEADER_THUMB");
        public final static Property ChargeRate = new Property(9, Double.class, "chargeRate", false, "CHARGE_RATE");
        public final static Property RlVoipAccount = new Property(10, String.class, "rlVoipAccount", false, "RL_VOIP_ACCOUNT");
        public final static Property FyAccountId = new Property(11, String.class, "fyAccountId", false, "FY_ACCOUNT_ID");
        public final static Property OnlineTime = new Property(12, Long.class, "onlineTime", false, "ONLINE_TIME");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");//备注
        /**
         * The column name is RECORD, so queries must use Properties.HasRecord.columnName and not a
         * name derived from the field.
         */
        public final static Property HasRecord = new Property(14, Boolean.class, "hasRecord", false, "RECORD");
        public final static Property Member = new Property(15, Boolean.class, "member", false, "MEMBER");
        /**
         * Primitive int, matching the NOT NULL STATUS column; unlike the boxed fields above, it
         * has no null state.
         */
        public final static Property Status = new Property(16, int.class, "status", false, "STATUS");//用户状态
    }

    public UserBasicDao(de.greenrobot.dao.internal.DaoConfig config) {
        super(config);
    }

    public UserBasicDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left untouched, including one that still
        // lacks the columns the ALTER helpers add.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must equal the Properties indices, because bindValues and readEntity
        // address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "'USER_BASIC' (" +
                "'USER_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: userId
                "'JUZI_ID' INTEGER NOT NULL ," + // 1: juziId
                "'NICK_NAME' TEXT," + // 2: nickName
                "'GENDER' INTEGER," + // 3: gender
                "'DESCRIPTION' TEXT," + // 4: description
                "'BIRTHDAY' TEXT," + // 5: birthday
                "'AGE' INTEGER," + // 6: age
                "'HOROSCOPE' TEXT," + // 7: horoscope
                "'HEADER_THUMB' TEXT," + // 8: headerThumb
                "'CHARGE_RATE' REAL," + // 9: chargeRate
                "'RL_VOIP_ACCOUNT' TEXT," + // 10: rlVoipAccount
                "'FY_ACCOUNT_ID' TEXT," + // 11: fyAccountId
                "'ONLINE_TIME' INTEGER," + // 12: onlineTime
                "'REMARK' TEXT," + // 13: remark
                "'RECORD' INTEGER," + // 14: hasRecord
                "'MEMBER' INTEGER," + // 15: member
                "'STATUS' INTEGER NOT NULL );"); // 16: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BASIC'";
        db.execSQL(sql);
    }

    /**
     * ALTER TABLE ADD COLUMN is rejected by SQLite if the column already exists, so this and the
     * helpers below apply only to a table created before that column existed, never to one built
     * by the current createTable.
     */
    public static void addStatusColumn(SQLiteDatabase db) {
        db.execSQL(ALTER_ADD_STATUS_SQL);
    }

    public static void addJuziIdColumn(SQLiteDatabase db) {
        db.execSQL(ALTER_ADD_JUZI_ID_SQL);
    }

    public static void addFyAccountIdColumn(SQLiteDatabase db) {
        db.execSQL(ALTER_ADD_FY_ACCOUNT_ID_SQL);
    }

    /**
     * Runs the two statements in turn; if the second fails, RECORD has already been added, so
     * running the method again fails on the first statement.
     */
    public static void addRecordAndMemberColumns(SQLiteDatabase db) {
        db.execSQL(ALTER_ADD_RECORD_SQL);
        db.execSQL(ALTER_ADD_MEMBER_SQL);
    }

    protected void bindValues(SQLiteStatement stmt, UserBasic entity) {
        // The statement is reused and null fields are skipped below, so earlier bindings are
        // cleared first; this makes each skipped position NULL instead of leaving the previous
        // entity's value in place.
        stmt.clearBindings();

        // The key and juziId are always bound; statement position n holds property index n - 1.
        stmt.bindLong(1, entity.getUserId());
        stmt.bindLong(2, entity.getJuziId());

        String nickName = entity.getNickName();
        // A null field is left unbound, which stores SQL NULL.
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(4, gender);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(7, age);
        }

        String horoscope = entity.getHoroscope();
        if (horoscope != null) {
            stmt.bindString(8, horoscope);
        }

        String headerThumb = entity.getHeaderThumb();
        if (headerThumb != null) {
            stmt.bindString(9, headerThumb);
        }

        Double chargeRate = entity.getChargeRate();
        if (chargeRate != null) {
            stmt.bindDouble(10, chargeRate);
        }

        String rlVoipAccount = entity.getRlVoipAccount();
        if (rlVoipAccount != null) {
            stmt.bindString(11, rlVoipAccount);
        }

        String fyAccountId = entity.getFyAccountId();
        if (fyAccountId != null) {
            stmt.bindString(12, fyAccountId);
        }

        Long onlineTime = entity.getOnlineTime();
        if (onlineTime != null) {
            stmt.bindLong(13, onlineTime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(14, remark);
        }

        Boolean hasRecord = entity.getHasRecord();
        if (hasRecord != null) {
            // Booleans are stored as 1 or 0; readEntity reverses this by testing the stored value
            // against 0.
            stmt.bindLong(15, hasRecord ? 1L : 0L);
        }

        Boolean member = entity.getMember();
        if (member != null) {
            stmt.bindLong(16, member ? 1L : 0L);
        }
        // Status is always bound, which satisfies the NOT NULL STATUS column.
        stmt.bindLong(17, entity.getStatus());
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset within the cursor row.
        return cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the 17 columns starting at offset. Nullable columns go through
     * isNull so that they come back as null rather than as zero or an empty value, while userId,
     * juziId and status are read directly as primitives.
     */
    public UserBasic readEntity(Cursor cursor, int offset) {
        UserBasic entity = new UserBasic(
                cursor.getLong(offset + 0), // userId
                cursor.getLong(offset + 1), // juziId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gender
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // age
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // horoscope
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headerThumb
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // chargeRate
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // rlVoipAccount
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fyAccountId
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // onlineTime
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // remark
                cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // hasRecord
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // member
                cursor.getInt(offset + 16) // status
        );
        return entity;
    }

    /**
     * Uses the same mapping as the constructor version but overwrites an existing entity in place,
     * resetting every field, including those that become null.
     */
    public void readEntity(Cursor cursor, UserBasic entity, int offset) {
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setJuziId(cursor.getLong(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setHoroscope(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeaderThumb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChargeRate(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setRlVoipAccount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFyAccountId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOnlineTime(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // A stored non-zero value reads as true, 0 reads as false, and NULL stays null.
        entity.setHasRecord(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setMember(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setStatus(cursor.getInt(offset + 16));
    }

    /**
     * USER_ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the rowid returned
     * by the insert is the userId and is written back onto the entity.
     */
    protected Long updateKeyAfterInsert(UserBasic entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing; otherwise it boxes the primitive userId.
     */
    public Long getKey(UserBasic entity) {
        if (entity != null) {
            return entity.getUserId();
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

    /**
     * Delegates to the inherited implementation unchanged; because it is public here, it can be
     * given any cursor whose columns follow the USER_BASIC order from index 0.
     */
    @Override
    public List<UserBasic> loadAllFromCursor(Cursor cursor) {
        return super.loadAllFromCursor(cursor);
    }
}

/*
 * Owns the per-user greenDAO database: it picks a file name, opens the file through a
 * SQLiteOpenHelper at schema version 16, and gives subclasses DAOs that are cached lazily from one
 * DaoSession. Construction resolves the name and opens the database at once. switchDatabase and
 * reopenDatabase close and reopen it, and closeDatabase nulls every cached DAO so the getters
 * fetch fresh ones from the new session. Upgrades run as a chain of steps from the stored version
 * up to 16, and the class also keeps change listeners that subclasses notify after writes.
 */
package com.drasatia.talk.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.DailyStatus;
import com.drasatia.talk.entity.DailyStatusComment;
import com.drasatia.talk.entity.FriendRelation;
import com.drasatia.talk.entity.HongbaoRes;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.entity.MessageReminder;
import com.drasatia.talk.entity.UserBasic;
import com.drasatia.talk.entity.dao.ChatRoomBasicInfoResDao;
import com.drasatia.talk.entity.dao.ChatRoomHongbaoModelDao;
import com.drasatia.talk.entity.dao.ChatRoomInviteDao;
import com.drasatia.talk.entity.dao.ChatRoomRelationModelDao;
import com.drasatia.talk.entity.dao.CommonImgDao;
import com.drasatia.talk.entity.dao.DailyPraiseUserDao;
import com.drasatia.talk.entity.dao.DailyStatusCommentDao;
import com.drasatia.talk.entity.dao.DailyStatusDao;
import com.drasatia.talk.entity.dao.DecorationModelDao;
import com.drasatia.talk.entity.dao.FriendRelationDao;
import com.drasatia.talk.entity.dao.HongbaoResDao;
import com.drasatia.talk.entity.dao.JuziConversationDao;
import com.drasatia.talk.entity.dao.JuziMessageDao;
import com.drasatia.talk.entity.dao.MessageReminderDao;
import com.drasatia.talk.entity.dao.PresentModelDao;
import com.drasatia.talk.entity.dao.UserBasicDao;
import com.drasatia.talk.entity.dao.UserConditionDao;
import com.drasatia.talk.entity.dao.UserRelationRequestDao;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.util.PreferencesUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseSQLManager {

	public static final String TAG = "com.drasatia.talk.db.BaseSQLManager";
	protected static final Object LOCK2 = new Object();

	protected static final String PUBLIC_DB_NAME = "juzi_public.db";     // 公共数据库
	protected static String IM_DB_SUFFIX = "_juzi_im.db";     // 个人数据库后缀

	/**
	 * Static, so every instance shares one current file name; it is null after closeDatabase until
	 * the next open resolves it again.
	 */
	protected static String dbName = null;

	/**
	 * Returns the current file name, or null while the database is closed.
	 */
	public static String getInstance(){
	    return dbName;
	}

	/**
	 * Returns the public database file name constant.
	 */
	public static String getExecutor(){
		return PUBLIC_DB_NAME;
	}

	/**
	 * Returns only the suffix, not a full file name.
	 */
	public static String getImDbName(){
		return IM_DB_SUFFIX;
	}

	/**
	 * helper, daoMaster and daoSession are built together in openDatabase and nulled together in
	 * closeDatabase; daoSession is the source of every cached DAO below.
	 */
	protected DatabaseHelper helper;
	protected DaoMaster daoMaster;
	protected DaoSession daoSession;

	/**
	 * Each DAO field starts null and is filled by its getter on first use; closeDatabase clears
	 * them all so none outlives its session.
	 */
	protected JuziMessageDao juziMessageDao;
	protected JuziConversationDao juziConversationDao;
	protected UserBasicDao userBasicDao;
    protected HongbaoResDao hongbaoResDao;
	protected FriendRelationDao friendRelationDao;
	protected CommonImgDao commonImgDao;
	protected DailyStatusDao dailyStatusDao;
	protected DailyStatusCommentDao dailyStatusCommentDao ;
	protected MessageReminderDao messageReminderDao; // 消息提醒（入群请求）
	protected UserConditionDao userConditionDao; // 用户状态
	protected DailyPraiseUserDao dailyPraiseUserDao; // 点赞用户
    protected PresentModelDao presentModelDao;
    protected DecorationModelDao decorationModelDao;
    protected UserRelationRequestDao userRelationRequestDao; // 添加人的请求备份
    protected ChatRoomBasicInfoResDao chatRoomBasicInfoResDao;
    protected ChatRoomRelationModelDao chatRoomRelationModelDao;
	protected ChatRoomInviteDao chatRoomInviteDao;
	protected ChatRoomHongbaoModelDao chatRoomHongbaoModelDao;

    /**
     * clearListeners sets this to null, which is why every notify method checks for null.
     * Background tasks notify while activities register and unregister on the main thread, so
     * the set takes changes during an iteration.
     */
    protected Set<ChangeListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ChangeListener, Boolean>());

	/**
	 * Opens the database right away; -1 and a null name make the file name come from the user id
	 * saved in preferences. Both that lookup and the open use JuziApplication.mContext.
	 */
	protected BaseSQLManager() {
		this(-1, null);
	}

	/**
	 * An explicit dbName wins over userId; see resolveDbName.
	 */
	protected BaseSQLManager(long userId, String dbName) {
		initDatabase(userId, dbName);
        // These greenDAO QueryBuilder switches are static, so turning them off here affects every
        // query builder in the process.
        de.greenrobot.dao.query.QueryBuilder.LOG_SQL = false;
        de.greenrobot.dao.query.QueryBuilder.LOG_VALUES = false;
	}

	/**
	 * Chooses the file name in priority order: the given name, then userId when it is positive,
	 * then the user id saved in preferences. For example, userId 42 with a null name gives
	 * 42_juzi_im.db, while userId 42 with x.db gives x.db.
	 */
	private void resolveDbName(long userId, String dbName) {
		// Reset first, because the field is static, so a name left by an earlier open or another
		// instance can't survive when neither argument supplies one.
		this.dbName = null;
		if (userId > 0)
			this.dbName = userId + IM_DB_SUFFIX;

		if (dbName != null)
			this.dbName = dbName;

		if (this.dbName == null) {
			initDefaultDbName();
		}
	}

	private void initDefaultDbName(){
		// When no user id is saved, the fallback text is used, which gives unknow_juzi_im.db.
		String userId = PreferencesUtil.getInstance(JuziApplication.mContext).getImDataPrefs().getString("User_Id", "unknow");
		this.dbName = userId + IM_DB_SUFFIX;
	}

    /**
     * Listeners are called synchronously on the caller's thread, in hash order, which is
     * unspecified.
     */
    public void notifyMessage(DbOperation operation, JuziMessage message) {
        if (listeners != null) {
            for (ChangeListener listener : listeners) {
                listener.onJuziMessageChanged(operation, message);
            }
        }
    }

    /**
     * Same dispatch as notifyMessage. A listener that throws ends the loop and the exception
     * reaches the caller, so any later listeners miss that change.
     */
    public void notifyHongbao(DbOperation operation, HongbaoRes hongbao) {
        if (listeners != null) {
            for (ChangeListener listener : listeners) {
                listener.onHongbaoResChanged(operation, hongbao);
            }
        }
    }

    public void notifyUserBasic(DbOperation operation, UserBasic basic) {
        if (listeners != null) {
            for (ChangeListener listener : listeners) {
                listener.onUserBasicChanged(operation, basic);
            }
        }
    }

	public void notifyFriendRelation(DbOperation operation, FriendRelation friendRelation) {
		if (listeners != null) {
			for (ChangeListener listener : listeners) {
				listener.onFriendRelationChanged(operation, friendRelation);
			}
		}
	}

	public void notifyDailyStatus(DbOperation operation, DailyStatus dailyStatus) {
		if (listeners != null) {
			for (ChangeListener listener : listeners) {
				listener.onDailyStatusChanged(operation, dailyStatus);
			}
		}
	}

	public void notifyDailyStatusComment(DbOperation operation, DailyStatusComment dailyStatusComment) {
		if (listeners != null) {
			for (ChangeListener listener : listeners) {
				listener.onDailyStatusCommentChanged(operation, dailyStatusComment);
			}
		}
	}

	public void notifyMessageReminder(DbOperation operation, MessageReminder messageReminder) {
		if (listeners != null) {
			for (ChangeListener listener : listeners) {
				listener.onMessageReminderChanged(operation, messageReminder);
			}
		}
	}

	/**
	 * After this, every notify method does nothing; nothing in this class creates a new set, so
	 * listeners stay gone for this instance.
	 */
	protected void clearListeners() {
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
	}

	/**
	 * getWritableDatabase is what creates the file or runs DatabaseHelper.onCreate or onUpgrade,
	 * so all schema work happens here, on the calling thread, before the session exists.
	 */
	private void openDatabase(Context context) {
		if (dbName == null) {
			initDefaultDbName();
		}
		AppManager.log('w', TAG, "database name-->" + dbName);
		helper = new DatabaseHelper(context, dbName, null);
		daoMaster = new DaoMaster(helper.getWritableDatabase());
		// The session holds greenDAO's entity caches, which closeDatabase clears.
		daoSession = daoMaster.newSession();
	}

	/**
	 * Closes the database, then calls the subclass hook onDatabaseReady; an exception from either
	 * is printed and swallowed, so callers can't tell whether the close worked.
	 */
	public void release() {
		try {
			closeDatabase();
			onDatabaseReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 初始化存储名称
     */
	private void initDatabase(long userId, String dbName){
		// Must run before openDatabase, which reads the resolved static name.
		resolveDbName(userId, dbName);
		// open database
		openDatabase(JuziApplication.mContext);
	}

	/**
	 * -1 and null make resolveDbName fall back to the user id saved in preferences.
	 */
	public final void reopenDatabase() {
		AppManager.log('w', TAG, "重新打开数据库");
		switchDatabase(-1, null);
	}

	/**
	 * The close comes first: it nulls the cached DAOs and the name, so the getters fetch from the
	 * new session. A caller that kept a DAO reference from before the switch still holds the old
	 * one.
	 */
	public final void switchDatabase(long userId, String dbName) {
		// close database
		closeDatabase();
		// open database
		initDatabase(userId, dbName);
	}

    /**
     * @return not in('1','2','3')
     */
	protected String notInClause(Object... OBJ) {
		// Each value goes through String.valueOf and has its single quotes doubled before it is
		// wrapped in quotes. So notInClause(1, "o'k") gives not in('1','o''k'), a null element
		// becomes 'null', and no values give not in(). The result starts with a space so that it
		// can follow a column name directly.
		StringBuilder sb = new StringBuilder();
		sb.append(" not in(");

		int COUNT = OBJ.length;
		int i = 0;
		for (Object o: OBJ) {
			sb.append("'").append(String.valueOf(o).replace("'", "''")).append("'");
            // The comma goes after every value except the last, counted by i against the value
            // count.
            if (i < COUNT - 1) sb.append(",");
			i++;
		}
		sb.append(")");
        return sb.toString();
	}

    /**
     * @return in('1','2','3')
     */
	protected String inClause(Object... OBJ) {
		// Same quoting as notInClause: inClause(7, 8) gives in('7','8'), and no values give in().
		StringBuilder sb = new StringBuilder();
		sb.append(" in(");

		int COUNT = OBJ.length;
		int i = 0;
		for (Object o: OBJ) {
			sb.append("'").append(String.valueOf(o).replace("'", "''")).append("'");
			if (i < COUNT - 1) sb.append(",");
			i++;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * The order matters: the session caches are cleared before the session is dropped, and the
	 * helper is closed near the end. Everything runs in one try, so if daoSession or helper is
	 * already null the exception is printed and the later steps are skipped, leaving dbName as it
	 * was.
	 */
	protected void closeDatabase() {
		try {
			daoMaster = null;
			juziMessageDao = null;
			juziConversationDao = null;
			userBasicDao = null;
			hongbaoResDao = null;
			friendRelationDao = null;
			commonImgDao = null;
			dailyStatusDao = null;
			dailyStatusCommentDao = null;
			messageReminderDao = null;
			userConditionDao = null;
			dailyPraiseUserDao = null;
            presentModelDao = null;
            decorationModelDao = null;
            userRelationRequestDao = null;
            chatRoomBasicInfoResDao = null;
            chatRoomRelationModelDao = null;
			chatRoomInviteDao = null;
			chatRoomHongbaoModelDao = null;
			daoSession.clearAllCaches();
			daoSession = null;
			helper.close();
			helper = null;
			dbName = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by release right after the database is closed.
	 */
	protected abstract void onDatabaseReady();

	/**
	 * Each getter caches its DAO on the first call and needs an open database: after
	 * closeDatabase, daoSession is null and the first call throws NullPointerException until the
	 * database is opened again.
	 */
	protected UserBasicDao getUserBasicDao() {
		if (userBasicDao == null) {
			userBasicDao = daoSession.getUserBasicDao();
		}
		return userBasicDao;
	}

	protected JuziMessageDao getJuziMessageDao() {
		if (juziMessageDao == null) {
			juziMessageDao = daoSession.getJuziMessageDao();
		}
		return juziMessageDao;
	}

	public MessageReminderDao getMessageReminderDao() {
		if (messageReminderDao == null) {
			messageReminderDao = daoSession.getMessageReminderDao();
		}
		return messageReminderDao;
	}

	public DailyStatusCommentDao getDailyStatusCommentDao() {
		if (dailyStatusCommentDao == null) {
			dailyStatusCommentDao = daoSession.getDailyStatusCommentDao();
		}
		return dailyStatusCommentDao;
	}

	public DailyStatusDao getDailyStatusDao() {
		if (dailyStatusDao == null) {
			dailyStatusDao = daoSession.getDailyStatusDao();
		}
		return dailyStatusDao;
	}

	public CommonImgDao getCommonImgDao() {
		if (commonImgDao == null) {
			commonImgDao = daoSession.getCommonImgDao();
		}
		return commonImgDao;
	}

	protected JuziConversationDao getJuziConversationDao(){
		if (juziConversationDao == null) {
			juziConversationDao = daoSession.getJuziConversationDao();
		}
		return juziConversationDao;
	}

    protected HongbaoResDao getHongbaoResDao() {
        if (hongbaoResDao == null) {
            hongbaoResDao = daoSession.getHongbaoResDao();
        }
        return hongbaoResDao;
    }

	protected FriendRelationDao getFriendRelationDao() {
		if (friendRelationDao == null) {
			friendRelationDao = daoSession.getFriendRelationDao();
		}
		return friendRelationDao;
	}

	public UserConditionDao getUserConditionDao() {
		if (userConditionDao == null) {
			userConditionDao = daoSession.getUserConditionDao();
		}
		return userConditionDao;
	}

	public DailyPraiseUserDao getDailyPraiseUserDao() {
		if (dailyPraiseUserDao == null) {
			dailyPraiseUserDao = daoSession.getDailyPraiseUserDao();
		}
		return dailyPraiseUserDao;
	}

    public PresentModelDao getPresentModelDao() {
        if (presentModelDao == null) {
            presentModelDao = daoSession.getPresentModelDao();
        }
        return presentModelDao;
    }

    public DecorationModelDao getDecorationModelDao() {
        if (decorationModelDao == null) {
            decorationModelDao = daoSession.getDecorationModelDao();
        }
        return decorationModelDao;
    }

    public UserRelationRequestDao getUserRelationRequestDao() {
        if (userRelationRequestDao == null) {
            userRelationRequestDao = daoSession.getUserRelationRequestDao();
        }
        return userRelationRequestDao;
    }

	public ChatRoomBasicInfoResDao getChatRoomBasicInfoResDao() {
		if (chatRoomBasicInfoResDao == null) {
			chatRoomBasicInfoResDao = daoSession.getChatRoomBasicInfoResDao();
		}
		return chatRoomBasicInfoResDao;
	}

	public ChatRoomRelationModelDao getChatRoomRelationModelDao() {
		if (chatRoomRelationModelDao == null) {
			chatRoomRelationModelDao = daoSession.getChatRoomRelationModelDao();
		}
		return chatRoomRelationModelDao;
	}

	public ChatRoomInviteDao getChatRoomInviteDao() {
		if (chatRoomInviteDao == null) {
			chatRoomInviteDao = daoSession.getChatRoomInviteDao();
		}
		return chatRoomInviteDao;
	}

	public ChatRoomHongbaoModelDao getChatRoomHongbaoModelDao() {
		if (chatRoomHongbaoModelDao == null) {
			chatRoomHongbaoModelDao = daoSession.getChatRoomHongbaoModelDao();
		}
		return chatRoomHongbaoModelDao;
	}

	/**
	 * Looks in sqlite_master for the row named tableName whose CREATE text contains columnName.
	 * That makes it a substring test on the statement rather than a check of the column list, and
	 * LIKE treats % and _ in the name as wildcards. Any failure is logged and returns false, which
	 * makes the upgrade steps add the column.
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			String sql = "select * from sqlite_master where name = ? and sql like ?";
			cursor = db.rawQuery(sql, new String[]{tableName, "%" + columnName + "%"});
			result = null != cursor && cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			AppManager.log('e', TAG, "checkColumnExists error");
		} finally {
			// The cursor is closed whenever rawQuery returned one, whether or not moveToFirst
			// succeeded.
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * An inner class, not a static one, so the upgrade steps can call the outer checkColumnExists.
	 */
	class DatabaseHelper extends BaseDatabaseHelper {
		static final String DESC = "DESC";
		static final String ASC = "ASC";

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			super.onCreate(db);
		}

		/**
		 * Android calls this from getWritableDatabase when the stored version is below 16. The
		 * switch only picks the entry step, and each step from 2 on ends by calling the next, so
		 * the chain runs through the empty step 16. For example, stored version 13 runs steps 13,
		 * 14, 15 and 16; any value without a case runs nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppManager.log('i', TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

			switch (oldVersion) {
				case 1:
					upgradeToVersion1(db);
					break;
				case 2:
					upgradeToVersion2(db);
					break;
				case 3:
					upgradeToVersion3(db);
					break;
				case 4:
					upgradeToVersion4(db);
					break;
				case 5:
					upgradeToVersion5(db);
					break;
				case 6:
					upgradeToVersion6(db);
					break;
				case 7:
					upgradeToVersion7(db);
					break;
				case 8:
					upgradeToVersion8(db);
					break;
				case 9:
					upgradeToVersion9(db);
					break;
				case 10:
					upgradeToVersion10(db);
					break;
				case 11:
					upgradeToVersion11(db);
					break;
				case 12:
					upgradeToVersion12(db);
					break;
                case 13:
                    upgradeToVersion13(db);
                    break;
                case 14:
                    upgradeToVersion14(db);
                    break;
                case 15:
                    upgradeToVersion15(db);
                    break;
			}
		}

		/**
		 * Creates every missing table and migrates the legacy message table; unlike the later
		 * steps, it does not call the next step.
		 */
		private void upgradeToVersion1(SQLiteDatabase db) {
            DaoMaster.createAllTables(db, true);
            JuziMessageDao.migrateLegacyTable(db);
		}

		/**
		 * Each step is named for the stored version it starts from, not for the version it
		 * reaches.
		 */
		private void upgradeToVersion2(SQLiteDatabase db) {
			FriendRelationDao.createTable(db, true);
			upgradeToVersion3(db);
		}

		private void upgradeToVersion3(SQLiteDatabase db) {
			JuziMessageDao.addFirstColumns(db);
			UserBasicDao.addFyAccountIdColumn(db);
			JuziConversationDao.addLastMsgSendStatusColumn(db);

			upgradeToVersion4(db);
		}

		private void upgradeToVersion4(SQLiteDatabase db) {
			// The column is added only when the check doesn't find it, so running the chain over a
			// table that already has it skips the add.
			if (!checkColumnExists(db, "FRIEND_RELATION", FriendRelationDao.Properties.RelationType.columnName)) { // 缺少relationType字段
				FriendRelationDao.addRelationTypeColumn(db);
			}
			upgradeToVersion5(db);
		}

		private void upgradeToVersion5(SQLiteDatabase db) {
			// createTable with true creates only missing tables, so a table that already exists is
			// left as it is.
			CommonImgDao.createTable(db, true);
			DailyStatusDao.createTable(db, true);
			DailyStatusCommentDao.createTable(db, true);
			MessageReminderDao.createTable(db, true);
			upgradeToVersion6(db);
		}

		private void upgradeToVersion6(SQLiteDatabase db) {
			if (!checkColumnExists(db, "COMMON_IMG", CommonImgDao.Properties.Format.columnName)) { // 缺少format字段
				CommonImgDao.addExtraColumns(db);
			}
			upgradeToVersion7(db);
		}

		private void upgradeToVersion7(SQLiteDatabase db) {
			UserConditionDao.createTable(db, true);
			DailyPraiseUserDao.createTable(db, true);
			upgradeToVersion8(db);
		}

		private void upgradeToVersion8(SQLiteDatabase db) {
			UserBasicDao.addJuziIdColumn(db);
			upgradeToVersion9(db);
		}

		private void upgradeToVersion9(SQLiteDatabase db) {
			PresentModelDao.createTable(db, true);
			upgradeToVersion10(db);
		}

		private void upgradeToVersion10(SQLiteDatabase db) {
			UserBasicDao.addStatusColumn(db);
			upgradeToVersion11(db);
		}

		private void upgradeToVersion11(SQLiteDatabase db) {
			DecorationModelDao.createTable(db, true);
			JuziMessageDao.addSecondColumns(db);
			JuziMessageDao.addUnsupportedColumn(db); // 增加unsupported列
			upgradeToVersion12(db);
		}

		private void upgradeToVersion12(SQLiteDatabase db) {
			FriendRelationDao.addOfflineContactColumn(db); // 增加offlineContact列
			UserBasicDao.addRecordAndMemberColumns(db);
			upgradeToVersion13(db);
		}

		private void upgradeToVersion13(SQLiteDatabase db) {
			UserRelationRequestDao.createTable(db, true);
			upgradeToVersion14(db);
		}

        private void upgradeToVersion14(SQLiteDatabase db) {
            if (!checkColumnExists(db, "PRESENT_MODEL", PresentModelDao.Properties.presentDynamicEffect.columnName)) {
                PresentModelDao.addPresentDynamicEffectColumn(db);
            }

            upgradeToVersion15(db);
        }

		private void upgradeToVersion15(SQLiteDatabase db) {
			ChatRoomBasicInfoResDao.createTable(db, true);
			ChatRoomRelationModelDao.createTable(db, true);
			ChatRoomInviteDao.createTable(db, true);
			JuziMessageDao.updateSubTypeValues(db);
			JuziConversationDao.addStampColumns(db);
			ChatRoomHongbaoModelDao.createTable(db, true);
			// Each of these columns is added only when its check finds it absent.
			if (!checkColumnExists(db, "PRESENT_MODEL", PresentModelDao.Properties.visibleType.columnName)) {
				PresentModelDao.addVisibleTypeColumn(db);
			}
			if (!checkColumnExists(db, "PRESENT_MODEL", PresentModelDao.Properties.toUserId.columnName)) {
				PresentModelDao.addToUserIdColumn(db);
			}
			if (!checkColumnExists(db, "DECORATION_MODEL", DecorationModelDao.Properties.toUserId.columnName)) {
				DecorationModelDao.addThumbColumn(db);
			}
			upgradeToVersion16(db);
		}

		/**
		 * The last step, which every chain reaches; it is empty at schema version 16.
		 */
		private void upgradeToVersion16(SQLiteDatabase db) {
		}

	}

    /**
     * Fixes the schema version at 16 for every helper. Raising it needs a new step in onUpgrade,
     * and opening a file whose stored version is higher calls onDowngrade, which SQLiteOpenHelper
     * by default answers by throwing.
     */
    public static abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
        public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 16);
        }

        /**
         * Runs only for a new file, which gets every table at once, so none of the upgrade steps
         * apply to it.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            AppManager.log('i', TAG, "Creating tables for schema version-->16");
            DaoMaster.createAllTables(db, true);
        }
    }

}

/*
 * Converts the local message database files to a newer stored version. A caller first asks
 * needsUpgrade, which reads the stored version, then calls start on the UI thread. start finds the
 * matching files, shows a progress dialog and runs this object on a new thread; with no files it
 * just saves the version and notifies the listener. run picks a conversion path by the old
 * version, converts each file page by page, saves the version and posts UpgradeFinishedTask to the
 * UI thread.
 */
package com.drasatia.talk.library;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.R;
import com.drasatia.talk.activity.BaseActivity;
import com.drasatia.talk.dao.BaseSQLManager;
import com.drasatia.talk.dao.ChangeListener;
import com.drasatia.talk.dao.JuziSqliteManager;
import com.drasatia.talk.entity.JuziConversation;
import com.drasatia.talk.entity.JuziMessage;
import com.drasatia.talk.model.DbOperation;
import com.drasatia.talk.util.DateUtil;
import com.drasatia.talk.util.PreferencesUtil;
import com.drasatia.talk.widget.ProgressInterceptDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUpgradeTask implements Runnable {
	
	private static final String TAG="com.drasatia.talk.library.SQLTask";
	private static final String DB_DIRECTORY="data/data/com.drasatia.talk/databases";
	private BaseActivity activity;
	
	ChangeListener listener;
	private SharedPreferences preferences;
	private String[] dbFiles;
	private int currentVersion;
	/**
	 * Set only by needsUpgrade. run switches on it, so needsUpgrade must be called before start;
	 * otherwise the field stays 0, no case matches and only the version is saved.
	 */
	private int oldVersion;
	
	private static int batchSize=1000;
	/**
	 * Full scale of each file's progress. The paging loops fill at most 70 of it (maxProgress-30),
	 * and the end of each file sets it to 100.
	 */
	private static int maxProgress=100;
	
	ProgressInterceptDialog progressDialog;
	
	class DbFileFilter implements FilenameFilter{

		@Override
		public boolean accept(File dir, String filename) {
			AppManager.log('d', TAG, String.format("file name-->%s", filename));
			return filename.endsWith(BaseSQLManager.getImDbName());
		}
	}


	public DatabaseUpgradeTask(BaseActivity activity,ChangeListener listener){
		this.activity=activity;
		this.listener=listener;
		preferences=PreferencesUtil.getInstance(activity).getImDataPrefs();
	}

	public boolean needsUpgrade(){
		int oldVersionDatabase_v2=1;
		
		currentVersion=16;
		// A missing value counts as version 1, which takes the migration path in run.
		oldVersion=preferences.getInt("djautia_vmejrusziiomn", oldVersionDatabase_v2);
		
		AppManager.log('i', TAG, String.format("oldVersion-->%d\ncurrentVersion-->%d", oldVersion,currentVersion));
		
		return (currentVersion>oldVersion);
	}
	public void start(){
		File dir=new File(DB_DIRECTORY);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		dbFiles=dir.list(new DbFileFilter());
		
		if(dbFiles!=null&&dbFiles.length>0){
			showProgress();
			new Thread(this).start();
		}else{
			AppManager.log('w', TAG, "无需要更新的文件");
			
			// There is nothing to convert, so the version is stored at once. The listener gets the
			// same DB_UPDATE event it would get after a conversion.
			saveVersion();
			listener.onJuziMessageChanged(DbOperation.DB_UPDATE, (JuziMessage)null);
		}
	}

	private void showProgress(){
		View progressView=LayoutInflater.from(activity).inflate(R.layout.layout_intercept_for_progress, null);
		progressDialog=new ProgressInterceptDialog(activity,activity);
		progressDialog.init(dbFiles.length, maxProgress);
		progressDialog.bindContent(progressView);
		progressDialog.show();
	}
	
	@Override
	public void run() {
		// Version 1 needs the extra-JSON migration before the timestamp conversion, while versions
		// 2 to 15 only need the timestamps. Any other value converts nothing but still saves the
		// version.
		switch (oldVersion){
			case 1:
				upgradeFromVersionOne();
				break;
				
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				upgradeFromLaterVersions();
				break;	
		}
		
		saveVersion();
		activity.runOnUiThread(new UpgradeFinishedTask(this));
	}
	
	private void saveVersion(){
		PreferencesUtil.putInt(preferences, "djautia_vmejrusziiomn", 16);
	}
	
	/**
	 * 只针对版本1
	 */
	private void upgradeFromVersionOne(){
		int index=0;
		for(String dbName:dbFiles){
			// migrateFile must run first on each file, because it clears and refreshes the
			// conversations that upgradeFile then stamps.
			migrateFile(dbName, index);
			upgradeFile(dbName, index);
			index++;
		}
	}

	/**
	 * 针对版本2~该版本
	 */
	private void upgradeFromLaterVersions(){
		int index=0;
		for(String dbName:dbFiles){
			upgradeFile(dbName, index++);
		}
	}
	
	/**
	 * Fills the numeric create and modify stamps of every message and conversation from their text
	 * timestamps. An empty database jumps straight to full progress and releases the manager.
	 */
	private void upgradeFile(String dbName,int index){
		progressDialog.setProgress(index, 1);
		
		AppManager.log('i', TAG, dbName);
		
		JuziSqliteManager sqliteManager=JuziSqliteManager.resolveDbName(-1L, dbName);
		long totalMessageSize=sqliteManager.getTotalMessageCount();
		if(totalMessageSize<=0){
			 progressDialog.setProgress(index, maxProgress);
			 sqliteManager.release();
			 return;
		}
		
		List<JuziMessage> pendingUpdates=new ArrayList<JuziMessage>();
		int offset=0;
		int limit=batchSize;
		int convertedCount=0;
		
		do{
			// offset counts pages, so this is the number of rows already done. With 2500 messages
			// the pages start at 0, 1000 and 2000, and the last page of 500 ends the loop.
			convertedCount=limit*offset;
			pendingUpdates.clear();
			pendingUpdates=sqliteManager.getMessagesPage(convertedCount, limit);
			if(pendingUpdates==null){
				break;
			}
			
			for(JuziMessage juziMessage:pendingUpdates){
				long createStamp=parseStamp(juziMessage.getTimeStamp());
				juziMessage.setCreateStamp(createStamp);
				
				long modifyStamp=parseStamp(juziMessage.getTimeModify());
				juziMessage.setModifyStamp(modifyStamp);
			}
			
			sqliteManager.updateMessages(pendingUpdates);
			
			// After the second page of 2500 messages, percent is 2000/2500 = 0.8, giving progress
			// 56 of the 70 reserved for paging.
			float percent=(convertedCount+pendingUpdates.size())/(float)totalMessageSize;
			int progress=(int) (percent*(maxProgress-30));
			progressDialog.setProgress(index, progress);
			
			++offset;
		}while(pendingUpdates.size()>=limit);
		
		List<JuziConversation> conversations=sqliteManager.getConversations();
		if(conversations!=null){
			for(JuziConversation conversation:conversations){
				long lastDate=parseStamp(conversation.getLastDate());
				conversation.setCreateStamp(lastDate);
				
				long modifyDate=parseStamp(conversation.getModifyDate());
				conversation.setModifyStamp(modifyDate);
			}
			
			sqliteManager.saveConversations(conversations);
		}
		
		progressDialog.setProgress(index, maxProgress);
		sqliteManager.release();
	}
	
	/**
	 * Turns a stored text timestamp in the year-month-day hour:minute:second pattern into
	 * milliseconds through DateUtil. Both conversion loops use it for messages and conversations.
	 */
	public static long parseStamp(String pattern){
		return DateUtil.parseMillis("yyyy-MM-dd HH:mm:ss", pattern);
	}
	
	/**
	 * Version-1 step: pages through all messages, hands each page to updateExtraJson and saves
	 * messages and users back, using the same paging and progress math as upgradeFile.
	 */
	private void migrateFile(String dbName,int index){
		progressDialog.setProgress(index, 1);  //刚开始时也要显示一个基本的进展,不能不响应
		
		AppManager.log('i', TAG, dbName);
		
		JuziSqliteManager sqliteManager=JuziSqliteManager.resolveDbName(-1L, dbName);
		long totalMessageSize=sqliteManager.getTotalMessageCount();
		int offset=0;
		int limit=batchSize;
		int convertedCount=0;
		if(totalMessageSize<=0){
			 progressDialog.setProgress(index, maxProgress);
			 sqliteManager.release();
			 return;
		}
		
		List<JuziMessage> pendingUpdate=new ArrayList<JuziMessage>();
		
		do{ //不管怎么样要进来先更新一次，然后才判断条件是否要退出.
			convertedCount=limit*offset;
			pendingUpdate.clear();
			pendingUpdate=sqliteManager.getMessagesPage(convertedCount, limit);
			if(pendingUpdate==null){
				break;
			}
			updateExtraJson(pendingUpdate);
			sqliteManager.saveMessagesAndUsers(pendingUpdate, true);
			
			//为方便计算，这里转化成Float浮点模式，再算比例
			float percent=(convertedCount+pendingUpdate.size())/(float)totalMessageSize;
			int progress=(int) (percent*(maxProgress-30));
			progressDialog.setProgress(index, progress);
			
			offset+=1;
		}while(pendingUpdate!=null&&pendingUpdate.size()>=limit);
		
		// Runs only after paging ends. Messages of type 2 are cleared, then conversations are
		// cleared and refreshed.
		sqliteManager.clearMessagesOfType(2);
		sqliteManager.clearConversations(); 
		sqliteManager.refreshConversations();
		progressDialog.setProgress(index, maxProgress);
		sqliteManager.release();
	}
	
	/**
	 * 更新通话记录的ExtraJson的数据
	 * 
	 * @param messages 需要更新的通话记录列表
	 */
	private void updateExtraJson(List<JuziMessage> messages){
		
		// Each message is handed with its own extra JSON to UserCallRecord.applyExtraJson. The
		// caller saves the page after this returns.
		for(JuziMessage message:messages){
			String extraJson=message.getExtraJson();
			UserCallRecord.applyExtraJson(extraJson, message);
		}
	}
}

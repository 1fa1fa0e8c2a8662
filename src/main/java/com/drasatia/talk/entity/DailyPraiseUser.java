/*
 * Records one user's praise of a daily status and doubles as a DAILY_PRAISE_USER notification. It
 * can turn itself into a MessageReminder addressed to the status owner. isNeedCreateReminder
 * decides whether that reminder is wanted for the signed-in user, whose id comes from
 * JuziApplication.getUid().
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.entity.notify.BaseNotify;
import com.drasatia.talk.util.ToastUtil;

public class DailyPraiseUser extends BaseNotify {
	private String dailyPraiseUserKey;
	
	private String dailyStatusKey;

	private long userId;
	
	private String userName;

	private long praiseCreatedOn;
	
	public DailyPraiseUser(){
		
	}

	public DailyPraiseUser(String dailyPraiseUserKey){
		this.dailyPraiseUserKey = dailyPraiseUserKey;
	}
	
	public DailyPraiseUser(String dailyPraiseUserKey, String dailyStatusKey,
			long userId, String userName, long praiseCreatedOn) {
		this.dailyPraiseUserKey = dailyPraiseUserKey;
		this.dailyStatusKey = dailyStatusKey;
		this.userId = userId;
		this.userName = userName;
		this.praiseCreatedOn = praiseCreatedOn;
	}

	public String getDailyPraiseUserKey() {
		// Derived lazily and then cached: when no key is set, it becomes the status key followed
		// by the user id. For example, status key "abc" and userId 42 give "abc42". A null status
		// key gives "null42" by Java string concatenation.
		if(TextUtils.isEmpty(dailyPraiseUserKey)){
			dailyPraiseUserKey = dailyStatusKey + userId;
		}
		return dailyPraiseUserKey;
	}

	public void setDailyPraiseUserKey(String dailyPraiseUserKey) {
		this.dailyPraiseUserKey = dailyPraiseUserKey;
	}


	public String getDailyStatusKey() {
		return dailyStatusKey;
	}

	public void setDailyStatusKey(String dailyStatusKey) {
		this.dailyStatusKey = dailyStatusKey;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getPraiseCreatedOn() {
		return praiseCreatedOn;
	}

	public void setPraiseCreatedOn(long praiseCreatedOn) {
		this.praiseCreatedOn = praiseCreatedOn;
	}
	
    public MessageReminder createMsgReminder(DailyStatus dailyStatus){
    	// The reminder uses the status key as its data key and 0 as its data id. It runs from the
    	// praiser to the status owner, starts unread, and carries the praise time rather than the
    	// current time.
    	MessageReminder msgReminder = new MessageReminder(ToastUtil.generateId());
    	msgReminder.setDataKey(getDailyStatusKey());
    	msgReminder.setDailyStatus(dailyStatus);
    	msgReminder.setDataId(0);
    	msgReminder.setUserIdFrom(userId);
    	msgReminder.setUserIdTo(dailyStatus.getUserId());
    	msgReminder.setStatus(MessageReminder.STATUS_UNREAD);
    	msgReminder.setType(MessageReminder.TYPE_DAILY_PRAISE_USER);
    	msgReminder.setCreateOn(praiseCreatedOn);
    	msgReminder.setContent("\u8d5e");
    	
    	return msgReminder;
    }
    
    /**
     * 是否需要手机提醒
     * @param dailyStatus
     * @return
     */
    public boolean isNeedCreateReminder(DailyStatus dailyStatus){
    	// True only when the status belongs to the signed-in user, the praiser is someone else,
    	// and the praise refers to that same status key; dailyStatus must have a non-null key
    	// because equals is called on it.
    	if(dailyStatus.getUserId() == JuziApplication.getUid() 
    			&& getUserId() != JuziApplication.getUid()
    			&& dailyStatus.getDailyStatusKey().equals(getDailyStatusKey())){
    		return true;
    	}
    	
    	return false;
    }

	@Override
	public BaseNotify.NotifyType getType() {
		return BaseNotify.NotifyType.DAILY_PRAISE_USER;
	}
	
}

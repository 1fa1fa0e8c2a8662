/*
 * A status as shown in a list: the DailyStatus fields copied flat, plus the author's UserBasic,
 * images, comments and praise. Both constructors go through createDailyStatusRes, which also looks
 * up the author. getDailyStatus rebuilds a DailyStatus from the flat fields.
 * DailyStatusComment.isNeedCreateReminder reads the status, comments and praise from here.
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

import com.drasatia.talk.JuziApplication;
import com.drasatia.talk.dao.JuziSqliteManager;

import java.util.ArrayList;
import java.util.List;

public class DailyStatusRes extends BaseEntity{

	/**
	 * Overwritten by every getDailyStatus call, so changes to the flat fields made after
	 * construction show up in the next rebuilt DailyStatus.
	 */
	private DailyStatus dailyStatus;
	
    private long dailyStatusId;
    
    private long userId;
    /**
     * 用户信息
     */
    private UserBasic userBasic;
    /**
     * 状态图片
     */
    private ArrayList<CommonImg> dailyStatusImg;
    
    private String dailyStatusKey;
    
    private String content;
    
    private long createdOn;
    
    private int status;

    private int version;

    private long offset;
	/**
	 * 状态评论
	 */
	private ArrayList<DailyStatusComment> dailyStatusCommentResList;

	/**
	 * May be null; DailyStatusComment.isNeedCreateReminder checks for that before reading it.
	 */
	private DailyStatusPraiseRes dailyStatusPraiseRes;

	public DailyStatus getDailyStatus() {
		// A new DailyStatus is built on every call, replacing whatever setDailyStatus stored.
		// createdOn fills both time fields, and status is narrowed from int to short.
		dailyStatus = new DailyStatus(dailyStatusId, userId, dailyStatusKey, content, createdOn, createdOn, offset, (short)status, version);
		return dailyStatus;
	}

	public void setDailyStatus(DailyStatus dailyStatus) {
		this.dailyStatus = dailyStatus;
	}

	public DailyStatusRes(DailyStatus dailyStatus, 
			List<CommonImg> dailyStatusImg,
			List<DailyStatusComment> dailyStatusCommentResList, 
			DailyStatusPraiseRes dailyStatusPraiseRes) {
		createDailyStatusRes(dailyStatus, dailyStatusImg, dailyStatusCommentResList, dailyStatusPraiseRes);
	}
	
	public DailyStatusRes(DailyStatus dailyStatus, 
			List<CommonImg> dailyStatusImg,
			List<DailyStatusComment> dailyStatusCommentResList
			) {
		createDailyStatusRes(dailyStatus, dailyStatusImg, dailyStatusCommentResList, null);
	}

	private void createDailyStatusRes(DailyStatus dailyStatus, 
			List<CommonImg> dailyStatusImg,
			List<DailyStatusComment> dailyStatusCommentResList, 
			DailyStatusPraiseRes dailyStatusPraiseRes) {
		this.dailyStatusId = dailyStatus.getDailyStatusId();
		this.userId = dailyStatus.getUserId();
		this.dailyStatusKey = dailyStatus.getDailyStatusKey();
		this.content = dailyStatus.getContent();
		this.createdOn = dailyStatus.getCreatedOn();
		this.status = dailyStatus.getStatus();
		this.version = dailyStatus.getVersion();
		this.dailyStatus = dailyStatus;
		this.offset = dailyStatus.getOffset();
		
		// The signed-in user's profile comes from the application's user info. Any other author is
		// fetched by id through JuziSqliteManager's getUserBasicById.
		if(userId == JuziApplication.getUid()){
			this.userBasic = JuziApplication.getUserInfo().getUser().getUserBasic();
		}else{
		    userBasic = JuziSqliteManager.initDefaultDbName().getUserBasicById(userId);
		}

		// Images are copied only when the list has entries, so a null or empty argument leaves
		// dailyStatusImg null. Comments are copied whenever the list is non-null, so an empty
		// argument gives an empty list.
		if(dailyStatusImg != null && !dailyStatusImg.isEmpty()){
			if (this.dailyStatusImg == null) {
				this.dailyStatusImg = new ArrayList<CommonImg>();
			}
			this.dailyStatusImg.clear();
			this.dailyStatusImg.addAll(dailyStatusImg);
		}
		
		if(dailyStatusCommentResList != null){
			if(this.dailyStatusCommentResList == null){
				this.dailyStatusCommentResList = new ArrayList<DailyStatusComment>();
			}
			this.dailyStatusCommentResList.clear();
			this.dailyStatusCommentResList.addAll(dailyStatusCommentResList);
		}
		
		// Stored as passed, so the three-argument constructor always leaves it null.
		this.dailyStatusPraiseRes = dailyStatusPraiseRes;
	}

	public DailyStatusPraiseRes getDailyStatusPraiseRes() {
		return dailyStatusPraiseRes;
	}

	public void setDailyStatusPraiseRes(
			DailyStatusPraiseRes dailyStatusPraiseRes) {
		// Gives each praiser that lacks a status key this status's key, so
		// DailyPraiseUser.getDailyPraiseUserKey can derive its key; the argument and its praise
		// user list must both be non-null.
		for(DailyPraiseUser item : dailyStatusPraiseRes.getPraiseUser()){
			if(TextUtils.isEmpty(item.getDailyStatusKey()))item.setDailyStatusKey(this.dailyStatusKey);
		}
		this.dailyStatusPraiseRes = dailyStatusPraiseRes;
	}

	public ArrayList<DailyStatusComment> getDailyStatusCommentResList() {
		return dailyStatusCommentResList;
	}

	public void setDailyStatusCommentResList(
			ArrayList<DailyStatusComment> dailyStatusCommentResList) {
		this.dailyStatusCommentResList = dailyStatusCommentResList;
	}

  
	public UserBasic getUserBasic() {
		return userBasic;
	}

	public void setUserBasic(UserBasic userBasic) {
		this.userBasic = userBasic;
	}

	public long getDailyStatusId() {
		return dailyStatusId;
	}

	public void setDailyStatusId(long dailyStatusId) {
		this.dailyStatusId = dailyStatusId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public ArrayList<CommonImg> getDailyStatusImg() {
		return dailyStatusImg;
	}

	public void setDailyStatusImg(ArrayList<CommonImg> dailyStatusImg) {
		this.dailyStatusImg = dailyStatusImg;
	}

	public String getDailyStatusKey() {
		return dailyStatusKey;
	}

	public void setDailyStatusKey(String dailyStatusKey) {
		this.dailyStatusKey = dailyStatusKey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	
}

/*
 * Plain record of one daily status post: ids, owner, key, text, creation and modification times,
 * an offset, a status code and a version. The constants name status codes 0 to 3 for the status
 * field. DailyStatusRes copies most of these fields out through the getters and builds new
 * instances through the full constructor.
 */
package com.drasatia.talk.entity;

public class DailyStatus extends BaseEntity{	
    public static short STATUS_NORMAL = 0;
    public static short STATUS_DELETE = 1;
    public static short STATUS_FAILE = 2;
    public static short STATUS_RELEASE = 3;
	
	private long dailyStatusId;
	
	private long userId;
	
	private String dailyStatusKey;
	
	private String content;
	
	private long createdOn;
	
	private long modifiedOn;
	
	private long offset;
	
	private short status;

	private int version;
	
	public DailyStatus(){
		
	}
	
	public DailyStatus(String dailyStatusKey){
		this.dailyStatusKey = dailyStatusKey;
	}

	/**
	 * version is boxed here and unboxed into the int field, so passing null throws
	 * NullPointerException; DailyStatusRes.getDailyStatus passes an int, which is autoboxed.
	 */
	public DailyStatus(long dailyStatusId, long userId,
			String dailyStatusKey, String content, long createdOn,
			long modifiedOn, long offset, short status, Integer version) {
		this.dailyStatusId = dailyStatusId;
		this.userId = userId;
		this.dailyStatusKey = dailyStatusKey;
		this.content = content;
		this.createdOn = createdOn;
		this.modifiedOn = modifiedOn;
		this.offset = offset;
		this.status = status;
		this.version = version;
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

	public long getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(long modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
	
	

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}

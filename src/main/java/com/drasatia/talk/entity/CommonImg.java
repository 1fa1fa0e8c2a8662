/*
 * Image record with several resolution variants (thumb, normal, high, local), plus format, size,
 * owner links and keys. It is built either field by field or through createCommonImg. That factory
 * fills any missing variant from the one before it and stamps the creation time, so a caller that
 * only knows the thumbnail still gets four non-null variant strings. Everything else is plain
 * state behind getters and setters.
 */
package com.drasatia.talk.entity;

/**
 * 
 * 
 * 图片
 * 
 */
public class CommonImg extends BaseEntity {

	private long commonImgId;

	private long userId;
	private short imgType;

	/**
	 * Set by createCommonImg from its dailyStatusId argument, which links the image to the status
	 * it belongs to.
	 */
	private long sourceId;

	private String thumb;

	private String normal;

	private String high;
	
	private String local;
	
	private String format;
	
	/**
	 * Boxed, so width and height may be null when set through the full constructor or the setters;
	 * createCommonImg always boxes its long arguments, so they are never null there.
	 */
	private Long width;
	
	private Long height;

	private long createdOn;

	private short status;

	private String commonImgKey;
	
	private String dailyStatusKey;
	
	
    public CommonImg(){
    	
    }
    
    /**
     * 只有主键
     * @param commonImgKey
     */
    public CommonImg(String commonImgKey) {
        this.commonImgKey = commonImgKey;
    }
    
    public CommonImg(long commonImgId, long userId, short imgType, long sourceId, String thumb, String normal,
                     String high, 
                     String local,
                     String format, Long width,Long height,
                     long createdOn, short status, String commonImgKey, String dailyStatusKey) {
        this.commonImgId = commonImgId;
        this.userId = userId;
        this.imgType = imgType;
        this.sourceId = sourceId;
        this.thumb = thumb;
        this.normal = normal;
        this.high = high;
        this.local = local;
        this.format = format;
        this.width = width;
        this.height = height;
        this.createdOn = createdOn;
        this.status = status;
        this.commonImgKey = commonImgKey;
        this.dailyStatusKey = dailyStatusKey;
    }
    
    
    /**
     * Builds an image for a status with userId, imgType and status all 0 and createdOn read from
     * the current clock in milliseconds; imgId becomes commonImgId and dailyStatusId becomes
     * sourceId.
     */
    public static CommonImg createCommonImg(String thumb, String normal,
            String high, 
            String local,
            String format, long width,long height,
            long dailyStatusId, long imgId, String commonImgKey, String dailyStatusKey){
    	// Fallback chain in which each variant defaults to the one before it. With thumb "t" and
    	// the other three null, normal, high and local all end up "t". With every variant null,
    	// all four become the empty string. The order matters because each check reads the value
    	// the previous line may have just filled.
    	if(thumb == null) thumb = "";
    	if(normal == null) normal = thumb;
    	if(high == null) high = normal;
    	if(local == null) local = high;
    	CommonImg commonImg = new CommonImg(
    			imgId, 0, (short)0, dailyStatusId, thumb, normal, high, local, format, width, height, System.currentTimeMillis(), (short)0, commonImgKey, dailyStatusKey);
    	
    	return commonImg;
    }
    
	public long getCommonImgId() {
		return commonImgId;
	}

	public void setCommonImgId(long commonImgId) {
		this.commonImgId = commonImgId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public short getImgType() {
		return imgType;
	}

	public void setImgType(short imgType) {
		this.imgType = imgType;
	}

	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Long getWidth() {
		return width;
	}

	public void setWidth(Long width) {
		this.width = width;
	}

	public Long getHeight() {
		return height;
	}

	public void setHeight(Long height) {
		this.height = height;
	}

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getCommonImgKey() {
		return commonImgKey;
	}

	public void setCommonImgKey(String commonImgKey) {
		this.commonImgKey = commonImgKey;
	}

	public String getDailyStatusKey() {
		return dailyStatusKey;
	}

	public void setDailyStatusKey(String dailyStatusKey) {
		this.dailyStatusKey = dailyStatusKey;
	}
	
	
	
}

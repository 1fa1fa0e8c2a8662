/*
 * Describes one emoticon package with an id, texts, thumbnail, download url, vip flag, offset and
 * a status. Status is the only value with logic behind it. A nonzero stored status is returned
 * unchanged, while 0 makes getStatus compute a status from the download url and vip flag through
 * ToastUtil helpers.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.util.ToastUtil;

public class EmoticonPackageRes extends BaseEntity {

	private long emoticonPackageId;

	private String emoticonPackageName;

	private String emoticonPackageDescription;

    private String emoticonPackageAbout;

	private String emoticonPackageThumb;

	private String downloadUrl;

	/**
	 * Feeds getStatus whenever the stored status is 0, so changing this flag can change the status
	 * that getStatus reports.
	 */
	private boolean vipFlag;

	private int status;

	private long offset;

	// an unset status is derived from the download url and the vip flag
	public int getStatus() {
        // parseDownloadUrl runs on downloadUrl, and its result goes to getEmoticonStatus together
        // with vipFlag. A status explicitly set to 0 is treated the same as never set, so 0 can
        // never be kept as a fixed status.
        return status == 0 ? ToastUtil.getEmoticonStatus(ToastUtil.parseDownloadUrl(downloadUrl),
                vipFlag) : status;
	}

    public String getEmoticonPackageAbout() {
        return emoticonPackageAbout;
    }

    public void setEmoticonPackageAbout(String emoticonPackageAbout) {
        this.emoticonPackageAbout = emoticonPackageAbout;
    }

    /**
     * Any nonzero value takes precedence over the derived status on later getStatus calls; passing
     * 0 switches back to derivation.
     */
    public void setStatus(int status) {
		this.status = status;
	}

	public long getEmoticonPackageId() {
		return emoticonPackageId;
	}

	public void setEmoticonPackageId(long emoticonPackageId) {
		this.emoticonPackageId = emoticonPackageId;
	}

	public String getEmoticonPackageName() {
		return emoticonPackageName;
	}

	public void setEmoticonPackageName(String emoticonPackageName) {
		this.emoticonPackageName = emoticonPackageName;
	}

	public String getEmoticonPackageDescription() {
		return emoticonPackageDescription;
	}

	public void setEmoticonPackageDescription(
			String emoticonPackageDescription) {
		this.emoticonPackageDescription = emoticonPackageDescription;
	}

	public String getEmoticonPackageThumb() {
		return emoticonPackageThumb;
	}

	public void setEmoticonPackageThumb(String emoticonPackageThumb) {
		this.emoticonPackageThumb = emoticonPackageThumb;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isVipFlag() {
		return vipFlag;
	}

	public void setVipFlag(boolean vipFlag) {
		this.vipFlag = vipFlag;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

}

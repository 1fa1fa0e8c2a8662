/*
 * Holds three recording timing settings as strings. The int getters convert them on each call,
 * mapping null or empty strings to 0.
 */
package com.drasatia.talk.entity;

import android.text.TextUtils;

public class RecordConfig extends BaseEntity {

	private static final long serialVersionUID = -7151813832311166753L;
	
	/**录音开始录息配置*/
	private String minRecordingSession;
	/**录音结束录息配置*/
	private String maxRecordingSession;
	/**接通多久后开始可录音*/
	private String minCallForRecord;
	
	
	public String getMinRecordingSession() {
		return minRecordingSession;
	}
	public void setMinRecordingSession(String minRecordingSession) {
		this.minRecordingSession = minRecordingSession;
	}
	public String getMaxRecordingSession() {
		return maxRecordingSession;
	}
	public void setMaxRecordingSession(String maxRecordingSession) {
		this.maxRecordingSession = maxRecordingSession;
	}
	public String getMinCallForRecord() {
		return minCallForRecord;
	}
	public void setMinCallForRecord(String minCallForRecord) {
		this.minCallForRecord = minCallForRecord;
	}
	
	/*非接口方法属性*/
	
	/**录音开始录息配置*/
	public int getMinRecordingSessionInt() {
		// Integer.parseInt throws NumberFormatException for non-numeric text such as "10s"; "30"
		// returns 30.
		return TextUtils.isEmpty(minRecordingSession) ? 0 : Integer.parseInt(minRecordingSession);
	}
	
	/**录音结束录息配置*/
	public int getMaxRecordingSessionInt() {
		// Same conversion as the start setting: null or "" reads as zero instead of failing.
		return TextUtils.isEmpty(maxRecordingSession) ? 0 : Integer.parseInt(maxRecordingSession);
	}
	
	/**接通多久后开始可录音*/
	public int getMinCallForRecordInt() {
		return TextUtils.isEmpty(minCallForRecord) ? 0 : Integer.parseInt(minCallForRecord);
	}
}

/*
 * Holds call-service settings as strings, with one helper that reads the phone third-party type as
 * an int.
 */
package com.drasatia.talk.entity;

public class ServiceConfig extends BaseEntity {
	private static final long serialVersionUID = 8086814424141914363L;
	private String callChargeSetting;
	private String callUrl;
	private String callPort;
	private String thirdPartyTypeForPhone;

	public String getCallChargeSetting() {
		return callChargeSetting;
	}

	public void setCallChargeSetting(String callChargeSetting) {
		this.callChargeSetting = callChargeSetting;
	}

	public String getCallUrl() {
		return callUrl;
	}

	public void setCallUrl(String callUrl) {
		this.callUrl = callUrl;
	}

	public String getCallPort() {
		return callPort;
	}

	public void setCallPort(String callPort) {
		this.callPort = callPort;
	}

	public String getThirdPartyTypeForPhone() {
		return thirdPartyTypeForPhone;
	}

	/**
	 * A missing value gives 1. Otherwise the string is parsed, so "2" gives 2, while text such as
	 * "" or "x" throws NumberFormatException to the caller.
	 */
	public int getThirdPartyTypeForPhoneInt() {
		if (null == thirdPartyTypeForPhone) {
			return 1;
		}
		return Integer.parseInt(thirdPartyTypeForPhone);
	}

	public void setThirdPartyTypeForPhone(String thirdPartyTypeForPhone) {
		this.thirdPartyTypeForPhone = thirdPartyTypeForPhone;
	}

}

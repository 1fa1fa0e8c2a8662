/*
 * Requests and parses the app's system configuration. loadConfig sends a GET to the SYSTEM_CONFIGS
 * endpoint with the app's version code and the Android platform code, and the given handler
 * receives the response. parse turns a JSON string into a SystemConfig with call, record and other
 * configuration sections. Any section missing from the JSON stays null.
 */
package com.drasatia.talk.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.drasatia.talk.model.Platform;
import com.drasatia.talk.net.ApiEndpoint;
import com.drasatia.talk.net.AppClient;
import com.drasatia.talk.network.callback.BaseResponseHandler;
import com.drasatia.talk.util.DeviceUtils;
import com.drasatia.talk.util.ToastUtil;
import com.loopj.android.http.RequestParams;

public class SystemConfig extends BaseEntity {

	private static final long serialVersionUID = -8149157989998208883L;

	public static class ConfigOption {
		public static final int OPTION_FIRST = 0;
		public static final int OPTION_SECOND = 1;
	}

	/**
	 * Call-service section, read as a nested ServiceConfig object.
	 */
	private ServiceConfig callConfigs;

	/**
	 * 录音配置
	 */
	private RecordConfig recordConfigs;

	/**
	 * 其他功能配置
	 */
	private AnonymousConfig otherConfigs;

	/**
	 * Sends the numeric version code, converted to a String, as "version". SystemInfoReport sends
	 * the version name under the same key instead.
	 */
	public static void loadConfig(Context context, BaseResponseHandler handle) {
		RequestParams params = new RequestParams();
		params.put("version", String.valueOf(DeviceUtils.getVersionCode(context)));
		params.put("phoneType", Platform.ANDROID.getCode());
		AppClient.getInstance(context).get(ApiEndpoint.SYSTEM_CONFIGS.getPath(), params, handle);
	}

	/**
	 * Input that ToastUtil.isEmpty rejects returns null at once. Any exception during parsing is
	 * printed and also returns null, so callers must check for null.
	 */
	public static SystemConfig parse(String config) {
		if (ToastUtil.isEmpty(config)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			return gson.fromJson(config, SystemConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public ServiceConfig getCallConfigs() {
		return callConfigs;
	}

	public void setCallConfigs(ServiceConfig callConfigs) {
		this.callConfigs = callConfigs;
	}

	public RecordConfig getRecordConfigs() {
		return recordConfigs;
	}

	public void setRecordConfigs(RecordConfig recordConfigs) {
		this.recordConfigs = recordConfigs;
	}

	public AnonymousConfig getOtherConfigs() {
		return otherConfigs;
	}

	public void setOtherConfigs(AnonymousConfig otherConfigs) {
		this.otherConfigs = otherConfigs;
	}

}

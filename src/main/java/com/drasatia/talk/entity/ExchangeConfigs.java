/*
 * Parses a JSON string with Gson into a list of ExchangeConfig entries held in configs.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.List;

public class ExchangeConfigs extends BaseEntity {

	private static final long serialVersionUID = 1523973046788302987L;

	/**
	 * Returns null for empty input, and also for any parse error after printing its stack trace,
	 * so callers must handle null instead of an exception.
	 */
	public static ExchangeConfigs parse(String extrasJsonString) {
		if (!ToastUtil.isEmpty(extrasJsonString))
			try {
				return new Gson().fromJson(extrasJsonString,
						ExchangeConfigs.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}

	private List<ExchangeConfig> configs;

	public List<ExchangeConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(List<ExchangeConfig> configs) {
		this.configs = configs;
	}

}

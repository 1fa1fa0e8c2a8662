package com.drasatia.talk.util;

import com.drasatia.talk.AppManager;
import com.drasatia.talk.JuziApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Settings read once from assets/config.properties: server addresses, SDK keys and page urls.
 */
public class ConfigManager {

	private static final String TAG = "ConfigManager";
	private static final String FILE_NAME = "config.properties";
	private static ConfigManager instance;

	private final Properties properties = new Properties();

	private ConfigManager() {
		InputStream input = null;
		try {
			input = JuziApplication.mContext.getAssets().open(FILE_NAME);
			properties.load(new InputStreamReader(input, "UTF-8"));
		} catch (IOException e) {
			AppManager.log('e', TAG, "读取配置文件失败-->" + e.getMessage());
		} finally {
			IoUtils2.closeQuietly(input);
		}
	}

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Null for a key the file does not have.
	 */
	public String getValue(String key) {
		return properties.getProperty(key);
	}

	public String get(String key) {
		return getValue(key);
	}

	public String getString(String key) {
		return getValue(key);
	}

	public String getConfig(String key) {
		return getValue(key);
	}

	public String getProperty(String key) {
		return getValue(key);
	}
}

/*
 * Saves a Serializable object into SharedPreferences as Base64 text of its Java serialization
 * bytes, and rebuilds it on read. putObject and getObject must use the same key, and the object's
 * class must still be loadable when read.
 */
package com.drasatia.talk.util;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * PrefsObjectStore 是将 java 对象存取至 SharedPreferences 文件中的工具类
 */
public class PrefsObjectStore {
	/**
	 * 从 SharePreferences 文件中提取对象
	 * 
	 * @param prefs
	 * @param key
	 */
	public static Object getObject(SharedPreferences prefs, String key) {
		Object object = null;
		// A missing or empty entry returns null without decoding.
		String objBase64String = prefs.getString(key, "");
		if (objBase64String != null && objBase64String.length() > 0) {
			// Base64 解码
			byte[] base64 = Base64.decode(objBase64String.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bais);
				// Any stream or class-lookup failure is printed and leaves object null, so callers
				// cannot tell failure from absence.
				object = ois.readObject();

				bais.close();
				ois.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 向 SharePreferences 文件中存储对象
	 * 
	 * @param object
	 * @param prefs
	 * @param key
	 */
	public static void putObject(Object object, SharedPreferences prefs,
			String key) {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			oos = new ObjectOutputStream(baos);
			// A non-Serializable object makes writeObject throw an IOException, so nothing is
			// written and any earlier value under key stays.
			oos.writeObject(object);

			String objBase64String = new String(Base64.encodeToString(
					baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, objBase64String);
			// commit writes synchronously before returning.
			editor.commit();

			baos.close();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从 SharePreferences 文件中移除对象
	 * 
	 * @param prefs
	 * @param key
	 */
	public static void removeObject(SharedPreferences prefs, String key) {
		// Skips opening an editor when the key is absent.
		if(prefs.contains(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
		}
	}
}

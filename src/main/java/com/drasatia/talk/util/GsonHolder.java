/*
 * Lazily builds and reuses one Gson that writes null fields as JSON null instead of omitting them.
 */
package com.drasatia.talk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

	private static Gson gson = null;
	
	public static Gson getGson(){
		if(gson == null){
			gson = createGson();
		}
		return gson;
	}
	
	private static Gson createGson(){
		GsonBuilder gb = new GsonBuilder();
		gb.serializeNulls();

		Gson gson = gb.create();

		return gson;
	}

}

/*
 * Serializable holder for a message's raw byte payload, title and summary, with accessors for
 * each.
 */
package com.drasatia.talk.imtoolbox.module;

import java.io.Serializable;

public class ToolMessage  implements Serializable{
	private byte[] data;
	
	private String title;
	
	private String summary;

	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary(){
		return data==null?null:new String(data);
	}
	
}

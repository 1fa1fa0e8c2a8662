/*
 * Wraps a list of AnonymousMatchTopicRes under the key topic. The list is null until set.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class TopicListModel extends BaseEntity {
	private ArrayList<AnonymousMatchTopicRes> topic;

	public ArrayList<AnonymousMatchTopicRes> getTopic() {
		return topic;
	}

	public void setTopic(ArrayList<AnonymousMatchTopicRes> topic) {
		this.topic = topic;
	}

}

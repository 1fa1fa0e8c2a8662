/*
 * Carries a list of CallApplyMessage comments together with a reply count, both stored as given.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class CallApplyUsers extends BaseEntity {
	private static final long serialVersionUID = -4167949297696984031L;
	private ArrayList<CallApplyMessage> comments;
	/**
	 * Kept apart from the list, so it need not equal comments.size(); nothing here keeps the two
	 * in step.
	 */
	private int replyCount;
	public ArrayList<CallApplyMessage> getComments() {
		return comments;
	}
	public void setComments(ArrayList<CallApplyMessage> comments) {
		this.comments = comments;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

}

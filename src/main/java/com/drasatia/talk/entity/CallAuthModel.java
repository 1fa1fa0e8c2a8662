/*
 * Wraps a single CallAuth value as a BaseEntity, passed through unchanged.
 */
package com.drasatia.talk.entity;

public class CallAuthModel extends BaseEntity {

	private CallAuth callAuth;

	public CallAuth getCallAuth() {
		return callAuth;
	}

	public void setCallAuth(CallAuth callAuth) {
		this.callAuth = callAuth;
	}
	
}

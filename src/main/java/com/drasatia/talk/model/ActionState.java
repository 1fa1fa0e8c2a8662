package com.drasatia.talk.model;

/**
 * Outcome of an action. OFFLINE separates network loss from other failures.
 */
public enum ActionState {

	/**
	 * 动作完成
	 */
	SUCCESS,

	/**
	 * 动作完成情况有问题
	 */
	FAILURE,

	/**
	 * 动作正在进行
	 */
	PROGRESS,

	/**
	 * 如果是因为无网络原因导致
	 */
	OFFLINE;

}

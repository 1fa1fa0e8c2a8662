/*
 * Task message data that stores raw int codes for task type and status and converts them to
 * ContactKind and ReceiveStatus on read. Status can be set either from the raw int or from a
 * ReceiveStatus, in which case its code is stored.
 */
package com.drasatia.talk.entity;

import com.drasatia.talk.model.ContactKind;
import com.drasatia.talk.model.ReceiveStatus;

/**
 * 任务消息对象
 */
public class TaskInfo extends BaseEntity {

	private static final long serialVersionUID = 2118928688148935022L;
	/**
	 * 任务ID
	 */
	private long taskId;
	/**
	 * 任务分类（0-一般任务，1-特殊任务）
	 */
	private int taskType;
	/**
	 * 任务标题
	 */
	private String title;
	/**
	 * 任务描述
	 */
	private String description;
	/**
	 * 提示消息
	 */
	private String alert;
	/**
	 * 任务状态（1-未接，2-已接，3-已结束）
	 */
	private int status;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	/**
	 * Maps 0 to TYPE_NORMAL and 1 to TYPE_SPECIAL. Any other value, such as 5, maps to
	 * TYPE_UNKNOW. The setter keeps the raw int, so the original number can't be recovered from
	 * the enum.
	 */
	public ContactKind getTaskType() {
		ContactKind kind;
		switch (taskType) {
		case 0:
			kind = ContactKind.TYPE_NORMAL;
			break;
		case 1:
			kind = ContactKind.TYPE_SPECIAL;
			break;
		default:
			kind = ContactKind.TYPE_UNKNOW;
		}
		return kind;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	/**
	 * Codes 1, 2 and 3 map to unreceived, received and finished. Every other code also reads as
	 * STATUS_FINISHED, including the field's default 0.
	 */
	public ReceiveStatus getStatus() {
		ReceiveStatus newStatus;
		switch (status) {
		case 1:
			newStatus = ReceiveStatus.STATUS_UNRECEIVE;
			break;
		case 2:
			newStatus = ReceiveStatus.STATUS_RECEIVED;
			break;
		case 3:
			newStatus = ReceiveStatus.STATUS_FINISHED;
			break;
		default:
			newStatus = ReceiveStatus.STATUS_FINISHED;
		}
		return newStatus;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Stores status.getCode(). A null argument throws NullPointerException.
	 */
	public void setStatus(ReceiveStatus status) {
		this.status = status.getCode();
	}

}

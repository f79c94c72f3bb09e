/*
 * Records one receiver of a notice: notifyId links back to the notice's id, receiverId names the
 * person, and isRead with updateTime track whether and when they read it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程操作通知接收人：one receiver of a notice and whether they have read it.
 */
public class BpmOperNotifyRecerPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 通知ID */
	protected String notifyId;
	protected String receiverId;
	/** 是否已读：Y/N */
	protected String isRead;
	/** 阅读时间 */
	protected Date updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * Y/N as a String; nothing here checks the value.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Despite its name this holds the reading time, not a general update stamp.
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}

package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程常用语：a user's phrase for an action, with how often it was used and whether it is the default.
 */
public class BpmCommonStatmentPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A phrase belongs to a user through createBy and to an action, so one user can hold several
	 * phrases per action.
	 */
	protected String id;
	/** 动作 */
	protected String action;
	/** 常用语 */
	protected String value;
	/** 是否默认：Y/N */
	protected String isDefault;
	/** 使用次数 */
	protected Integer times;
	protected String createBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIsDefault() {
		return isDefault;
	}

	/**
	 * Y or N as a string; the setter does not clear the flag on the user's other phrases.
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public Integer getTimes() {
		return times;
	}

	/**
	 * Boxed, so a phrase that was never counted may hold null rather than 0.
	 */
	public void setTimes(Integer times) {
		this.times = times;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}
}

/*
 * Serializable value object for pending-task statistics, holding per node name the counts of
 * normal, transferred, delegated and suspended tasks, plus the process name and its starter. Its
 * setters and getters pass values through unchanged.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

public class PandingStatVO  implements Serializable{
	
	
	private static final long serialVersionUID = -5204435999106376216L;
	/**
	 * 节点名称
	 */
	private String name;
	
	/**
	 * 正常
	 */
	private Integer normal;
	
	/**
	 * 转办
	 */
	private Integer shift;
	
	/**
	 * 委托
	 */
	private Integer assignee;
	
	/**
	 * 挂起
	 */
	private Integer suspend;

	/**
	 * 流程名称
	 */
	private String defName;
	
	/**
	 * 流程发起人
	 */
	private String creator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored value as is, so an unset count comes back as null and unboxing it to int
	 * throws NullPointerException; the other count getters behave the same way.
	 */
	public Integer getNormal() {
		return normal;
	}

	public void setNormal(Integer normal) {
		this.normal = normal;
	}

	public Integer getShift() {
		return shift;
	}

	public void setShift(Integer shift) {
		this.shift = shift;
	}

	public Integer getAssignee() {
		return assignee;
	}

	public void setAssignee(Integer assignee) {
		this.assignee = assignee;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Integer getSuspend() {
		return suspend;
	}

	public void setSuspend(Integer suspend) {
		this.suspend = suspend;
	}
	
}

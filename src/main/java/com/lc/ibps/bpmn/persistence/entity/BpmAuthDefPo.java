/*
 * Plain serializable bean for one definition entry of a rights assignment: the owning auth, the
 * definition key and name, and the granted rights.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程权限分配的一个流程定义及其权限。
 */
public class BpmAuthDefPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 权限分配ID */
	protected String authId;
	/** 流程Key */
	protected String defKey;
	/** 流程名称 */
	protected String defName;
	/** 权限类型，逗号分隔：start（发起）、manage（管理）、instance（实例） */
	protected String rights;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getRights() {
		return rights;
	}

	public void setRights(String rights) {
		this.rights = rights;
	}
}

/*
 * Carries a rights assignment in two shapes: JSON strings for saving, and parsed lists of
 * definition rights and owners. No code here converts between the two, so a caller must fill or
 * parse each side itself. The lists are stored and returned by reference.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

/**
 * 流程权限分配：who (the owners, kept as rights of RightsKey.BPM_AUTH) holds which rights on which definitions.
 */
public class BpmAuthPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 名称 */
	protected String name;
	/** 类型 */
	protected String type;
	/** 拥有者，RightsDefBuilder的JSON（保存用，不存储） */
	protected String rightsOwner;
	/** 各流程的权限，BpmAuthDefPo的JSON数组（保存用，不存储） */
	protected String rightsDef;
	/** 各流程的权限 */
	protected List<BpmAuthDefPo> rightsDefList;
	/** 拥有者 */
	protected List<RightsDefPo> rightsOwnerList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRightsOwner() {
		return rightsOwner;
	}

	public void setRightsOwner(String rightsOwner) {
		this.rightsOwner = rightsOwner;
	}

	public String getRightsDef() {
		return rightsDef;
	}

	public void setRightsDef(String rightsDef) {
		this.rightsDef = rightsDef;
	}

	public List<BpmAuthDefPo> getRightsDefList() {
		return rightsDefList;
	}

	public void setRightsDefList(List<BpmAuthDefPo> rightsDefList) {
		this.rightsDefList = rightsDefList;
	}

	public List<RightsDefPo> getRightsOwnerList() {
		return rightsOwnerList;
	}

	public void setRightsOwnerList(List<RightsDefPo> rightsOwnerList) {
		this.rightsOwnerList = rightsOwnerList;
	}
}

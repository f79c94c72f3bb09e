/*
 * Holds one row per owner of an entity's rights: entityType and entityId name what is owned, while
 * type, rightsId and rightsName name who owns it. RightsDefMgrService.save fills the entity fields
 * from its arguments and the owner fields from the JSON that RightsDefBuilder writes under the
 * same three keys.
 */
package com.lc.ibps.common.rights.persistence.entity;

import java.io.Serializable;

/**
 * 权限定义：one owner of an entity's rights.
 */
public class RightsDefPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * RightsDefMgrService.save leaves it unset when creating rows.
	 */
	protected String id;
	/** 实体类型（RightsKey） */
	protected String entityType;
	/** 实体ID */
	protected String entityId;
	/** 拥有者类型：all, employee, org, group, position, role */
	protected String type;
	/** 拥有者ID */
	protected String rightsId;
	/** 拥有者名称 */
	protected String rightsName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRightsId() {
		return rightsId;
	}

	public void setRightsId(String rightsId) {
		this.rightsId = rightsId;
	}

	public String getRightsName() {
		return rightsName;
	}

	public void setRightsName(String rightsName) {
		this.rightsName = rightsName;
	}
}

package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程收藏：a definition (by key, kept in defId) that a user collected, in the user's order sn.
 */
public class BpmFavoritesPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程定义Key */
	protected String defId;
	/** 收藏者 */
	protected String createBy;
	/** 序号 */
	protected Integer sn;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefId() {
		return defId;
	}

	/**
	 * Pass the definition key here, not a definition ID, despite the field name.
	 */
	public void setDefId(String defId) {
		this.defId = defId;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Integer getSn() {
		return sn;
	}

	/**
	 * Boxed, so null means no place in the user's order was set.
	 */
	public void setSn(Integer sn) {
		this.sn = sn;
	}
}

package com.lc.ibps.bpmn.persistence.model;

import java.io.Serializable;

/**
 * 用户对一个流程定义的授权结果，按授权类型（manage、instance ...）取各项权限，值为Y或N。
 */
public class AuthorizeRightVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 管理权限：删除 */
	protected String managementDel;
	/** 实例权限：删除 */
	protected String instanceDel;

	/**
	 * Gives every right of the authorize type the value right; other types are left as they are.
	 */
	public void setRightByAuthorizeType(String right, String authorizeType) {
		// The constant is on the left, so a null authorizeType matches nothing; unknown types
		// change nothing.
		if ("manage".equals(authorizeType)) {
			// Stored as given; nothing here enforces Y or N.
			this.managementDel = right;
		} else if ("instance".equals(authorizeType)) {
			this.instanceDel = right;
		}
	}

	public String getManagementDel() {
		return managementDel;
	}

	public String getInstanceDel() {
		return instanceDel;
	}
}

package com.lc.ibps.api.form.service;

import com.lc.ibps.api.form.vo.BpmFormPermissionVo;

/**
 * 表单权限服务：表单在流程节点上的字段权限。
 */
public interface IFormRightsService {

	/**
	 * 把原流程key的表单权限复制给新流程key。
	 */
	void copyPermissionByFlowKey(BpmFormPermissionVo vo);

	/**
	 * 删除流程key的全部表单权限。
	 */
	void removeByFlowKey(String flowKey);

	/**
	 * 表单在流程节点上的权限（JSON）；没有设置时返回null。
	 */
	String getPermission(String formKey, String flowKey, String nodeId);
}

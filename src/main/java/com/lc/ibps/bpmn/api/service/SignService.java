package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;

import java.util.List;
import java.util.Map;

/**
 * 会签服务。
 */
public interface SignService {

	/**
	 * 返回用户在会签节点上的特权。
	 * @param userId			用户ID
	 * @param orgIds			用户所在组织
	 * @param signNodeDefine	会签节点
	 * @param vars				流程变量
	 * @param data				业务数据
	 */
	List<PrivilegeMode> getPrivilege(String userId, List<String> orgIds, SignNodeDefine signNodeDefine, Map<String, Object> vars, IDataObject data);

	/**
	 * The privilege and the sign result are both stored against a task and batch pair, so one task
	 * holds one value per batch.
	 */
	void setPrivilege(String taskId, Integer batch, String privilege);

	void setSignResult(String taskId, Integer batch, String signResult);
}

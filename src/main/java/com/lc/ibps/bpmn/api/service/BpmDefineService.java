/*
 * The contract for process definitions: lookup by definition id, key or engine definition id,
 * import, suspend and recover, and listing.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;

import java.util.Date;

/**
 * 流程定义服务。
 */
public interface BpmDefineService {

	IBpmDefine getBpmDefinitionByDefId(String defId);

	/**
	 * 返回流程key的主版本定义。
	 */
	IBpmDefine getBpmDefinitionByDefKey(String defKey);

	/**
	 * An overload of the key lookup that adds an isPublic flag.
	 */
	IBpmDefine getBpmDefinitionByDefKey(String defKey, boolean isPublic);

	/**
	 * 按BPMN定义ID返回流程定义。
	 */
	IBpmDefine getByBpmnDefId(String bpmnDefId);

	/**
	 * 导入流程定义。
	 */
	void importBpm(String xmlName, String xmlStream);

	/**
	 * Works on a single definition id; batchSuspendProcDefById is the comma-separated form, and
	 * recoverProcDefById pairs with batchRecoverProcDefById in the same way.
	 */
	boolean suspendProcDefById(String defId, boolean suspendTask, Date suspendTime);

	/**
	 * @param defIds 逗号分隔的定义ID
	 */
	boolean batchSuspendProcDefById(String defIds, boolean suspendTask, Date suspendTime);

	boolean recoverProcDefById(String defId, boolean activeTask, Date activeTime);

	/**
	 * @param defIds 逗号分隔的定义ID
	 */
	boolean batchRecoverProcDefById(String defIds, boolean activeTask, Date activeTime);

	boolean isSuspendByInstById(String defId);

	/**
	 * Returns the listing as a String, not as a list of definitions.
	 */
	String query(QueryFilter queryFilter, String typeId, boolean isPublic);

	void updateBoInfo();
}

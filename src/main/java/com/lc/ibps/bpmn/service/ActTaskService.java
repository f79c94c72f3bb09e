/*
 * Creates ActTaskPo task records either from a key and a name, or from a name, a process instance
 * and a node definition.
 */
package com.lc.ibps.bpmn.service;

import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

public interface ActTaskService {
	
	ActTaskPo createTask(String taskKey, String taskName);
	
	ActTaskPo createTask(String taskName, IBpmProcInst instPo, IBpmNodeDefine nodeDef);
	
}

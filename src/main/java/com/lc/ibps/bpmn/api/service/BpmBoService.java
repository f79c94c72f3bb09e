package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 流程的业务数据服务。
 */
public interface BpmBoService {

	/**
	 * 返回流程实例（经其顶级实例）关联的业务数据；没有时返回null。
	 */
	IDataObject getDataByInst(IBpmProcInst inst);
}

/*
 * A callback that receives the instance and its data object so it can adjust values before they
 * are saved.
 */
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 保存前处理业务数据对象的属性值。
 */
public interface DataObjectHandler {

	void handSaveData(IBpmProcInst inst, IDataObject dataObject);
}

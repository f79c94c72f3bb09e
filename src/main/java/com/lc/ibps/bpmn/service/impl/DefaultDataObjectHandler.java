/*
 * Gives business data without an id the instance's business key as its id before saving. For an
 * instance with bizKey B1, an id-less object is saved under B1, while an object that already has
 * an id keeps it.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;

import org.springframework.stereotype.Service;

/**
 * 保存前处理业务数据：还没有主键的数据取流程实例的业务主键，使保存的记录就是实例所指的业务记录。
 */
@Service
public class DefaultDataObjectHandler implements DataObjectHandler {

	@Override
	public void handSaveData(IBpmProcInst inst, IDataObject dataObject) {
		if (StringUtil.isEmpty(dataObject.getId()) && StringUtil.isNotEmpty(inst.getBizKey())) {
			dataObject.setId(inst.getBizKey());
		}
	}
}

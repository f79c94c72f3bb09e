/*
 * Looks up business-object data for process instances and process definitions. getDataByInst reads
 * the BO definition from the process definition's extension and climbs to the top instance. It
 * then takes the business key from that instance's first business relation and loads the data
 * object. getDataByDefId builds an empty data object from the same BO definition, and
 * createDataObject passes straight through.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmBoServiceImpl implements BpmBoService {
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmBusRelRepository bpmBusRelRepository;

	@SuppressWarnings("unchecked")
	@Override
	public IDataObject getDataByInst(IBpmProcInst inst) {
		IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(inst.getProcDefId());

		BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();

		ProcBoDefine boDefine = bpmProcExtendDefine.getBoDefine();
		// Without a BO key there is nothing to load, so the method returns before any repository
		// lookup.
		if (BeanUtils.isEmpty(boDefine) || BeanUtils.isEmpty(boDefine.getKey())) {
			return null;
		}

		IBpmProcInst topInst = inst;
		// Only an instance with a non-empty bpmnInstId is swapped for its top instance; otherwise
		// the relation is looked up on the given instance itself.
		if (!StringUtil.isEmpty(topInst.getBpmnInstId())) {
			topInst = bpmInstRepository.getTopBpmProcInst(topInst);
		}

		BpmBusRelPo bpmBusRelPo = null;
		if (BeanUtils.isNotEmpty(topInst)) {
			// If the top instance comes back empty or has no relations, bpmBusRelPo stays null and
			// the method returns null below; with several relations only the first is used.
			List<BpmBusRelPo> bpmBusRelPos = bpmBusRelRepository.getByInst(topInst.getId());
			if (!BeanUtils.isEmpty(bpmBusRelPos)) {
				bpmBusRelPo = bpmBusRelPos.get(0);
			}
		}

		String businessKey = null;
		if (BeanUtils.isNotEmpty(bpmBusRelPo)) {
			businessKey = bpmBusRelPo.getBusinesskey();
		}
		if (BeanUtils.isEmpty(businessKey)) {
			return null;
		}
		// The mode is "instance" only when the instance's data mode equals that exact string; null
		// or any other value gives "table".
		return boInstanceService.getDataObject("instance".equals(inst.getDataMode()) ? "instance" : "table", businessKey, boDefine.getKey(), boDefine.getVersion());

	}

	public IDataObject getDataByDefId(String procDefId) {
		IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(procDefId);
		BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
		ProcBoDefine boDefine = bpmProcExtendDefine.getBoDefine();
		if (BeanUtils.isEmpty(boDefine)) {
			return null;
		}
		return boInstanceService.createDataObject(boDefine.getKey(), boDefine.getVersion());
	}

	public IDataObject createDataObject(String key, Integer version, String mode) {
		return boInstanceService.createDataObject(key, version, mode);
	}

}

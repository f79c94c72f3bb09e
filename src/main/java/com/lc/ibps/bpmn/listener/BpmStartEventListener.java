/*
 * Listens for process-start events and, in the PREV phase, saves the start command's business
 * data. It does so only when the data is non-empty and the definition binds a BO with a key. It
 * builds a data object from the BO key, version and JSON, and gives it the command's user, tenant,
 * page version and form options. It lets DataObjectHandler adjust it for the instance, saves it,
 * and hands the result to DoNextEventListener to record the instance-to-data links.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.api.bo.vo.BoResultVo;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmStartEvent;
import com.lc.ibps.bpmn.api.event.BpmStartModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 流程启动事件监听器：启动命令带有业务数据、流程绑定了业务对象时，在创建引擎实例之前（PREV）按业务对象的保存方式
 * 保存数据，并如 DoNextEventListener 建立实例与数据（主记录、子表记录）的关系；以后任务提交的数据（DoNextEventListener）合并到其中。
 */
@Service
public class BpmStartEventListener implements ApplicationListener<BpmStartEvent>, Ordered {
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private DataObjectHandler dataObjectHandler;
	@Resource
	private DoNextEventListener doNextEventListener;

	@Override
	public int getOrder() {
		// Spring runs listeners with lower order values first, so this one runs before any
		// listener of the same event with a value above 5.
		return 5;
	}

	@Override
	public void onApplicationEvent(BpmStartEvent event) {
		BpmStartModel model = (BpmStartModel) event.getSource();
		BaseActionCmd cmd = (BaseActionCmd) model.getCmd();
		// Events of any other AOP phase, and starts without business data, are ignored.
		if (!AopType.PREV.equals(model.getAopType()) || StringUtil.isEmpty(cmd.getBusData())) {
			return;
		}
		IBpmProcInst inst = model.getProcInst();
		// The definition's extension is cast to BpmProcExtendDefine to reach getBoDefine.
		ProcBoDefine boDefine = ((BpmProcExtendDefine) bpmDefineReader.getBpmProcDefine(inst.getProcDefId()).getBpmProcExtendDefine()).getBoDefine();
		if (BeanUtils.isEmpty(boDefine) || StringUtil.isEmpty(boDefine.getKey())) {
			return;
		}
		// 保存方式取自业务对象定义（同 DoNextEventListener）
		String saveMode = boDefine.isSaveTable() ? "table" : "instance";
		IDataObject dataObject = boInstanceService.createDataObject(boDefine.getKey(), boDefine.getVersion(), cmd.getBusData());
		dataObject.setCurUserId(cmd.getCurUser());
		dataObject.setTenantId(cmd.getTenantId());
		dataObject.setPageVersion(cmd.getVersion());
		dataObject.setFormOptions(cmd.getFormOptions());
		// handSaveData runs before save, so whatever it changes on the data object is what gets
		// stored.
		dataObjectHandler.handSaveData(inst, dataObject);
		BoResultVo resultVo = boInstanceService.save(saveMode, dataObject);

		// Links are saved under the starting user, using the ids that the save returned.
		doNextEventListener.saveBusLinks(inst, resultVo, cmd.getCurUser());
	}
}

/*
 * Sets form rights on a task-finish command from the process definition. The node's form is used
 * when it exists and has a key; otherwise the definition's global form is used. IFormRightsService
 * supplies the permission for that form key, the instance's definition key and the node id, and it
 * is stored through BaseActionCmd, so cmd must be a BaseActionCmd.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.form.service.IFormRightsService;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 流程表单服务：表单选项为节点表单（没有时为全局表单）在该流程节点上的表单权限。
 */
@Service("bpmFormService")
public class BpmFormServiceImpl implements BpmFormService {
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IFormRightsService formRightsService;

	@Override
	public void setFormOptions(TaskFinishCmd cmd, String procDefId, String nodeId, IBpmProcInst inst) {
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		IForm form = node == null ? null : node.getForm();
		if (form == null || StringUtil.isEmpty(form.getKey())) {
			// Also reached when the node id is unknown; the extend define must be a
			// BpmProcExtendDefine for this cast.
			form = ((BpmProcExtendDefine) bpmDefineReader.getBpmProcDefine(procDefId).getBpmProcExtendDefine()).getGlobalForm();
		}
		// With no global form either, the command keeps whatever form options it had.
		if (form == null) {
			return;
		}
		((BaseActionCmd) cmd).setFormOptions(formRightsService.getPermission(form.getKey(), inst.getProcDefKey(), nodeId));
	}
}

/*
 * Sends process notifications when a task notification event arrives. It loads the process
 * instance for the event, or takes the command's transit variable "processInstance" when the
 * repository returns none. It then asks for the node's notify type, fills the template variables
 * on the model, and picks the template from the action type. Nothing is sent when the node has no
 * notify type. An approval done by an agent sends two messages in order, first to the agent and
 * then to the delegator, and each replaces the model's recipient list.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 任务通知事件监听
 * 
 *
 */
@Service
public class TaskNotifyEventListener implements ApplicationListener<TaskNotifyEvent>,Ordered {
	
	@Resource
	private IPartyUserService defaultUserService;
	
	@Resource
	private BpmInstRepository bpmInstRepository;
	
	
	@Override
	public int getOrder() {
		//限定该监听的顺序，在多个监听的情况下，按下面顺序执行(其中数字越小越先执行)
		return 5;
	}

	@Override
	public void onApplicationEvent(TaskNotifyEvent event) {
		NotifyTaskModel model=(NotifyTaskModel)event.getSource();
		ActionType actionType=model.getActionType();
		// The action command is found by the model's process instance id in the current context,
		// and it is used with no null check, so the context must already hold one for this
		// instance.
		ActionCmd cmd=BpmnContextUtil.getActionCmd(model.getProcInstId());
		IBpmProcInst inst=bpmInstRepository.get(cmd.getInstId());
		if(BeanUtils.isEmpty(inst)){//获取用户输入的
			inst=(IBpmProcInst)cmd.getTransitVars("processInstance");
		}
		String type= BpmUtil.getNotifyType(inst,model.getNodeId());
		// An empty notify type ends the handler before any variable is added or any message is
		// sent.
		if(StringUtil.isEmpty(type)) return;
		String baseUrl= AppUtil.getProperty(TemplateVar.BASE_URL.getKey());
		// INST_SUBJECT and TASK_SUBJECT both get the instance subject, and CAUSE carries the
		// approval opinion from the model.
		model.addVars(TemplateVar.BASE_URL.getKey(), baseUrl)
			.addVars(TemplateVar.INST_SUBJECT.getKey(),inst.getSubject())
			.addVars(TemplateVar.INST_ID.getKey(),inst.getId())
			.addVars(TemplateVar.TASK_SUBJECT.getKey(),inst.getSubject())
			.addVars(TemplateVar.TASK_ID.getKey(),model.getTaskId())
			.addVars(TemplateVar.CAUSE.getKey(),model.getOpinion());
		List<Map<String,String>> identitys= model.getIdentitys();
		if (ActionType.APPROVE.equals(actionType)) {
			// When an agent acted, the model's own identities are not used, and each message goes
			// to a one-person list built here.
			if (model.isAgent()) {
				String agent=model.getAgent();
				// The agent id is resolved through the JSON lookup, and the full name becomes
				// template variable "agent" for the agent template.
				User user=DefaultPartyUserPo.fromJsonString2(defaultUserService.getByIdJson(agent));
				model.addVars("agent", user.getFullname());
				//代理操作通知
				identitys=new ArrayList<Map<String,String>>();
				Map<String,String> usermap=new HashMap<String,String>();
				usermap.put("id", user.getUserId());
				usermap.put("name", user.getFullname());
				// Each recipient map holds id, name and a fixed type "employee", the shape
				// NotifyUtil receives as identities.
				usermap.put("type", "employee");
				identitys.add(usermap);
				model.setIdentitys(identitys);
				NotifyUtil.notify(type, TemplateType.BPMN_AGENT.getKey(), model, identitys);
				String delegator=model.getDelegator();
				User delegateUser=DefaultPartyUserPo.fromJsonString2(defaultUserService.getByIdJson(delegator));
				// The model still holds "agent" when the delegate message is built, so the
				// BPMN_DELEGATE template can use both "agent" and "delegate".
				model.addVars("delegate", delegateUser.getFullname());
				identitys=new ArrayList<Map<String,String>>();
				usermap=new HashMap<String,String>();
				usermap.put("id", delegateUser.getUserId());
				usermap.put("name", delegateUser.getFullname());
				usermap.put("type", "employee");
				identitys.add(usermap);
				model.setIdentitys(identitys);
				NotifyUtil.notify(type, TemplateType.BPMN_DELEGATE.getKey(), model, identitys);
				// Returning here skips the plain BPMN_APPROVAL message below, so an agent approval
				// sends only the two messages above.
				return;
			}
			NotifyUtil.notify(type, TemplateType.BPMN_APPROVAL.getKey(), model, identitys);
		}else if ((!ActionType.REJECT.equals(actionType)) && (!ActionType.REJECT_TO_START.equals(actionType))) {
			if (ActionType.OTHER.equals(actionType)) {
				NotifyUtil.notify(type, TemplateType.PROCESS_END.getKey(), model, identitys);
			} else {
				NotifyUtil.notify(type, TemplateType.BPMN_RECOVER.getKey(), model, identitys);
			}
		} else {
			NotifyUtil.notify(type, TemplateType.BPMN_BACK.getKey(), model, identitys);
		}
	}
}

/*
 * Manages process instance records around an underlying BPMN engine: starting instances, saving
 * and starting drafts, suspending, recovering, ending, deleting and querying them. startProcInst
 * and saveDraft share one pattern: they reuse the stored instance by id or build a new one from
 * the definition that findProcDefine chooses, compute the subject, put engine variables on the
 * same command object, publish a start event, then create or update the row. Engine-side calls go
 * through natProInstService, while instance, task and approval rows go through the repositories,
 * so a state change such as suspend touches both sides. The class-level @Transactional runs each
 * public call in a transaction that Spring rolls back on an unchecked exception.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmStartEvent;
import com.lc.ibps.bpmn.api.event.BpmStartModel;
import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEvent;
import org.springframework.transaction.annotation.Transactional;

/**
* 对象功能:流程实例 Service类
*/
@Transactional
public class BpmProcInstServiceImpl implements BpmProcInstService {

	@Resource
	private BpmInstRepository bpmInstRepository;
	
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	
	@Resource
	private IBpmDefineReader bpmDefineReader;
	   
	/**
	 * Engine-side service; suspend, activate and end are called with the engine instance id
	 * (bpmnInstId) rather than the local instance id.
	 */
	@Resource
	private NatProInstService natProInstService;
	
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	
	@Resource
	private BpmApproveRepository bpmApproveRepository;

	/**
	 * Supplies the current user id that suspend and recover record, and that startDraftProcInst
	 * uses as the starter.
	 */
	@Resource
	private CurrentContext context;
	
	/**
	 * 启动流程实例
	 */
	@Override
	public IBpmProcInst startProcInst(ProcInstCmd cmd) {
		// A null or empty command is rejected before the cast below; any command that passes must
		// be an IbpsProcInstCmd, because it is cast without a type check.
		if(BeanUtils.isEmpty(cmd)){
			throw new RuntimeException("流程实例命令对象为空！");
		}
		
		String curUser = cmd.getCurUser();		//当前启动操作用户
		String curUserName = cmd.getCurUserName();	//当前操作用户名称

		// cmd, ibpsProcInstCmd and the actionCmd further down are the same object under different
		// types, so a value set through one is seen through the others.
		IbpsProcInstCmd ibpsProcInstCmd = (IbpsProcInstCmd)cmd;
		String instId = ibpsProcInstCmd.getInstId();
		//获取流程的启动人
		String instCreator = ibpsProcInstCmd.getCurUser();
		
		BpmInstPo bpmInstPo = null;
		// When an instance id is given and its row exists, for example a saved draft, the stored
		// definition ids, business key and formal flag are kept, and only the subject, form and
		// run fields are refreshed below.
		if(StringUtil.isNotEmpty(instId)){
			//首先通过实例ID获取实例（例如由草稿启动时实例已存在）。
			bpmInstPo = bpmInstRepository.get(instId);
		}
		//如果没有获取流程定义实例，则需要通过流程定义创建出流程定义实例。
		if (bpmInstPo == null) {
			//首先获取启动的流程定义。
			BpmDefinePo bpmDefineData = findProcDefine(ibpsProcInstCmd);
			bpmInstPo = new BpmInstPo();
			//设置流程实例ID
			if(StringUtil.isEmpty(instId)){
				bpmInstPo.setId(UniqueIdUtil.getId());
			}else {
				// Clearing the id on the command is what later makes isNewInst true, so an id
				// supplied by the caller but not yet stored leads to create() instead of update();
				// the id itself is kept on the new instance.
				ibpsProcInstCmd.setInstId(null);
				bpmInstPo.setId(instId);
			}
			bpmInstPo.setProcDefId(bpmDefineData.getDefId());
			bpmInstPo.setProcDefKey(bpmDefineData.getDefKey());
			bpmInstPo.setBpmnDefId(bpmDefineData.getBpmnDefId());
			bpmInstPo.setProcDefName(bpmDefineData.getName());
			bpmInstPo.setBizKey(ibpsProcInstCmd.getBusinessKey());
			bpmInstPo.setParentInstId("0");
			//如果是测试流程实例，的话，则为非正式实例流程。
			if (bpmDefineData.getTestStatus().equals("run")) {
				// A definition whose test status is "run" gives "Y"; any other status gives "N".
				bpmInstPo.setIsFormmal("Y");
			} else {
				bpmInstPo.setIsFormmal("N");
			}
		} 

		//加载流程定义。
		IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(bpmInstPo.getProcDefId());
		//设置流程实例标题
		String subject = bpmInstRepository.getSubject(bpmProcDefine, ibpsProcInstCmd, bpmInstPo);
		bpmInstPo.setSubject(subject);

		// The global form is optional; the form type and form key are copied onto the instance
		// only when one is configured, otherwise those fields keep their loaded or default values.
		BpmProcExtendDefine def=(BpmProcExtendDefine)bpmProcDefine.getBpmProcExtendDefine();
		//设置表单类型、表单KEY
		if(BeanUtils.isNotEmpty(def.getGlobalForm())){
			bpmInstPo.setFormType(def.getGlobalForm().getType().value());
			bpmInstPo.setFormKey(def.getGlobalForm().getFormValue());
		}
		//-------------------------------------------------------------设置流程实例的相关属性 start ------------------------------------
		bpmInstPo.setIsForbidden( (short)IBpmProcInst.FORBIDDEN_NO);
		//创建人
		bpmInstPo.setCreateBy(instCreator);
		//是否为正式实例
		if (StringUtil.isEmpty(bpmInstPo.getIsFormmal())) {
			// Reached only for a reused row whose formal flag is blank, since a new instance
			// always got "Y" or "N" above.
			bpmInstPo.setIsFormmal("Y");
		}
		//创建时间
		bpmInstPo.setCreateTime(new Date());
		//将流程实例转换为运行状态。
		bpmInstPo.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		//-------------------------------------------------------------设置流程实例创建流程引擎实例• start
		ibpsProcInstCmd.setProcDefId(bpmInstPo.getProcDefId());
		ibpsProcInstCmd.setFlowKey(bpmInstPo.getProcDefKey());
		// These variables go onto the same command that supplies actionCmd.getVariables() for the
		// engine start, so the engine instance receives the business key, subject, local instance
		// id, definition id and definition key.
		ibpsProcInstCmd.addVariable("businessKey_", bpmInstPo.getBizKey());
		ibpsProcInstCmd.addVariable("subject_", bpmInstPo.getSubject());
		ibpsProcInstCmd.addVariable("instanceId_", bpmInstPo.getId());
		ibpsProcInstCmd.addVariable("processDefId_", bpmInstPo.getProcDefId());
		ibpsProcInstCmd.addVariable("flowKey_", bpmInstPo.getProcDefKey());

		//------------------------------------------------------------设置传递变量----------------------------------------------------------
		BaseActionCmd actionCmd=(BaseActionCmd)cmd;

		//在设置实例ID之前判断是否为新建实例。
		boolean isNewInst=StringUtil.isEmpty(cmd.getInstId());

		//设置传递变量。
		actionCmd.setInstId(bpmInstPo.getId());
		//将流程实例放入到ActionCmd中。
		actionCmd.addTransitVars("processInstance",bpmInstPo);
		//设置当前启动操作用户
		actionCmd.setCurUser(curUser);
		//设置当前用户的租户ID。
		actionCmd.setTenantId(cmd.getTenantId());
		//设置操作的用户名称。
		actionCmd.setCurUserName(curUserName);
		//设置表单选项
		actionCmd.setFormOptions(cmd.getFormOptions());
		//设置版本号。
		actionCmd.setVersion(cmd.getVersion());

		// The command is placed in the shared BPMN context before the PREV event and the engine
		// start, so code run during those steps can read it from there.
		BpmnContextUtil.setActionCmd(actionCmd);
		
		//创建流程之前触发事件。
		AppUtil.publishEvent(createStartEvent(bpmInstPo,actionCmd,AopType.PREV));
		
		//-------------------------------------------------------------设置流程实例为创建流程引擎实例• end
		String bpmnInstId = "";
		// Exactly one of the two engine start calls runs. If the destination is blank, or the
		// definition skips its first node, the engine starts at its default start point; only a
		// non-blank destination on a definition that does not skip its first node starts at that
		// node. Example: destination "userTask2" with isSkipFirstNode false takes the second call,
		// while the same destination with it true is ignored.
		String destination = actionCmd.getDestination();
		boolean isFirstNode = BpmnXmlUtil.isSkipFirstNode(bpmInstPo.getProcDefId());
		//目标节点为空或需要跳过第一个节点时，使用引擎默认的启动节点创建流程引擎实例。
		if (StringUtil.isBlank(destination) || isFirstNode) {
			bpmnInstId =natProInstService.startProcInst(bpmInstPo.getBpmnDefId(), bpmInstPo.getBizKey(), actionCmd.getVariables(),curUser);
		}
		//不跳过第一个节点且指定了目标节点时，从目标节点启动。
		if (!isFirstNode && StringUtil.isNotBlank(destination)) {
			bpmnInstId = natProInstService.startProcInst(bpmInstPo.getBpmnDefId(), bpmInstPo.getBizKey(), actionCmd.getVariables(), curUser, new String[]{destination});
		}
		
		// The engine instance id is stored before the POST event and the save, so both see it.
		bpmInstPo.setBpmnInstId(bpmnInstId);
		
		//---------------------------------------------------------------保存BpmInstPo • start
		//创建流程引擎实例 之后触发事件。
		AppUtil.publishEvent(createStartEvent(bpmInstPo,actionCmd,AopType.POST));
		// The row is written only after the POST event. isNewInst was read from the command before
		// setInstId overwrote it: an id that was cleared above or never given means create(),
		// while the id of an existing row means update().
		BpmInst bpmInst = bpmInstRepository.newInstance(bpmInstPo);
		if(isNewInst){
			bpmInst.create();
		}else{
			bpmInst.update();
		}
		
		//跳过指定的任务节点。
		skipInstTasks(bpmInstPo, curUser);
		//------------------------------------------------------------------保存BpmInstPo • end
		return bpmInstPo;
	}
	
	/**
	 * 创建流程事件
	 * <br>用于出流程流程实例创建时事件的触发。
	 * @param po
	 * @param cmd
	 * @param type
	 * @return
	 */
	private static ApplicationEvent createStartEvent(BpmInstPo po,ActionCmd cmd,AopType type){
		// Wraps the instance, the command and the PREV or POST phase in one BpmStartEvent;
		// startProcInst publishes it both before and after the engine start, and saveDraft
		// publishes only the PREV event.
		return new BpmStartEvent(new BpmStartModel(po, cmd, type));
	}
	
	/**
	 * 跳过流程实例启动的实例
	 * @param bpmInstPo
	 * @param curUser
	 */
	private static void skipInstTasks(BpmInstPo bpmInstPo,String curUser){
		// Tasks are looked up in BpmnContextUtil by the local instance id; if none are registered,
		// there is nothing to skip.
		String id = bpmInstPo.getId();
		Set<IBpmTask> tasks = BpmnContextUtil.getByInstId(id);
		if (BeanUtils.isEmpty(tasks)) {
			return;
		}
		// The registered tasks are cleared from the context before the loop, so a later call for
		// the same id finds none and does not handle the same tasks twice.
		BpmnContextUtil.clearTaskByInstId(id);
		//使用循环对任务进行判断处理。
		for (IBpmTask task : tasks) {
			//设置任务跳过之后，任务自动通过。
			BpmUtil.setTaskSkip(task,curUser);
			// setTaskSkip decides the skip result; only tasks whose result says skip are finished
			// as curUser, and the rest stay open.
			if (task.getSkipResult().isSkipTask()) {
				BpmUtil.finishTask(task, curUser);
			}
		}
	}
	
	/**
	 * 更新流程实例及其任务的标题
	 * @param po
	 * @param cmd
	 */
	private void updateInstSubject(BpmInstPo po,ProcInstCmd cmd){
		// The subject is rebuilt from the definition, the command and the instance, then written
		// to the instance row and to every task row found for the instance id, so task lists show
		// the same title; with no tasks, only the instance is updated.
		IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(po.getProcDefId());
		String subject = bpmInstRepository.getSubject(bpmProcDefine, cmd, po);
		po.setSubject(subject);
		//保存BpmInstPo
		BpmInst bpmInst =  bpmInstRepository.newInstance(po);
		bpmInst.update();

		//同时更新BPM_TASK表Subject信息
		List<BpmTaskPo> taskPos = bpmTaskRepository.findByInstId(po.getId());
		for (Iterator<BpmTaskPo> iterator = taskPos.iterator(); iterator.hasNext();) {
			BpmTaskPo bpmTaskPo = iterator.next();
			bpmTaskPo.setSubject(subject);
			//更新任务信息
			BpmTask bpmTask = bpmTaskRepository.newInstance(bpmTaskPo);
			bpmTask.update();
		}
		
	}
	
	/**
	 * 通过流程启动命令对象获取启动流程的流程定义
	 * @param cmd
	 * @return
	 */
	private BpmDefinePo findProcDefine(ProcInstCmd cmd) {
		//检查流程启动命令对象中的信息是否规范。
		if(StringUtil.isEmpty(cmd.getProcDefId()) && StringUtil.isEmpty(cmd.getFlowKey())  && StringUtil.isEmpty(cmd.getBpmnDefId())){
			// At least one of the three keys must be present; otherwise the start fails with
			// StartFlowException.
			throw new StartFlowException("没有传入流程定义ID,请传入ProcDefId,FlowKey,BpmnDefId中的任何一个");
		}
		//获取流程定义数据
		BpmDefinePo bpmDefineData = null;
		//首先判断ProcDefId属性值必须存在，根据流程定义ID获取对应的流程定义
		if (StringUtil.isNotEmpty(cmd.getProcDefId())) {
			// Keys are tried in a fixed order: procDefId, then flowKey, then bpmnDefId, and only
			// the first non-empty one is used. Example: a command with an empty procDefId, flowKey
			// "leave" and a bpmnDefId loads by "leave" and ignores the bpmnDefId.
			bpmDefineData = bpmDefineRepository.get(cmd.getProcDefId());
		
		//判断FlowKey是否存在，根据流程定义KEY获取对应的流程定义。
		} else if (StringUtil.isNotEmpty(cmd.getFlowKey())) {
			bpmDefineData = bpmDefineRepository.getByDefKey(cmd.getFlowKey(), false);
		
		//根据流程定义中引擎定义Key获取对应的流程定义。
		} else {
			// A bpmnDefId is first mapped to the local definition id, which is then loaded the
			// same way as procDefId.
			String procDefId = bpmDefineRepository.getDefIdByBpmnDefId(cmd.getBpmnDefId());
			bpmDefineData = bpmDefineRepository.get(procDefId);
		}
		return bpmDefineData;
	}
	
	@Override
	public IBpmProcInst saveDraft(ProcInstCmd cmd) {
		if(BeanUtils.isEmpty(cmd)) throw new RuntimeException("流程实例命令对象为空！");
		
		IbpsProcInstCmd ibpsProcInstCmd = (IbpsProcInstCmd)cmd;
		String instId = ibpsProcInstCmd.getInstId();
		String curUser = ibpsProcInstCmd.getCurUser();
		
		BpmInstPo bpmInstPo = null;
		// Follows the same lookup as startProcInst: reuse the stored row by id, or build a new one
		// from the definition and clear the command's id when the given id has no row, so that
		// create() is chosen below.
		if(StringUtil.isNotEmpty(instId)){
			bpmInstPo = bpmInstRepository.get(instId);
		}
		//实例不存在时，根据流程定义创建实例。
		if(bpmInstPo == null ){
			//准备流程定义
			BpmDefinePo bpmDefineData = findProcDefine(ibpsProcInstCmd);
			bpmInstPo = new BpmInstPo();
			if(StringUtil.isEmpty(instId)){
				bpmInstPo.setId(UniqueIdUtil.getId());
			}else{
				ibpsProcInstCmd.setInstId(null);
				bpmInstPo.setId(instId);
			}
			bpmInstPo.setProcDefId(bpmDefineData.getDefId());
			bpmInstPo.setProcDefKey(bpmDefineData.getDefKey());
			bpmInstPo.setBpmnDefId(bpmDefineData.getBpmnDefId());
			bpmInstPo.setProcDefName(bpmDefineData.getName());
			bpmInstPo.setBizKey(ibpsProcInstCmd.getBusinessKey());
			bpmInstPo.setParentInstId("0");
			
			if(bpmDefineData.getTestStatus().equals("run")){
				bpmInstPo.setIsFormmal("Y");
			}
		}
		//标题的处理。
		//----------------------------------------------------------------组装标题 Start----------------------------------------------------
		IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(bpmInstPo.getProcDefId());
		//设置流程实例标题
		String subject = bpmInstRepository.getSubject(bpmProcDefine, ibpsProcInstCmd, bpmInstPo);
		bpmInstPo.setSubject(subject);
		//----------------------------------------------------------------组装标题 End----------------------------------------------------
		
		//------------------------------------------------------------------设置流程实例的相关属性 Start ------------------------------------
		//设置创建者
		bpmInstPo.setCreateBy(curUser);
		bpmInstPo.setCreateTime(new Date());
		
		//非正式流程
		bpmInstPo.setStatus(ProcInstStatus.STATUS_DRAFT.getKey());
		// Every draft is stored as non-formal with draft status, whatever flag the test status set
		// above, and no engine instance is started; the engine id field holds "0" until
		// startProcInst stores the real one.
		bpmInstPo.setIsFormmal("N");
		bpmInstPo.setBpmnInstId("0");
		//------------------------------------------------------------------设置流程实例的相关属性  End ------------------------------------

		//设置流程定义的相关信息
		ibpsProcInstCmd.setProcDefId(bpmInstPo.getProcDefId());
		ibpsProcInstCmd.setFlowKey(bpmInstPo.getProcDefKey());
		ibpsProcInstCmd.addVariable("businessKey_", bpmInstPo.getBizKey());
		ibpsProcInstCmd.addVariable("subject_", bpmInstPo.getSubject());
		ibpsProcInstCmd.addVariable("instanceId_", bpmInstPo.getId());
		ibpsProcInstCmd.addVariable("processDefId_", bpmInstPo.getProcDefId());
		ibpsProcInstCmd.addVariable("flowKey_", bpmInstPo.getProcDefKey());

		//创建草稿前触发事件。
		AppUtil.publishEvent(createStartEvent(bpmInstPo, cmd, AopType.PREV));
	
		// Uses the same create-or-update choice as startProcInst: the command's id is empty when
		// the instance is new, either because it was never given or because it was cleared above.
		BpmInst bpmInst = bpmInstRepository.newInstance(bpmInstPo);
		if(StringUtil.isEmpty(cmd.getInstId())){
			bpmInst.create();
		}else{
			bpmInst.update();
		}
		// Recomputes the subject from the saved instance and copies it to the instance row and to
		// any task rows of the instance.
		updateInstSubject(bpmInstPo, cmd);
		return bpmInstPo;
	}
	
	@Override
	public IBpmProcInst startDraftProcInst(IBpmProcInst bpmInstance,Map<String, Object> variables) {
		if(BeanUtils.isEmpty(bpmInstance)) throw new RuntimeException("流程实例为空！");
		
		//获取流程的ID
		String instId = bpmInstance.getId();
		
		//判断当前的流程实例的状态是否为草稿
		if(!ProcInstStatus.STATUS_DRAFT.getKey().equals(bpmInstance.getStatus())){
			// Only an instance still in draft status can be started; any other status, such as
			// running or ended, is refused.
			throw new StartFlowException("启动流程失败,此实例已经启动");
		}

		// The command carries the instance id, its user and optional variables. startProcInst therefore
		// loads the stored draft by id, takes the definition from it, and updates rather than
		// creates the row.
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		//设置实例流程ID
		cmd.setInstId(instId);
		// The starter is the user in the current context, not the draft's creator; startProcInst
		// writes this user into createBy when it refreshes the instance.
		cmd.setCurUser(context.getCurrentUserId());
		if (BeanUtils.isNotEmpty(variables)) {
			//设置流程变量
			cmd.setVariables(variables);
		}
		return startProcInst(cmd);
	}

	/**
	 * Returns a new mutable list that holds the same objects typed as IBpmProcInst; null or empty
	 * input yields an empty list instead of failing.
	 */
	private static List<IBpmProcInst> wrapProcInsts(List<BpmInstPo> list) {
		List<IBpmProcInst> result = new ArrayList<IBpmProcInst>();
		if (BeanUtils.isNotEmpty(list)) {
			for (BpmInstPo po : list) {
				result.add(po);
			}
		}
		return result;
	}

	
	@Override
	public List<IBpmProcInst> getProcInstByUser(String userId) {
		// A blank user id returns the immutable Collections.emptyList() without querying; the
		// three overloads differ only in returning all rows, one Page, or the result of a
		// QueryFilter.
		if(StringUtil.isEmpty(userId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.findByUserId(userId);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getProcInstByUser(String userId, Page page) {
		if(StringUtil.isEmpty(userId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.queryByUserId(userId,page);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getProcInstByUser(String userId,QueryFilter filter) {
		if(StringUtil.isEmpty(userId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.queryByUserId(userId,filter);
		return wrapProcInsts(list);
	}
	
	@Override
	public List<IBpmProcInst> getAttendProcInstByUserId(String executorId) {
		// The same blank-id rule applies to instances in which the executor took part.
		if(StringUtil.isEmpty(executorId)) return Collections.emptyList();
		List<BpmInstPo> list = bpmInstRepository.findByAttendUserId(executorId);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getAttendProcInstByUser(String executorId, Page page) {
		if(StringUtil.isEmpty(executorId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.queryByAttendUserId(executorId,page);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getAttendProcInstByUser(String executorId, QueryFilter filter) {
		if(StringUtil.isEmpty(executorId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.queryByAttendUserId(executorId,filter);
		return wrapProcInsts(list);
	}
	
	@Override
	public List<IBpmProcInst> getDraftByUser(String userId, QueryFilter filter) {
		if(StringUtil.isEmpty(userId)) return Collections.emptyList();
		
		List<BpmInstPo> list = bpmInstRepository.queryDrafts(userId,filter);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getAll(QueryFilter filter) {
		// There is no argument check here: the filter is passed straight to the repository.
		List<BpmInstPo> list = bpmInstRepository.query(filter);
		return wrapProcInsts(list);
	}

	@Override
    public boolean delProcInst(String instId){
    	// The same id is removed from both the running store and the history store.
    	if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");
    	BpmInst bpmInst = bpmInstRepository.newInstance();
    	bpmInst.remove(instId);
    	BpmInstHis bpmInstHis = bpmInstHisRepository.newInstance();
    	bpmInstHis.remove(instId);
		return true;
    }

	@Override
	public boolean suspendProcInst(String bpmnInstId) {
		// Shorthand that also updates the engine and records an empty reason.
		return suspendProcInst(bpmnInstId, false, "");
	}

	@Override
	public boolean recoverProcInst(String bpmnInstId) {
		return recoverProcInst(bpmnInstId, false, "");
	}

	@Override
	public boolean suspendProcInst(String bpmnInstId,boolean skipEngine,String reason) {
		if(StringUtil.isEmpty(bpmnInstId)) throw new RuntimeException("流程实例ID为空！");
		// With skipEngine true, only the local instance and task status change; with false, the
		// engine instance is suspended first, so an engine failure stops the call before any row
		// changes.
		if(!skipEngine){
			//针对引擎
			natProInstService.suspendProcInstById(bpmnInstId);
		}
		//修改实例挂起状态
		BpmInst bpmInst = bpmInstRepository.newInstance();
		// Instance and task rows are matched by the engine instance id and stamped with the
		// current user and the reason.
		bpmInst.updateStatusByBpmnInstanceId(bpmnInstId, ProcInstStatus.STATUS_SUSPEND.getKey(),context.getCurrentUserId(),reason);
		
		//修改任务挂起状态
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		bpmTask.updateStatusByBpmnInstanceId(bpmnInstId,BpmTaskPo.SUSPEND,context.getCurrentUserId(),reason);
		return true;
	}

	@Override
	public boolean recoverProcInst(String bpmnInstId,boolean skipEngine,String reason) {
		if(StringUtil.isEmpty(bpmnInstId)) throw new RuntimeException("流程实例ID为空！");
		
		// Mirrors suspend: the engine instance is activated first unless skipped, then instance
		// rows return to running and task rows to UNSUSPEND.
		if(!skipEngine){
			//针对引擎
			natProInstService.activateProcInstById(bpmnInstId);
		}
		//修改实例状态
		BpmInst bpmInst = bpmInstRepository.newInstance();
		bpmInst.updateStatusByBpmnInstanceId(bpmnInstId, ProcInstStatus.STATUS_RUNNING.getKey(),context.getCurrentUserId(),reason);
		//修改任务状态
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		bpmTask.updateStatusByBpmnInstanceId(bpmnInstId,BpmTaskPo.UNSUSPEND,context.getCurrentUserId(),reason);
		return true;
	}
	
	@Override
	public boolean batchSuspendProcInst(String taskIds) {
		if(StringUtil.isEmpty(taskIds)) throw new RuntimeException("流程实例挂起失败，任务ID为空！");
		
		// taskIds is a comma-separated list of task ids; each task is loaded to find its engine
		// instance, and a missing task or engine id aborts the whole batch.
		String[] ids = StringUtil.split(taskIds, ",");
		Set<String> bpmnInstIds = new HashSet<String>();
		for (String taskId : ids) {
			BpmTaskPo bpmTaskPo = bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(bpmTaskPo)){
				throw new RuntimeException("流程实例挂起失败，任务为空！");
			}
			
			String bpmnInstId = bpmTaskPo.getBpmnInstId();
			if(StringUtil.isEmpty(bpmnInstId)){
				throw new RuntimeException("流程实例ID为空！");
			}
			// An instance already taken by an earlier task id of this call is passed over.
			if(!bpmnInstIds.add(bpmnInstId)) continue;
			// Any failure is rethrown as a RuntimeException naming the task subject, which, under
			// the class-level @Transactional, rolls back the database changes already made in this
			// call. Example: with "t1,t2,t3", where t1 and t3 belong to instance X and t2 to Y, X
			// is suspended once and Y once.
			try {
				this.suspendProcInst(bpmnInstId);
			} catch (Exception e) {
				throw new RuntimeException(bpmTaskPo.getSubject()+"流程实例挂起失败！");
			}
		}
		return true;
	}

	@Override
	public boolean batchRecoverProcInst(String taskIds) {
		if(StringUtil.isEmpty(taskIds)) throw new RuntimeException("流程实例恢复失败，任务ID为空！");
		
		String[] ids = StringUtil.split(taskIds, ",");
		Set<String> bpmnInstIds = new HashSet<String>();
		for (String taskId : ids) {
			BpmTaskPo bpmTaskPo = bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(bpmTaskPo)){
				throw new RuntimeException("流程实例恢复失败，任务为空！");
			}
			
			String bpmnInstId = bpmTaskPo.getBpmnInstId();
			if(StringUtil.isEmpty(bpmnInstId)){
				throw new RuntimeException("流程实例ID为空！");
			}
			// An instance already taken by an earlier task id of this call is passed over.
			if(!bpmnInstIds.add(bpmnInstId)) continue;
			// Same flow as batchSuspendProcInst, but calling recoverProcInst; the failure message
			// uses the task name instead of the subject.
			try {
				this.recoverProcInst(bpmnInstId);
			} catch (Exception e) {
				throw new RuntimeException(bpmTaskPo.getName()+"流程实例恢复失败！");
			}
			
		}
		return true;
	}
	
	@Override
	public boolean isSuspendByInst(String instId) {
		if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");
		BpmInstPo bpmInstPo = bpmInstRepository.get(instId);
		if(BeanUtils.isEmpty(bpmInstPo)){
			throw new RuntimeException("流程实例不存在！");
		}
		// True only when the stored status equals the suspend key; a missing instance throws
		// instead of returning false.
		return ProcInstStatus.STATUS_SUSPEND.getKey().equals(bpmInstPo.getStatus());
	}

	@Override
	public boolean endProcInst(String instId) {
		if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");

		BpmInstPo bpmInstPo = bpmInstRepository.get(instId);
		if(BeanUtils.isEmpty(bpmInstPo)){
			throw new RuntimeException("流程实例不存在！");
		}
		bpmInstPo.setStatus(ProcInstStatus.STATUS_END.getKey());
		Date createTime = bpmInstPo.getCreateTime();
		// Duration is the number of milliseconds from createTime to now. Example: created at
		// 09:00:00.000 and ended at 09:00:02.500 gives 2500.
		long duration = new Date().getTime()-createTime.getTime();
		bpmInstPo.setDuration(duration);
		
		bpmInstPo.setResultType("ebdProcess");
		bpmInstPo.setEndTime(new Date());

		// 删除实例下的相关任务。
		List<BpmTaskPo> bpmTaskPos = bpmTaskRepository.findByInstId(instId);
		
		// The instance's tasks are deleted before the instance is updated and archived.
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		bpmTask.delByRelateTaskId(bpmTaskPos);

		//更新实例
		BpmInst bpmInst = bpmInstRepository.newInstance(bpmInstPo);
		bpmInst.update();
		
		//先转审批信息到历史
		BpmApprove bpmApprove = bpmApproveRepository.newInstance();
		// Approvals are copied to history before they are deleted, and the instance is handled the
		// same way after its end status, duration and end time are written; reversing either pair
		// would delete the rows before they are archived.
		bpmApprove.archiveHistory(instId);
		//再删除审批信息
		bpmApprove.delByInstId(instId);
		
		//先转存历史
		bpmInst.createHistory(instId);
		//再删除
		bpmInst.delete(instId);
		
		// The engine instance is ended last, using the engine instance id read before the local
		// row was deleted.
		natProInstService.endProcInst(bpmInstPo.getBpmnInstId());
		return true;
	}

	@Override
	public IBpmProcInst getProcInst(String instId) {
		if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");
		return bpmInstRepository.get(instId);
	}
	
	@Override
	public IBpmProcInst getProcInstByBpmnInst(String bpmnInstId) {
    	if(StringUtil.isEmpty(bpmnInstId)) throw new RuntimeException("流程实例ID为空！");
    	
    	// Looks up the running instance by engine instance id and, when nothing is found, returns
    	// whatever the history lookup gives.
    	BpmInstPo po = bpmInstRepository.getByInstId(bpmnInstId);
    	if(BeanUtils.isEmpty(po)){
    		//到历史中取数据
    		po = bpmInstRepository.getHistoryByInstId(bpmnInstId);
    	}
    	return po;
	}

	@Override
	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList) {
    	// A user id and a non-empty group id list are both required; if either is missing the call
    	// throws, unlike getProcInstByUser, which returns an empty list.
    	if(StringUtil.isEmpty(userId)) throw new RuntimeException("用户ID为空！");
		if(BeanUtils.isEmpty(groupIdList)) throw new RuntimeException("用户组ID列表为空！");
		List<BpmInstPo> instList = bpmInstRepository.findByUserIdGroupList(userId, groupIdList);
    	return wrapProcInsts(instList);
	}

	@Override
	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList,Page page) {
    	if(StringUtil.isEmpty(userId)) throw new RuntimeException("用户ID为空！");
		if(BeanUtils.isEmpty(groupIdList)) throw new RuntimeException("用户组ID列表为空！");

		List<BpmInstPo> list = bpmInstRepository.queryByUserIdGroupList(userId, groupIdList,page);
		return wrapProcInsts(list);
	}

	@Override
	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupIdList, QueryFilter filter) {
    	if(StringUtil.isEmpty(userId)) throw new RuntimeException("用户ID为空！");
		if(BeanUtils.isEmpty(groupIdList)) throw new RuntimeException("用户组ID列表为空！");
		List<BpmInstPo> list = bpmInstRepository.queryByUserIdGroupList(userId, groupIdList,filter);
		return wrapProcInsts(list);
	}

	@Override
	public void delTestInstByDefKey(String procDefKey){
		if(StringUtil.isEmpty(procDefKey)) throw new RuntimeException("流程定义key为空！");
		
		BpmInst bpmInst = bpmInstRepository.newInstance();
		// Removes the test instances of the given definition key; a blank key is refused.
		bpmInst.removeTestInstByDefKey(procDefKey);
	}
	
	/**
	 * 撤销功能暂未实现，始终返回null
	 */
	@Override
	public ResultMessage revokeInst(String instId, String revokeDef, String targetNode, String comment) {
    	if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");
    	return null;
	}

	
	/**
	 * 查询审批过的节点定义列表 <br>
	 * 根据流程实例Id取出审批过的节点定义列表
	 * @param instId
	 * @return
	 */
	@Override
	public List<IBpmNodeDefine> findApprovalNodes(String instId) {
    	if(StringUtil.isEmpty(instId)) throw new RuntimeException("流程实例ID为空！");
    	// Approval records without an auditor are skipped; the rest are resolved to node
    	// definitions of the instance's definition by their task key.
    	List<BpmApprovePo> approveList = bpmApproveRepository.getByInstId(instId);
		if(BeanUtils.isEmpty(approveList)) return Collections.emptyList();
		
		List<IBpmNodeDefine> nodeDefines = new ArrayList<IBpmNodeDefine>();
		// The running instance row must exist here, since its definition id is read directly; it
		// is read once for all records.
		String procDefId = bpmInstRepository.get(instId).getProcDefId();
		for (BpmApprovePo approve : approveList) {
			if(StringUtil.isEmpty(approve.getAuditor())) continue;

			IBpmNodeDefine nodeDef = bpmDefineReader.getNode(procDefId, approve.getTaskKey());

			if(BeanUtils.isNotEmpty(nodeDef)){
				// Removing before adding keeps each node once, placed at its last approval.
				// Example: approvals on nodes A, B, A give [B, A]. Equality is decided by the node
				// definition's equals.
				nodeDefines.remove(nodeDef);
				nodeDefines.add(nodeDef);
			}
		}
		return nodeDefines;
	}

	@Override
	public IBpmProcInst getInfoByBizKey(String businessKey) {
    	if(StringUtil.isEmpty(businessKey)) throw new RuntimeException("业务主键为空！");
    	return bpmInstRepository.getInfoByBizKey(businessKey);
	}

	/**
	 * Unlike wrapProcInsts, this iterates the list without a null check, so the query methods that
	 * use it rely on the repository returning a list.
	 */
	private List<IBpmProcInst> convertProcInsts(List<BpmInstPo> instDatas){
		List<IBpmProcInst> result = new ArrayList<IBpmProcInst>();
		for (BpmInstPo data : instDatas) {
			result.add(data);
		}
		return result;
	}
	
	@Override
	public List<IBpmProcInst> queryHandled(Map<String, String> param, Page page) {
		return convertProcInsts(bpmInstRepository.queryHandled(param,page));
	}

	@Override
	public List<IBpmProcInst> queryCompleted(Map<String, String> param, Page page) {
		return convertProcInsts(bpmInstRepository.queryCompleted(param,page));
	}

	@Override
	public List<IBpmProcInst> queryRequest(Map<String, String> param, Page page) {
		return convertProcInsts(bpmInstRepository.queryRequest(param,page));
	}

	@Override
	public List<IBpmProcInst> queryDrafts(Map<String, String> param, Page page) {
		return convertProcInsts(bpmInstRepository.queryDrafts(param,page));
	}

	@Deprecated
	@Override
	public List<UserTaskNodeDefine> getApprovalNodes(String instId) {
		return null;
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String key, String bizKey) {
		return bpmInstRepository.getByDefKeyBizKey(key, bizKey);
	}

	@Override
	public String queryDrafts(String currentUserId, QueryFilter filter) {
		List<BpmInstPo> instDatas=bpmInstRepository.queryDrafts(currentUserId,filter);
		// These String variants return the list's own toString(), so the text is made of each
		// BpmInstPo's toString() inside the list's format.
		return instDatas.toString();
	}

	@Override
	public String queryCompleted(String currentUserId, QueryFilter filter) {
		List<BpmInstPo> instDatas=bpmInstRepository.queryCompleted(currentUserId,filter);
		return instDatas.toString();
	}

	@Override
	public String queryRequest(String currentUserId, QueryFilter filter) {
		List<BpmInstPo> instDatas=bpmInstRepository.queryRequest(currentUserId,filter);
		return instDatas.toString();
	}

	@Override
	public String queryHandled(String currentUserId, QueryFilter filter) {
		List<BpmInstPo> instDatas=bpmInstRepository.queryHandled(currentUserId,filter);
		return instDatas.toString();
	}

	@Override
	public String queryEndHandled(String currentUserId, QueryFilter filter) {
		List<BpmInstPo> instDatas=bpmInstRepository.queryEndHandled(currentUserId,filter);
		return instDatas.toString();
	}
}

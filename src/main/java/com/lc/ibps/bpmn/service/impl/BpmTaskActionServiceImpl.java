/*
 * Completes workflow tasks inside a transaction, one at a time or as a batch. finishTask first
 * checks that the instance is not suspended and that the task is not locked for the current user
 * (super users skip the lock check). It then stores the command in the process context and
 * publishes a PREV event. Next it runs the plugin handler chosen by the command's action name,
 * publishes a POST event and clears the context for the instance. finishTasks fills in the command
 * for each id in a comma-separated list and calls finishTask for each one. endProcByTaskId ends a
 * process by hand by deleting execution and task data across every instance under the top
 * instance.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.ActExecution;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;
import com.lc.ibps.bpmn.utils.BpmExecUtil;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.ApplicationEvent;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务操作ServiceImpl
 */
@Transactional
public class BpmTaskActionServiceImpl implements BpmTaskActionService {

	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	private NatTaskService natTaskService;

	@Resource
	private BpmPluginSessionFactory bpmPluginSessionFactory;
	
	@Resource
	private TaskActionHandlerConfig taskActionHandlerConfig;

	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;

	@Resource
	private BpmTask bpmTaskDomain;

	@Resource
	private BpmTaskService bpmTaskService;

	@Resource
	private BpmApproveRepository bpmApproveRepository;

	@Resource
	private BpmApprove bpmApproveDomain;

	@Resource
	private ActExecution actExecutionDomain;

	@Resource
	private BpmTaskSign bpmTaskSignDomain;

	@Resource
	private BpmInst bpmInstDomain;

	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;

	@Resource
	private BpmProcInstService bpmInstService;

	@Resource
	private IPartyUserService userService;

	@Resource
	private BpmCommonStatmentService bpmCommonStatmentService;
	
	@Resource
	private IBpmDefineReader bpmDefineReader;
	
	@Resource
	private BpmBoService bpmBoService;
	
	@Resource
	private BpmFormService bpmFormService;


	@Override
	public boolean finishTask(TaskFinishCmd cmd){

	    // Only IbpsTaskFinishCmd commands are accepted; any other TaskFinishCmd fails this cast.
	    IbpsTaskFinishCmd ibpsTaskFinishCmd = (IbpsTaskFinishCmd)cmd;
		boolean isSuspend = bpmInstService.isSuspendByInst(ibpsTaskFinishCmd.getInstId());
		if (isSuspend) throw new BaseException("流程实例已挂起，请恢复流程实例再办理任务！");
		// 判断当前任务是否存在锁定
		if (!ibpsTaskFinishCmd.isSuperUser()) {
			String lockUser;
			// A non-empty returned user id means the task is locked against the current user. That
			// id is resolved to a full name for the message, or to 未知 when no user is found.
			if (StringUtil.isNotEmpty((lockUser = bpmTaskRepository.isLockByUserId(ibpsTaskFinishCmd.getTaskId(), ibpsTaskFinishCmd.getCurUser())))) {
				User user = DefaultPartyUserPo.fromJsonString2(userService.getByIdJson(lockUser));
				String userName = BeanUtils.isEmpty(user) ? "未知" : user.getFullname();
				throw new BaseException("任务已被【" + userName + "】锁定！");
			}
		}
		
		// A user who is not a candidate for the task can still finish it, but the command is then
		// flagged as an interposition.
		if(!bpmTaskRepository.isCandidate(ibpsTaskFinishCmd.getTaskId(), ibpsTaskFinishCmd.getCurUser())) 
			ibpsTaskFinishCmd.setIsInterpose(true);
		

		//放置到环境中
		BpmnContextUtil.setActionCmd(ibpsTaskFinishCmd);

		//取出原始的任务
		IBpmTask task = (IBpmTask) ibpsTaskFinishCmd.getTransitVars("bpmTask_");
		BpmDelegateTask bpmTask=null;					
		// The engine-side task is loaded only for a non-zero, non-empty id; otherwise the plugin
		// session is built with a null task.
		if(!StringValidator.isZeroEmpty(task.getTaskId())) 
			bpmTask =natTaskService.getByTaskId(task.getTaskId());
		
		//事件执行
		AppUtil.publishEvent(createDoNextEvent(ibpsTaskFinishCmd, AopType.PREV));
		/**
		 * 获取插件Session
		 */
		TaskActionPluginSession session = bpmPluginSessionFactory.buildTaskActionPluginSession(bpmTask, cmd);
		/**
		 * 插件处理
		 */
		boolean taskActionResult = taskActionHandlerConfig.getTaskActionHandler(cmd.getActionName())
			.execute(session, taskActionHandlerConfig.getTaskActionHandlerDef(cmd.getActionName()));
		
		//事件执行
		AppUtil.publishEvent(createDoNextEvent(ibpsTaskFinishCmd, AopType.POST));
		
		//做清除
		BpmnContextUtil.clearTaskByInstId(cmd.getInstId());
		
		return taskActionResult;
	}
	
	/**
	 * <pre> 
	 * 描述:批量办理任务 
	 * </pre>
	 * @param cmd
	 */
	public void finishTasks(TaskFinishCmd cmd){
		IbpsTaskFinishCmd ibpsTaskFinishCmd = (IbpsTaskFinishCmd)cmd;
		// Task ids arrive as one comma-separated string, for example "a,b" is processed as "a"
		// then "b".
		String[] taskIds = StringUtil.split(ibpsTaskFinishCmd.getTaskIds(), ",");
		for (String taskId : taskIds) {
			try {
				BpmPermissionUtil.validatePression(taskId, ibpsTaskFinishCmd.getActionName(), ibpsTaskFinishCmd.getCurUser());
			} catch (Exception e) {
				// A permission failure is rethrown with the same message and stops the loop, so
				// later ids in the list are not processed.
				throw new BaseException(e.getMessage());
			}
			// The same command object is reused for every id, which is why its variables are
			// cleaned at the end of each pass.
			ibpsTaskFinishCmd.setTaskId(taskId);
			
			BpmTaskPo bpmTaskPo = bpmTaskRepository.getTaskId(taskId);
			// Two instance views are fetched: one by engine instance id, which supplies the
			// business key and form options, and one by the task's own instance id, which supplies
			// the business data.
			IBpmProcInst bpmProcInst = bpmInstService.getProcInstByBpmnInst(bpmTaskPo.getBpmnInstId());
			
			String instId = bpmTaskPo.getProcInstId();
			IBpmProcInst procInst = bpmInstService.getProcInst(instId);
			//取得业务信息
			IDataObject busObj = bpmBoService.getDataByInst(procInst);
			String busData = BeanUtils.isEmpty(busObj) ? null : busObj.getData();
			// A data mode is set only when business data exists. For an INNER form it is "table"
			// when the BO saves to table and "instance" otherwise; URL_LOAD gives "pair", FRAME
			// gives "pk", and any other form type keeps "table". Form options are set only for
			// INNER forms.
			if(StringUtil.isNotEmpty(busData)) {
				IBpmProcDefine bpmProcDefine = bpmDefineReader.getBpmProcDefine(bpmTaskPo.getProcDefId());
				BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
				String dataMode = "table";
				FormCategory type = bpmProcExtendDefine.getGlobalForm().getType();
				if(FormCategory.INNER.equals(type)) {
					ProcBoDefine boDefine = bpmProcExtendDefine.getBoDefine();
					dataMode = boDefine.isSaveTable() ? "table" : "instance";
					bpmFormService.setFormOptions(ibpsTaskFinishCmd, bpmTaskPo.getProcDefId(), bpmTaskPo.getNodeId(), bpmProcInst);
				} else if(FormCategory.URL_LOAD.equals(type)) {
					dataMode = "pair";
				} else if(FormCategory.FRAME.equals(type)) {
					dataMode = "pk";
				}
				ibpsTaskFinishCmd.setDataMode(dataMode);
				ibpsTaskFinishCmd.setBusData(busData);
			}
			ibpsTaskFinishCmd.setBusinessKey(bpmProcInst.getBizKey());
			ibpsTaskFinishCmd.setInstId(bpmTaskPo.getProcInstId());
			boolean result = this.finishTask(ibpsTaskFinishCmd);
			// A false handler result aborts the batch with an exception instead of moving on to
			// the next task.
			if(!result) throw new BaseException("任务办理失败！");
			bpmCommonStatmentService.updataTimes(ibpsTaskFinishCmd.getApprovalOpinion(), ibpsTaskFinishCmd.getCurUser(), ibpsTaskFinishCmd.getActionName());
			// The command is read back from the context by instance id after finishTask. A
			// non-empty "rejectAfterExecutionId" transit value means the task was rejected to a
			// multi-instance node, whose state is then reset.
			ActionCmd actionCmd = BpmnContextUtil.getActionCmd(ibpsTaskFinishCmd.getInstId());
			Object rejectAfterExecutionId = actionCmd.getTransitVars("rejectAfterExecutionId");
            // 如果该变量有值则代表被驳回至多实例节点，重设多实例节点的状态
            if(rejectAfterExecutionId != null && StringUtil.isNotEmpty(rejectAfterExecutionId.toString())) {
                BpmExecUtil.multipleInstancesRejectAdjust(rejectAfterExecutionId.toString());
            }
			ibpsTaskFinishCmd.cleanVariables();
		}
		
	}
	
	/**
	 * <pre> 
	 * 描述：创建节点事件
	 * </pre>
	 * @param cmd
	 * @param state
	 * @return
	 */
	private static ApplicationEvent createDoNextEvent(IbpsTaskFinishCmd cmd, AopType state){
		// Wraps the command and the phase (PREV or POST) so that listeners of the event receive
		// both.
		DoNextModel model=new DoNextModel(cmd,state);
		return new DoNextEvent(model);
	}

	/**
	 * 添加任务。
	 *
	 * @param task
	 */
	public void create(BpmDelegateTask task) {
		// The converted task is cast to BpmTaskPo before it is stored, so the conversion must
		// yield that type.
		IBpmTask bpmTask = BpmUtil.convertTask(task);
		bpmTaskDomain.setData((BpmTaskPo)bpmTask);
		bpmTaskDomain.create();
	}


	/**
	 * 根据关联任务ID，删除相关任务
	 */
	public void remove(String relateTaskId) {
		// Removes every task tied to the given related task id.
		bpmTaskDomain.delByRelateTaskId(relateTaskId);
	}

	public void delegate(String taskId, String disignatePartyType, String disignatePartyIds, String agentType, String oId) throws Exception {
		
	}


	public void delegateMore(String taskId, List<Map> mapArr, String agentType, String oId, Map map) throws Exception {
		
	}

	public void endProcByTaskId(String taskId, String procDefId, String taskKey, String userId) throws Exception {
		IBpmTask task = bpmTaskRepository.get(taskId);
		String instId = task.getProcInstId();
		// 根目录流程实例ID
		String superInstId = bpmApproveRepository.getTopInstId(instId);
		// 主流程实例ID数组
		List<String> instIds = bpmApproveRepository.getListByInstId(superInstId);
		// 删除执行对象
		actExecutionDomain.delByInstList(bpmInstQueryDao.findInstIdsByIds(instIds));
		actExecutionDomain.delete(task.getBpmnInstId());
		// 删除实例审批数据。
		bpmTaskAssignDomain.delByInst(instIds);
		bpmTaskSignDomain.delByInst(instIds);
		bpmTaskDomain.delByInst(instIds);
		// 更新当前的流程实例状态为结束
		bpmInstDomain.updateStatusByBpmnInstanceId(task.getBpmnInstId(), ProcInstStatus.STATUS_MANUAL_END.getKey(), userId, "");
		// 流程日志状态。
		bpmApproveDomain.updStatusByWait(instId, null, NodeStatus.MANUAL_END.getKey(), userId);
		// 流程发起人ID字符串
		IBpmProcInst bpmInstPo = bpmInstRepository.get(superInstId);
		List<String> initiators = new ArrayList<String>();
		if (superInstId != null) {
			initiators.add(bpmInstPo.getCreateBy());
		}
	}
}

/*
 * Queries and edits task records and their candidate assignments. Lookups read BpmTaskPo rows
 * through the task repository and return them as IBpmTask through toTaskList. Assignment rows
 * become BpmIdentity values: an "employee" row is a user, and any other type is a party group that
 * keeps its type as the group type. getUserByTask and canAccessTask check the task owner before
 * these candidates. recover only checks that every next execution is an unhandled, unlocked user
 * or sign task, and convertTask builds a task record from an engine delegate task and its process
 * definition.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

/**
 * Each public method runs in its own Spring transaction.
 */
@Transactional
public class BpmTaskServiceImpl implements BpmTaskService {
	
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmIdentityExtractService bpmIdentityExtractService;
	@Resource
	private BpmIdentityConverter bpmIdentityConverter;
	
	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;
	@Resource
	private NatTaskService natTaskService;
	
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmExecSeqRepository bpmExecSeqRepository;
	
	@Override
	public IBpmTask getByTaskId(String taskId){
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		return bpmTaskRepository.get(taskId);
	}
	
	@Override
	public List<Map<String, String>> getUserByTask(String taskId) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if(StringUtil.isEmpty(taskId)) return result;
		IBpmTask task = bpmTaskRepository.get(taskId);
		if(task == null) return result;
		// 已经分配任务的拥有者
		if(!StringValidator.isZeroEmpty(task.getOwnerId())){
			Map<String, String> ownerMap = new HashMap<String, String>();
			ownerMap.put("id", task.getOwnerId());
			ownerMap.put("type", "employee");
			result.add(ownerMap);
		}
		else{
			List<BpmIdentity> candidates = getTaskAssginer(task.getId());
			result = bpmIdentityExtractService.extractUser(candidates);
		}
		return result;
	}

	public List<IBpmTask> getTaskByInstUser(String instId, String userId) {
		if(StringUtil.isEmpty(instId))throw new RuntimeException("流程实例ID为空！");
		if(StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");
		List<BpmTaskPo> dataPos = bpmTaskRepository.findByInstUser(instId, userId);
		return this.toTaskList(dataPos);
	}

	public List<IBpmTask> getAllTask(QueryFilter queryFilter) {
		List<BpmTaskPo> dataPos = bpmTaskRepository.query(queryFilter);
		return this.toTaskList(dataPos);
	}
	/**
	 * 转换为IBpmtask
	 * @param dataPos
	 * @return
	 */
	private List<IBpmTask> toTaskList(List<BpmTaskPo> dataPos){
		List<IBpmTask> tasks = new ArrayList<IBpmTask>();
		for(BpmTaskPo po:dataPos){
			tasks.add(po);
		}
		return tasks;
	}
	
	/**
	 * Access is granted first to the owner. After that, an "employee" assignment must match userId
	 * exactly, and any other assignment type matches when its executor is in userGroups. For
	 * example, an "org" row with executor o1 grants access when userGroups contains o1. With no
	 * match, the result is false.
	 */
	public boolean canAccessTask(String taskId, String userId, List<String> userGroups) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");
		IBpmTask task = bpmTaskRepository.get(taskId);
		if(task.getOwnerId().equals(userId)) {
			return true;
		}
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(taskId);
		for(BpmTaskAssignPo assign:assigns){
			String executor = assign.getExecutor();
			if("employee".equals(assign.getType())){
				if(userId.equals(executor)){
					return true;
				}
			}else{
				if(userGroups.contains(executor)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a po holding only the id and the lock user, without loading the stored task. Unlike
	 * the manager service's lock, it does not check whether someone already holds the lock.
	 */
	public void lockTask(String taskId, String userId) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");
		BpmTaskPo po = new BpmTaskPo();
		po.setId(taskId);
		po.setLockUser(userId);
		BpmTask bpmTask = this.bpmTaskRepository.newInstance(po);
		bpmTask.lock();
	}

	/**
	 * The bare po has no lock user, and only its id reaches unlock.
	 */
	public void unlockTask(String taskId) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		BpmTaskPo po = new BpmTaskPo();
		po.setId(taskId);
		BpmTask bpmTask = this.bpmTaskRepository.newInstance(po);
		bpmTask.unlock();
		
	}
	/**
	 * Follows the sequence links from this task's execution to each next execution and throws at
	 * the first one that fails a rule. The node must be a sign or user task, its status must be
	 * INIT, its task row must exist and the task must not be locked. Having no next execution also
	 * throws.
	 */
	public void recover(String instId, String taskId, String userId) {
		BpmExecPo execPo = bpmExecRepository.getByTaskId(taskId);
		List<BpmExecSeqPo> nextExecSeqList = bpmExecSeqRepository.findBySrcExecId(execPo.getId());
		if(BeanUtils.isNotEmpty(nextExecSeqList)){
			for(BpmExecSeqPo seq:nextExecSeqList)
			{
				BpmExecPo nextExec = bpmExecRepository.get(seq.getTargetExecId());
				if(!NodeType.SIGNTASK.getKey().equals(nextExec.getNodeType()) && !NodeType.USERTASK.getKey().equals(nextExec.getNodeType())){
					throw new BaseException("下一个节点不是会签或普通节点，无法撤回。");
				}
				if(BpmExecPo.EXEC_STATUS_INIT!=nextExec.getExecStatus()){
					throw new BaseException("下一个节点任务已被处理，无法撤回。");
				}
				BpmTaskPo nextTask = bpmTaskRepository.get(nextExec.getTaskId());
				if(BeanUtils.isEmpty(nextTask)){
					throw new BaseException("下一个节点任务已被处理，无法撤回。");
				}
				if(nextTask.getLockState() == BpmTaskPo.LOCK){
					throw new BaseException("下一个节点任务已被锁定，无法撤回。");
				}
			}
		}
		else{
			throw new BaseException("无后续任务，无法撤回。");
		}
	}


	public void assigTask(String taskId, String userId) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(StringUtil.isEmpty(userId))throw new RuntimeException("用户ID为空！");
		BpmTask bpmTask = bpmTaskRepository.load(taskId);
		bpmTask.assignTask(userId);
	}

	/**
	 * Arrays.asList wraps the array as a fixed-size list, which is passed to the identity
	 * converter.
	 */
	public void addAssginUsers(String taskId, String[] userIds) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(BeanUtils.isEmpty(userIds))throw new RuntimeException("候选人ID列表为空！");
		List<String> userIdList = Arrays.asList(userIds);
	
		List<BpmIdentity> candidates = bpmIdentityConverter.convertByUserIdList(userIdList);
		this.addAssginer(taskId, candidates);
	}

	public void addAssginer(String taskId, List<BpmIdentity> candidates) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		if(BeanUtils.isEmpty(candidates))throw new RuntimeException("候选人列表为空！");
		bpmTaskAssignDomain.addCandidate(taskId, candidates);
	}

	@Override
	public List<BpmIdentity> getTaskAssginer(String taskId) {
		if(StringUtil.isEmpty(taskId))throw new RuntimeException("任务ID为空！");
		List<BpmIdentity> result = new ArrayList<BpmIdentity>();
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository.getByTask(taskId);
		for(BpmTaskAssignPo assign:assigns){
			DefaultBpmIdentity identity = new DefaultBpmIdentity();
			if("employee".equals(assign.getType())){
				identity.setType("employee");//适配标准身份模型
			}else{
				identity.setType("party");
				identity.setGroupType(assign.getType());
			}
			identity.setId(assign.getExecutor());
			result.add(identity);
		}
		return result;
	}

	@Override
	public IBpmTask convertTask(BpmDelegateTask task) {
		// The record's id and taskId are both the engine task id, and the subject and instance id
		// come from the variables subject_ and instanceId_. The definition is found by the engine
		// definition id and supplies the definition id, key, name and type. The name falls back to
		// the task definition key when blank, and the status starts as NORMAL.
		String taskId = task.getId();
		String name = (String) task.getVariable("subject_");
		String instanceId = (String) task.getVariable("instanceId_");
		String actDefId = task.getBpmnDefId();
		// The definition service is fetched from the application context on each call instead of
		// being injected.
		BpmDefineService bpmService = AppUtil.getBean(BpmDefineService.class);
		BpmDefinePo bpmDefinition = (BpmDefinePo)bpmService.getByBpmnDefId(actDefId);
		BpmTaskPo data = new BpmTaskPo();
		data.setId(taskId);
		data.setSubject(name);
		data.setTaskId(taskId);
		data.setDueTime(task.getDueDate());

		data.setSuspendState(task.getSuspensionState());
		data.setExecId(task.getExecutionId());
		if(StringUtil.isNotEmpty(task.getName())){
			data.setName(task.getName());
		}else{
			data.setName(task.getTaskDefinitionKey());
		}
		data.setNodeId(task.getTaskDefinitionKey());
		data.setProcInstId(instanceId);
		data.setBpmnInstId(task.getProcessInstanceId());
		data.setPriority(task.getPriority());
		data.setProcDefId(bpmDefinition.getDefId());
		data.setProcDefKey(bpmDefinition.getDefKey());
		data.setProcDefName(bpmDefinition.getName());
		data.setStatus(TaskType.NORMAL.name());
		data.setBpmnDefId(actDefId);
		data.setTypeId(bpmDefinition.getTypeId());
		return data;
	}

	public void setTaskSkip(IBpmTask task, String taskNodeSkip) {
		BpmUtil.setTaskSkip(task, taskNodeSkip);
	}

	public IBpmTask getTaskId(String taskId) {
		return bpmTaskRepository.getTaskId(taskId);
	}

    public List<IBpmTask> queryByUser(String userId, Map<String,String> param, Page page) {
        return this.toTaskList(bpmTaskRepository.queryByUser(userId, param,page));
    }

    /**
     * Counts the rows that the paged query returns for these arguments, and returns 0 when that
     * list is null or empty.
     */
    public Integer countByUser(String userId, Map<String, String> param, Page page) {

        List<BpmTaskPo> taskPos= bpmTaskRepository.queryByUser(userId, param,page);
         if (BeanUtils.isNotEmpty(taskPos) ) {
             return taskPos.size();
         }
         return 0;
    }

    public String queryByUser(String userId, Map<String, String> param, QueryFilter queryFilter) {
		List<BpmTaskPo> list = bpmTaskRepository.queryByUser(userId, param,queryFilter);
		// Returns the list's toString form, so the caller gets one string built from the elements'
		// own toString output.
		return list.toString();
    }
}

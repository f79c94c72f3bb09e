/*
 * Works on operation-log records in two directions. The void build overloads fill display fields
 * on existing records: the operation type's label, the creator's full name and the process
 * definition name, falling back to the raw ids and logging a warning when the user or definition
 * lookup finds nothing. The overloads returning BpmOperLogPo create a new record from a process
 * instance or a task, with a fresh unique id, the current time and the operation type's key and
 * label. They return null when the instance or task is empty, and they only hand the record back
 * without storing it.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构建
 *
 */
public class BpmOperLogBuilder {
	private static final Logger logger = LoggerFactory.getLogger(BpmOperLogBuilder.class);

	/**
	 * 构建
	 * 
	 * @param modelList
	 */
	public static void build(List<BpmOperLogPo> modelList) {
		if (BeanUtils.isEmpty(modelList)) {
			return;
		}

		for (BpmOperLogPo model : modelList) {
			build(model);
		}

	}

	/**
	 * 构建
	 * 
	 * @param bpmOperLog
	 */
	public static void build(BpmOperLogPo bpmOperLog) {
		if (BeanUtils.isEmpty(bpmOperLog)) {
			return;
		}

		// The stored operType key is mapped back to its enum so that enum's value can serve as the
		// display name; a log built by the factory overloads with bpmOperType.getKey() resolves to
		// the same enum's getValue().
		BpmOperTypeEnum bpmOperType = BpmOperTypeEnum.fromKey(bpmOperLog.getOperType());
		bpmOperLog.setOperTypeName(bpmOperType.getValue());

		IPartyUserService userService = AppUtil.getBean(IPartyUserService.class);
		User user = DefaultPartyUserPo.fromJsonString2(userService.getByIdJson(bpmOperLog.getCreateBy()));
		// Falling back to createBy keeps the creator field filled with the raw user id when the
		// user cannot be resolved.
		if (BeanUtils.isEmpty(user)) {
			logger.warn("用户不存在或已被删除！");
			bpmOperLog.setCreator(bpmOperLog.getCreateBy());
		} else {
			bpmOperLog.setCreator(user.getFullname());
		}

		BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
		IBpmDefine procDef = bpmDefinitionService.getBpmDefinitionByDefId(bpmOperLog.getProcDefId());
		if (BeanUtils.isEmpty(procDef)) {
			logger.warn("流程定义不存在或已被删除！{}-{}-{}", new Object[] { bpmOperLog.getOperTypeName(), bpmOperLog.getProcDefId(), bpmOperLog.getProcDefKey() });
			// Likewise the definition id is put in the name field, so a missing definition still
			// shows its id.
			bpmOperLog.setProcDefName(bpmOperLog.getProcDefId());
		} else {
			bpmOperLog.setProcDefName(procDef.getName());
		}
	}

	public static BpmOperLogPo build(IBpmProcInst procInst, BpmOperTypeEnum bpmOperType, String createBy) {
		if (BeanUtils.isEmpty(procInst)) {
			return null;
		}

		BpmOperLogPo bpmOperLog = new BpmOperLogPo();
		bpmOperLog.setId(UniqueIdUtil.getId());
		bpmOperLog.setProcInstSubject(procInst.getSubject());
		bpmOperLog.setProcInstId(procInst.getId());
		bpmOperLog.setProcDefId(procInst.getProcDefId());
		bpmOperLog.setProcDefKey(procInst.getProcDefKey());
		// For instance-level operations both option and content hold the operation type's label,
		// and nodeId and taskId stay null because no task is involved.
		bpmOperLog.setOption(bpmOperType.getValue());
		bpmOperLog.setOperType(bpmOperType.getKey());
		bpmOperLog.setNodeId(null);
		bpmOperLog.setTaskId(null);
		bpmOperLog.setInterpose("N");
		bpmOperLog.setCreateTime(new Date());
		bpmOperLog.setCreateBy(createBy);
		bpmOperLog.setContent(bpmOperType.getValue());

		return bpmOperLog;
	}

	public static BpmOperLogPo build(final IBpmTask task, final TaskFinishCmd taskFinishCmd) {
		if (BeanUtils.isEmpty(task)) {
			return null;
		}

		// The finish command's action name selects the operation type. Option carries the approval
		// opinion instead of the type label, and interpose mirrors the command's flag as Y or N.
		BpmOperTypeEnum bpmOperType = BpmOperTypeEnum.fromKey(taskFinishCmd.getActionName());
		String interpose = "N";
		if (taskFinishCmd.isInterpose()) {
			interpose = "Y";
		}
		BpmOperLogPo bpmOperLog = new BpmOperLogPo();
		bpmOperLog.setId(UniqueIdUtil.getId());
		bpmOperLog.setProcInstSubject(task.getSubject());
		bpmOperLog.setProcInstId(task.getProcInstId());
		bpmOperLog.setProcDefId(task.getProcDefId());
		bpmOperLog.setProcDefKey(task.getProcDefKey());
		bpmOperLog.setOption(taskFinishCmd.getApprovalOpinion());
		bpmOperLog.setOperType(bpmOperType.getKey());
		bpmOperLog.setNodeId(task.getNodeId());
		bpmOperLog.setTaskId(task.getId());
		bpmOperLog.setInterpose(interpose);
		bpmOperLog.setCreateTime(new Date());
		bpmOperLog.setCreateBy(taskFinishCmd.getCurUser());
		bpmOperLog.setContent(bpmOperType.getValue());
		return bpmOperLog;
	}

	public static BpmOperLogPo build(final IBpmTask task, final BpmOperTypeEnum bpmOperType, String createBy) {
		if (BeanUtils.isEmpty(task)) {
			return null;
		}

		// This overload records N for interpose without checking whether the user is a candidate.
		String interpose = "N";
		BpmOperLogPo bpmOperLog = new BpmOperLogPo();
		bpmOperLog.setId(UniqueIdUtil.getId());
		bpmOperLog.setProcInstSubject(task.getSubject());
		bpmOperLog.setProcInstId(task.getProcInstId());
		bpmOperLog.setProcDefId(task.getProcDefId());
		bpmOperLog.setProcDefKey(task.getProcDefKey());
		bpmOperLog.setOption(bpmOperType.getValue());
		bpmOperLog.setOperType(bpmOperType.getKey());
		bpmOperLog.setNodeId(task.getNodeId());
		bpmOperLog.setTaskId(task.getId());
		bpmOperLog.setInterpose(interpose);
		bpmOperLog.setCreateTime(new Date());
		bpmOperLog.setCreateBy(createBy);
		bpmOperLog.setContent(bpmOperType.getValue());
		return bpmOperLog;
	}

	public static BpmOperLogPo build(final IBpmTask task, final BpmOperTypeEnum bpmOperType, String option, String createBy) {
		if (BeanUtils.isEmpty(task)) {
			return null;
		}

		String interpose = "N";

		/**
		 * 不是候选任务就设为插队
		 */
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		// A user who is not a candidate for the task is recorded with interpose Y; candidates keep
		// N.
		if (!bpmTaskRepository.isCandidate(task.getId(), createBy)) {
			interpose = "Y";
		}
		BpmOperLogPo bpmOperLog = new BpmOperLogPo();
		bpmOperLog.setId(UniqueIdUtil.getId());
		bpmOperLog.setProcInstSubject(task.getSubject());
		bpmOperLog.setProcInstId(task.getProcInstId());
		bpmOperLog.setProcDefId(task.getProcDefId());
		bpmOperLog.setProcDefKey(task.getProcDefKey());
		// Here option is the caller's text, while content still holds the type label.
		bpmOperLog.setOption(option);
		bpmOperLog.setOperType(bpmOperType.getKey());
		bpmOperLog.setNodeId(task.getNodeId());
		bpmOperLog.setTaskId(task.getId());
		bpmOperLog.setInterpose(interpose);
		bpmOperLog.setCreateTime(new Date());
		bpmOperLog.setCreateBy(createBy);
		bpmOperLog.setContent(bpmOperType.getValue());
		return bpmOperLog;
	}

}

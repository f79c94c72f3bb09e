/*
 * Deletes, updates and logs process instance records through the injected DAOs and repositories.
 * Removing an instance first climbs to its top-level instance and collects the instance ids under
 * it. It then deletes approvals, candidates, tasks, signs, reassignments and instance rows, and
 * finally the engine executions. Status changes to suspended or running queue an operation log on
 * a background thread, while other statuses are updated without a log. Methods that use getId() or
 * getData() need the id or data set on this prototype-scoped object first.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * Description： 流程实例 业务实体定义
 * </pre>
 */
@Transactional
@Scope("prototype")
public class BpmInst extends AbstractDomain<String, BpmInstPo> {

	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmInstRepository bpmInstRepository;

	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;

	@Resource
	private BpmInstQueryDao bpmInstQueryDao;

	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;

	@Resource
	private ActExecution actExecutionDomain;

	@Resource
	private BpmApprove bpmApproveDomain;

	@Resource
	private BpmTaskAssign bpmTaskAssignDomain;

	@Resource
	private BpmTask bpmTaskDomain;

	@Resource
	private BpmTaskSign bpmTaskSignDomain;

	@Override
	protected void init() {
		// Registers the instance DAO as the base DAO, so inherited delete and update act on
		// instance rows.
		setDao(this.bpmInstDao);
	}

	@Override
	public void remove() {
		this.remove(getId());
	}

	/**
	 * 删除流程实例
	 *
	 * @param instId
	 */
	public void remove(String instId) {
		// An id with no record returns silently, so repeated removal of the same id is a no-op.
		BpmInstPo bpmInstPo = this.bpmInstQueryDao.get(instId);
		if (bpmInstPo == null) return;
		// A draft is deleted as a single row; none of the tree, engine or related-data deletion
		// runs for it.
		if (ProcInstStatus.STATUS_DRAFT.getKey().equals(bpmInstPo.getStatus())) {
			super.delete(instId);
			return;
		}
		// Removal from any instance in a tree starts at its top-level instance, so the whole tree
		// is deleted together.
		IBpmProcInst rootBpmProcInst = bpmInstRepository.getTopBpmProcInst(instId);
		
		String rootId = rootBpmProcInst.getId();
		
		List<String> mainInstIds = this.bpmInstRepository.findIdsByParentId(rootId, true);
		
		List<String> bpmnInstIds = this.bpmInstQueryDao.findInstIdsByIds(mainInstIds);
		
		// Throws before anything is deleted when none of the collected ids maps to an engine
		// instance id; the message lists the ids.
		if(BeanUtils.isEmpty(bpmnInstIds)){
			throw new RuntimeException("流程实例数据查找数据失败！数据="+Arrays.toString(mainInstIds.toArray()));
		}
		//删除流程相关数据（相关任务，任务候选人等）
		this.deleteRelatedData(mainInstIds);
		// 删除引擎实例
		this.actExecutionDomain.delByInstList(bpmnInstIds);
		// The top-level engine instance is deleted on its own after the list of engine instances.
		String bpmnInstId = rootBpmProcInst.getBpmnInstId();
		this.actExecutionDomain.delete(bpmnInstId);
	}

	/**
	 *删除的实例、任务、任务候选人等关联的数据
	 *
	 * @param instIds
	 */
	private void deleteRelatedData(List<String> instIds){
		// 删除流程的意见数据
		bpmApproveDomain.delByInstList(instIds);

		// 删除任务候选人
		bpmTaskAssignDomain.delByInst(instIds);

		// 删除任务
		bpmTaskDomain.delByInst(instIds);

		// 删除任务会签
		bpmTaskSignDomain.delByInst(instIds);
		
		// A new reassignment domain object is taken from its repository, and its own init supplies
		// the DAOs that delByInst needs.
		BpmTaskChange bpmTaskChange = bpmTaskChangeRepository.newInstance();
		//删除任务改派
		bpmTaskChange.delByInst(instIds);

		//删除流程实例
		for(String id:instIds){
			// Instance rows are deleted last, after every dependent row above.
			super.delete(id);
		}
	}


	@Override
	public void update() {
		BpmInstPo bpmInst = getData();
		// 如果状态为已结束，不在移除对应的执行堆栈
		String status = bpmInst.getStatus();
		// Both branches call super.update(), so the status does not change what is written.
		if (ProcInstStatus.STATUS_END.getKey().equals(status) || ProcInstStatus.STATUS_MANUAL_END.getKey().equals(status)) {
			super.update();
		} else {
			super.update();
		}
	}

	/**
	 * 根据执行实例ID更新状态
	 *
	 * @param bpmnInstId
	 *                流程实例ID
	 * @param status
	 *                状态
	 */
	public void updateStatusByBpmnInstanceId(String bpmnInstId, String status) {
		// Unlike the four-argument overload, this one writes no operation log.
		bpmInstDao.updateStatusByInstId(bpmnInstId, status);
	}

	/**
	 * 根据流程实例ID更新状态
	 *
	 * @param status
	 */
	public void updateStatusByInstanceId(String status) {
		// Uses the id already set on this object.
		String instId = getId();
		bpmInstDao.updateStatusById(instId, status);
	}

	/**
	 * 根据执行实例ID更新状态
	 *
	 * @param bpmnInstId
	 *                流程实例ID
	 * @param status
	 *                状态
	 */
	public void updateStatusByBpmnInstanceId(String bpmnInstId, String status, String userId, String bizDesc) {
		bpmInstDao.updateStatusByInstId(bpmnInstId, status);
		// The log is built after the update, from the record reloaded by engine instance id.
		logStatusChange(status, userId, bizDesc, bpmnInstId);
	}

	/**
	 * 根据流程实例ID更新状态
	 *
	 * @param status
	 */
	public void updateStatusByInstanceId(String status, String userId, String bizDesc) {
		String instId = getId();
		bpmInstDao.updateStatusById(instId, status);
		// getData() must be loaded, because the log is looked up by its engine instance id.
		logStatusChange(status, userId, bizDesc, getData().getBpmnInstId());
	}

	private void logStatusChange(String status, String userId, String bizDesc, String bpmnInstId) {
		// Only suspend and resume produce a log; for example, an ended status returns here with no
		// log.
		BpmOperTypeEnum operType = null;
		if (ProcInstStatus.STATUS_SUSPEND.getKey().equals(status)) {
			operType = BpmOperTypeEnum.SUSPEND;
		} else if (ProcInstStatus.STATUS_RUNNING.getKey().equals(status)) {
			operType = BpmOperTypeEnum.RECOVER;
		} else {
			return;
		}

		// Reloads the instance by engine id, so the log reflects the row just updated.
		BpmInstPo bpmInst = bpmInstRepository.getByInstId(bpmnInstId);

		BpmOperLogPo operLog = BpmOperLogBuilder.build(bpmInst, operType, userId);

		// A business description is appended in brackets, so content "X" with bizDesc "reason"
		// becomes "X(reason)". The log is then written on a background thread, outside this call.
		if (StringUtil.isNotBlank(bizDesc)) {
			operLog.setContent(operLog.getContent() + "(" + bizDesc + ")");
		}

		//add log
		ThreadUtil.execute(3, new BpmOperLogThread(operLog));
	}

	/**
	 * 根据defkey更新禁用状态
	 * @param defKey
	 * @param forbiddenValue
	 */
	public void updForbiddenByDefKey(String defKey, Integer forbiddenValue){
		// Updates every instance of the given definition key at once, with no per-instance log.
		bpmInstDao.updateForbiddenByDefKey(defKey, forbiddenValue);
	}

	/**
	 * 根据实例ID更新禁用状态
	 *
	 * @param forbiddenValue
	 */
	public void updForbiddenByInstId(Integer forbiddenValue) {
		String instId = getId();
		bpmInstDao.updateForbiddenByInstId(instId, forbiddenValue);
	}

	/**
	 * 通过流程KEY删除测试实例
	 * @param defKey
	 */
	public void removeTestInstByDefKey(String defKey){
		// Each instance this query returns is removed with remove(String), which takes its whole
		// tree.
		List<BpmInstPo> list = this.bpmInstQueryDao.findByDefKeyFormal(defKey, "N");
		for(BpmInstPo po:list){
			//删除对应实例，实例的对应的所有活动以及对应记录全部删除
			this.remove(po.getId());
		}
	}
	/**
	 * 批量删除流程实例
	 *
	 * @param instIds
	 */
	public void removeByIds(String[] instIds) {
		// A null or empty array does nothing.
		if(BeanUtils.isEmpty(instIds)){
			return;
		}
		
		for(String instId:instIds){
			// Each id is expanded to its whole root tree. An id whose tree an earlier id already
			// removed is passed over, as remove(String) does.
			if (this.bpmInstQueryDao.get(instId) == null) continue;
			IBpmProcInst rootBpmProcInst = this.bpmInstRepository.getTopBpmProcInst(instId);
			String rootId = rootBpmProcInst.getId();
			
			List<String> mainInstIds = this.bpmInstRepository.findIdsByParentId(rootId, true);
			
			// This path has no empty-result check, and it deletes engine executions before related
			// data, the reverse of remove(String).
			List<String> bpmnInstIds = this.bpmInstQueryDao.findInstIdsByIds(mainInstIds);

			
			// 删除引擎实例
			this.actExecutionDomain.delByInstList(bpmnInstIds);
			String bpmnInstId = rootBpmProcInst.getBpmnInstId();
			this.actExecutionDomain.delete(bpmnInstId);
			
			
			//删除流程相关数据（相关任务，任务候选人等）
			this.deleteRelatedData(mainInstIds);
		}
	}


	/**
	 * 创建流程实例的历史数据。
	 *
	 * @param instId
	 */
	public void createHistory(String instId) {
		// A history copy is made only when the instance exists; an unknown id does nothing.
		BpmInstPo po = this.bpmInstQueryDao.get(instId);
		if (BeanUtils.isNotEmpty(po)) {
			this.bpmInstDao.createHistory(po);
		}
	}

	public void update(BpmInstPo po){
		// Writes the given record directly and ignores the data held by this object.
		this.bpmInstDao.update(po);
	}
}

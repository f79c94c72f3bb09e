/*
 * Domain object that removes execution-table rows, either for whole process instances or below a
 * node of a root instance. delByInstList deletes runtime rows in a fixed order: variables,
 * candidates, tasks, event subscriptions, then executions one id at a time, and finally the
 * history tables. Before the execution deletes, collectExecIdsToDelete recursively widens the
 * instance list with nested execution ids. init hands actExecutionDao to AbstractDomain as its
 * DAO.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 执行控制表
 * <br>
 */
@Transactional
@Scope("prototype")
public class ActExecution extends AbstractDomain<String, ActExecutionPo>{

	@Resource
	private ActExecutionQueryDao actExecutionQueryDao;
	@Resource
	private ActExecutionDao actExecutionDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private BpmExecRepository bpmExecRepository;
	
	@Override
	protected void init() {
		setDao(actExecutionDao);
	}

	
	/**
	 * 根据流程实例列表批量删除流程实例相关数据。
	 * @param instIds 流程实例列表
	 */
	public void delByInstList(List<String> instIds){
		// Null or empty input returns before any delete runs.
		if (BeanUtils.isEmpty(instIds)) return;
		//1.删除实例数据
		//1.1.删除变量
		actExecutionDao.delVarsByInstList(instIds);
		
		//1.2.删除候选列表
		actExecutionDao.delCandidateByInstList(instIds);
		
		//1.3.删除任务列表。
		actExecutionDao.delTaskByByInstList(instIds);
		
		//1.4.删除事件订阅列表。
		actExecutionDao.delEventSubByInstList(instIds);
		
		//1.5.删除执行列表。
		List<String> execIds = this.collectExecIdsToDelete(instIds);
		// collectExecIdsToDelete returns instIds itself, changed in place. After this call the
		// caller's list also holds every nested execution id, in descending string order. The
		// history deletes below receive that widened list.
		if (BeanUtils.isNotEmpty(execIds)) {
			for (String execId : execIds) {
				actExecutionDao.delete(execId);
			}
		}
		
		//2.删除历史数据
		//2.1.删除历史参数列表。
		actExecutionDao.delHiVarByInstList(instIds);
		
		//2.2.删除历史参与者列表。	
		actExecutionDao.delHiCandidateByInstList(instIds);
		
		//2.3.删除历史任务列表。
		actExecutionDao.delHiTaskByInstList(instIds);
		
		//2.4.删除历史节点实例。
		actExecutionDao.delHiActInstByInstList(instIds);
		
		//2.5.删除历史流程实例。
		actExecutionDao.delHiProcinstByInstList(instIds);
	}
	
	/**
	 * 收集执行ID用于删除。
	 * @param instIds
	 */
	private List<String> collectExecIdsToDelete(List<String> instIds){
		// Empty input ends the recursion with null, which the caller treats as nothing to merge.
		if(BeanUtils.isEmpty(instIds)) return null;
		List<String> execIds = actExecutionQueryDao.getByInstList(instIds);
		if(BeanUtils.isNotEmpty(execIds)){
			// Dropping ids already in hand keeps the recursion from revisiting them, so it stops
			// once a query yields nothing new.
			execIds.removeAll(instIds);
		}
		List<String> resIds = collectExecIdsToDelete(execIds);
		if(BeanUtils.isNotEmpty(resIds)){
			// Removing before adding merges without duplicates. For example, if [1] yields [1,2]
			// and [2] yields [2,3], the nested calls return [3], then [3,2], then [3,2,1].
			instIds.removeAll(resIds);
			instIds.addAll(resIds);
		}
		// Sorting ascending and then reversing gives descending string order, so "9" comes before
		// "10".
		Collections.sort(instIds);
		Collections.reverse(instIds);
		return instIds;
	}
	
	/**
	 * 删除执行实例数据
	 * @param rootInstId
	 * @param eventId
	 * @param instId
	 */
	public void delByInstIdExecNodeId(String rootInstId, String eventId, String instId) {
		BpmInstPo rootInst = bpmInstQueryDao.get(rootInstId);
		// When either the root instance or the matching node ids are missing, the method returns
		// without deleting.
		if(BeanUtils.isEmpty(rootInst)) return;
		//根据节点查找待删除的执行节点
		List<String> nodeIds = bpmExecRepository.findBehandNodeIds(rootInstId, eventId, true);
		if(BeanUtils.isEmpty(nodeIds))return;
		
		// The delete is keyed on the root's getBpmnInstId value rather than on rootInstId itself.
		actExecutionDao.delByInstIdExecNodeId(rootInst.getBpmnInstId(), nodeIds, instId);
	}
}

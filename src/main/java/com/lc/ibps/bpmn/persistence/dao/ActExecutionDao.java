package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import java.util.List;

/**
 * <pre>
 * 描述：ACT_RU_EXECUTION 及按流程实例删除引擎运行、历史数据的接口。
 * 参数instIds均为引擎流程实例ID。
 * </pre>
 */
public interface ActExecutionDao extends IDao<String, ActExecutionPo> {

	/**
	 * 多实例驳回调整：删除流程实例除根执行外的执行及其变量。
	 * @param procInstId
	 */
	void multipleInstancesRejectAdjust(String procInstId);

	/** 删除变量（ACT_RU_VARIABLE） */
	void delVarsByInstList(List<String> instIds);

	/** 删除候选人（ACT_RU_IDENTITYLINK） */
	void delCandidateByInstList(List<String> instIds);

	/** 删除任务（ACT_RU_TASK） */
	void delTaskByByInstList(List<String> instIds);

	/** 删除事件订阅（ACT_RU_EVENT_SUBSCR） */
	void delEventSubByInstList(List<String> instIds);

	/** 删除历史变量（ACT_HI_VARINST） */
	void delHiVarByInstList(List<String> instIds);

	/** 删除历史参与者（ACT_HI_IDENTITYLINK） */
	void delHiCandidateByInstList(List<String> instIds);

	/** 删除历史任务（ACT_HI_TASKINST） */
	void delHiTaskByInstList(List<String> instIds);

	/** 删除历史节点实例（ACT_HI_ACTINST） */
	void delHiActInstByInstList(List<String> instIds);

	/** 删除历史流程实例（ACT_HI_PROCINST） */
	void delHiProcinstByInstList(List<String> instIds);

	/**
	 * 删除引擎流程实例在这些节点上的执行，执行ID为instId的除外。
	 * @param bpmnInstId 引擎流程实例ID
	 * @param nodeIds 节点ID
	 * @param instId 保留的执行ID
	 */
	void delByInstIdExecNodeId(String bpmnInstId, List<String> nodeIds, String instId);
}

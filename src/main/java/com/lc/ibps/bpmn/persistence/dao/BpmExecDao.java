package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * Status arguments here and in BpmExecQueryDao are Short, so int literals need a cast to compile,
 * e.g. (short) 1.
 */
public interface BpmExecDao extends IDao<String,BpmExecPo> {
	/**
	 * 已完成的流程执行路径，若再次执行到本节点路径则需要将已存在的路径从运行表ACT_RU_EXECUTION移除。 
	 * @param instId
	 * @param nodeIds
	 * @param notIncludeExecuteIds
	 */
	public void removeActRuExecution(String instId, List<String> nodeIds, String notIncludeExecuteIds);

	/**
	 * 根据IDs批量删除
	 * 
	 * @param ids
	 */	
	public void removeByIds(List<String> ids);
	
	/**
	 * 取消流程路径开启
	 * @param instId
	 * @param nodeId
	 * @param status
	 */
	void cancelExec(String instId, String nodeId, Short status);
	
	/**
	 * 将子流程实例修改为完成
	 * @param parentInstId
	 * @param instId
	 */
	public void updateByParentInstId(String parentInstId, String instId);
}

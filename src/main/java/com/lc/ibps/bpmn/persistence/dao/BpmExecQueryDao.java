package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * Read side of BpmExecDao. The two getByTaskId overloads differ only by the Short status filter;
 * the task-ID-only form applies no status check.
 */
public interface BpmExecQueryDao extends IQueryDao<String,BpmExecPo> {
	
	BpmExecPo getInit(String instId);
	
	/**
	 * 根据任务ID获取
	 * 
	 * @param taskId
	 * @return
	 */
	public BpmExecPo getByTaskId(String taskId);
	
	/**
	 * 根据任务ID和状态过滤
	 * 
	 * @param taskId
	 * @param status
	 * @return
	 */
	public BpmExecPo getByTaskId(String taskId, Short status);
	
	/**
	 * 按流程实例Id和状态来找路径
	 * @param instId
	 * @param status
	 * @return
	 */
	public List<BpmExecPo> findByInstStatus(String instId,Short status);
	
	/**
	 * 根据流程实例Id、节点Id和状态来找路径
	 * @param instId
	 * @param nodeId
	 * @param status
	 * @return
	 */
	public List<BpmExecPo> findByInstNodeStatus(String instId,String nodeId, Short status);
	
	/**
	 * 根据父路径ID找路径
	 * 
	 * @param parentId
	 * @return
	 */
	public List<BpmExecPo> findByPId(String parentId);
	
	/**
	 * 按流程实例ID和父亲ID不为0来找记录
	 * 
	 * @param instId
	 * @return
	 */
	public List<BpmExecPo> findByInstNotZero(String instId);
}

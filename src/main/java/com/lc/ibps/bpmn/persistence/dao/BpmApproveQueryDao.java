package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * 任务审批信息接口
 */
public interface BpmApproveQueryDao extends IQueryDao<String,BpmApprovePo> {
	
	/**
	 * 通过任务ID和用户Id获取唯一流程审批记录。
	 * @param taskId
	 * @param userId
	 * @return
	 */
	public BpmApprovePo getByTaskId(String taskId, String userId);
	
	/**
	 * 根据流程实例Id列获得审批信息
	 * @param instIds
	 * @return
	 */
	List<BpmApprovePo> getByInstIds(List<String> instIds);
	
	/**
	 * 根据流程实例Id获得子流程列表
	 * @param supInstId
	 * @return
	 */
	List<String> getBySupInstId(String supInstId);
	
	/**
	 * 根据流程实例Id获得直接父节点实例
	 * @param instId
	 * @return
	 */
	public String getSupInstByInstId(String instId);
	
	/**
	 * 根据实例获得节点待办审批数据
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	public List<BpmApprovePo> getListByInstNodeId(String instId,String nodeId);
	
	/**
	 * 根据实例列表获得待办审批数据
	 * @param instIds
	 * @return
	 */
	public List<BpmApprovePo> getByInstIdsAndWait(List<String> instIds);
	
	/**
	 * 查询节点的历史审批记录。
	 * @param instId
	 * @return
	 */
	public List<BpmApprovePo> queryHistorys(String instId);
	
	/**
	 * 根据流程实例ID和节点ID获取审批记录。
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	public List<BpmApprovePo> getByInstNodeId(String instId, String nodeId);
	
	/**
	 * 根据流程实例ID、节点ID和接收人ID返回一条审批记录。
	 * @param instId
	 * @param nodeId
	 * @param receiverId
	 * @return
	 */
	public BpmApprovePo getByInstNodeId(String instId, String nodeId, String receiverId);

	/**
	 * 根据实例ID，节点ID，查询审批信息
	 * @param instId
	 * @param nodeId
	 * @param isMutiSign 是否为会签
	 * @return
	 */
	public List<BpmApprovePo> findByInstNodeId(String instId,String nodeId,boolean isMutiSign);
	
	
	/**
	 * 按任务实例ID，节点ID，查询审批历史信息
	 * @param instId
	 * @param nodeId
	 * @param isMutiSign 是否为会签
	 * @return
	 */
	public List<BpmApprovePo> findHisByInstNodeId(String instId,String nodeId,boolean isMutiSign);
	
	/**
	 * 按父流程实例ID 和子流程定义ID 找审批信息
	 * @param pinstId
	 * @param defId
	 * @return
	 */
	public List<BpmApprovePo> findByPinstDefId(String pinstId,String defId);
	
	/**
	 * 按父流程实例ID 和子流程定义ID 找审批历史信息
	 * @param pinstId
	 * @param defId
	 * @return
	 */
	public List<BpmApprovePo> findHisByPinstDefId(String pinstId,String defId);
	
	/**
	 * 按过滤条件查询已办审批记录
	 * @param queryFilter
	 * @return
	 */
	public List<BpmApprovePo> queryHandled(QueryFilter queryFilter);
}

package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * 任务审批信息接口
 */
public interface BpmApproveDao extends IDao<String,BpmApprovePo> {
	
	/**
	 * 归档历史数据
	 */
	public void archiveHistory(String instId);
	
	/**
	 * 根据流程实例ID批量删除审批信息
	 * @param instIds
	 */
	public void delByInstList(List<String> instIds);
	
	/**
	 * 更新待办任务的状态
	 * @param instId
	 * @param nodeId
	 * @param status
	 * @param userId
	 */
	public void updStatusByWait(String instId, String nodeId, String status, String userId);
	
	/**
	 * 根据流程实例列表更新待办任务的状态。
	 * <p>
	 * 	在流程实例终止后，审批表中相应的待办任务的状态
	 * </p>
	 * @param instIds
	 * @param nodeStatus
	 */
	public void updStatusByInstList(List<String> instIds, NodeStatus nodeStatus);
	
	/**
	 * 通过流程实例ID删除审批信息
	 * @param instId
	 */
	public void delByInstId(String instId);
}

package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

/**
 * 流程实例数据接口
 *
 */
public interface BpmInstDao extends IDao<String,BpmInstPo> {
	/**
	 * 创建历史流程数据
	 * 
	 * @param inst
	 */
	void createHistory(BpmInstPo inst);

	/**
	 * 更新历史流程数据
	 * 
	 * @param inst
	 */
	void updateHistory(BpmInstPo inst);
	
	/**
	 * 根据流程实例ID更新状态
	 * 
	 * @param id
	 * @param status
	 */
	void updateStatusById(String id, String status);
	
	/**
	 * 根据流程实例ID更新状态
	 * 
	 * @param instId
	 * @param status
	 */
	void updateStatusByInstId(String instId, String status);
	
	/**
	 * 根据defKey更新禁止查看标志
	 * 
	 * @param defKey
	 * @param forbidden
	 */
	void updateForbiddenByDefKey(String defKey, Integer forbidden);
	
	/**
	 * 根据流程实例ID更新禁止查看标志
	 * 
	 * @param instId
	 * @param forbidden
	 */
	void updateForbiddenByInstId(String instId, Integer forbidden);
}

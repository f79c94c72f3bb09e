package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import java.util.List;

/**
 * <pre>
 *  
 * 描述：ACT_RU_EXECUTION 数据访问接口
 * </pre>
 */
public interface ActExecutionQueryDao extends IQueryDao<String, ActExecutionPo>{
	
	/**
	 * 查询子流程ID
	 * @param superId
	 * @return
	 */
	public List<String> getBySuperId(String superId);
	
	/**
	 * 查询子流程ID
	 * @param parentId
	 * @return
	 */
	public List<String> getByParentId(String parentId);
	
	/**
	 * 查询子流程ID
	 * @param instList
	 * @return
	 */
	public List<String> getByInstList(List<String>  instList);
	
}

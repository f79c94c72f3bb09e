package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import java.util.List;
import java.util.Map;

/**
 * 流程定义管理员分配表接口
 */
public interface BpmAuthDefQueryDao extends IQueryDao<String,BpmAuthDefPo> {
	
	/**
	 * 根据ID获取流程定义权限
	 */
	public List<BpmAuthDefPo> findByAuthId(String authId);
	
	/**
	 * 判断用户是否拥有流程定义范围的权限
	 */
	public List<BpmAuthDefPo> findByUserIdFilter(Map<String,Object> params);
	
	/**
	 * 根据authId和defKey查找业务流程
	 */
	public List<BpmAuthDefPo> findByAuthIdDefKey(String authId,String defKey);

}

package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

/**
 * 流程定义管理员分配表接口
 */
public interface BpmAuthDefDao extends IDao<String,BpmAuthDefPo> {
	
	/**
	 * 根据ID删除流程定义权限
	 */
	public void delByAuthId(String authId);

}

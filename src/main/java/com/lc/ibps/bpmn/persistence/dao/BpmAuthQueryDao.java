package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import java.util.List;

/**
 * 流程管理员分配表接口
 */
public interface BpmAuthQueryDao extends IQueryDao<String,BpmAuthPo> {
	
	/**
	 * 查询遇到分类Key包含有某个条件的数据
	 */
	public List<BpmAuthPo> findByDefKey(String defKey);
}

/*
 * Write-side access to process operation log entries; it adds only the namespace, the fully
 * qualified name of BpmOperLogPo, to the inherited MyBatis DAO.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作记录 数据访问层实现
 * </pre>
 */
@Repository
public class BpmOperLogDaoImpl extends MyBatisDaoImpl<String,BpmOperLogPo> implements BpmOperLogDao{
	/**
	 * 获取NameSpace
	 * 
	 * @return
	 */
	public String getNamespace() {
		return BpmOperLogPo.class.getName();
	}
}

/*
 * Read-side access to process operation log entries; it adds only the namespace, the fully
 * qualified name of BpmOperLogPo, to the inherited MyBatis query DAO.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre>
 * 描述：流程操作记录 数据访问层实现
 * </pre>
 */
@Repository
public class BpmOperLogQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmOperLogPo> implements BpmOperLogQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmOperLogPo.class.getName();
	}

}

/*
 * Read-side access to process operation notifications; it adds only the namespace, the fully
 * qualified name of BpmOperNotifyPo, to the inherited MyBatis query DAO.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作通知 数据访问层实现
 * </pre>
*/
@Repository
public class BpmOperNotifyQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmOperNotifyPo> implements BpmOperNotifyQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmOperNotifyPo.class.getName();
	}
}

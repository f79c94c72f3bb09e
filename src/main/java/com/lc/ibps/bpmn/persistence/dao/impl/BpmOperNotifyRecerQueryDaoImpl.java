/*
 * Read-side lookups of notification receivers, either by one notification id alone or by a
 * notification and receiver pair.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作通知接收人  数据访问层实现
 * </pre>
*/
@Repository
public class BpmOperNotifyRecerQueryDaoImpl extends MyBatisQueryDaoImpl<String,BpmOperNotifyRecerPo> implements BpmOperNotifyRecerQueryDao{

	
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmOperNotifyRecerPo.class.getName();
	}

	@Override
	public List<BpmOperNotifyRecerPo> findByMainId(String mainId) {
		// mainId is the same key that the write side's deleteByMainId uses for the notification
		// id.
		return this.findByKey("findByMainId", b().a("mainId", mainId).p());
	}

	@Override
	public List<BpmOperNotifyRecerPo> findByMainIdRecId(String notifyId, String receiverId) {
		// Despite the method name, the keys sent are notifyId and receiverId, the same pair the
		// read update uses.
		return this.findByKey("findByMainIdRecId", b().a("notifyId", notifyId)
				.a("receiverId", receiverId)
				.p());
	}
}

/*
 * Write-side access to receivers of process operation notifications: removal of receiver rows by
 * notification id, and marking one receiver's notification as read.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程操作通知接收人  数据访问层实现
 * </pre>
*/
@Repository
public class BpmOperNotifyRecerDaoImpl extends MyBatisDaoImpl<String,BpmOperNotifyRecerPo> implements BpmOperNotifyRecerDao{
	/**
	 * 获取NameSpace
	 * @return
	 */
	public String getNamespace(){
		return BpmOperNotifyRecerPo.class.getName();
	}

	@Override
	public void deleteByMainId(String notifyId) {
		// The notification id goes under the key mainId, not notifyId.
		this.deleteByKey("deleteByMainId", b().a("mainId", notifyId).p());
	}

	@Override
	public void read(String notifyId, String receiverId) {
		// The update time is taken from the clock at call time and the read flag is the literal Y;
		// the update is keyed by notifyId and receiverId.
		this.updateByKey("read", b().a("updateTime", new Date())
				.a("isRead", "Y")
				.a("notifyId", notifyId)
				.a("receiverId", receiverId)
				.p());
	}

}

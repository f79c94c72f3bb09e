package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

/**
 * 流程操作通知接收人 数据访问接口
 */
public interface BpmOperNotifyRecerDao extends IDao<String, BpmOperNotifyRecerPo> {

	/**
	 * 删除一条通知的所有接收人。
	 */
	void deleteByMainId(String notifyId);

	/**
	 * 把接收人的通知标为已读。
	 */
	void read(String notifyId, String receiverId);
}

/*
 * Reads notification receiver rows, either all rows of one notification or one receiver's rows.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

/**
 * 流程操作通知接收人 数据访问接口
 */
public interface BpmOperNotifyRecerQueryDao extends IQueryDao<String, BpmOperNotifyRecerPo> {

	/**
	 * Keyed by the notification id that BpmOperNotifyRecerDao.deleteByMainId also takes.
	 */
	List<BpmOperNotifyRecerPo> findByMainId(String mainId);

	/**
	 * 一条通知中某个接收人的记录。
	 */
	List<BpmOperNotifyRecerPo> findByMainIdRecId(String notifyId, String receiverId);
}

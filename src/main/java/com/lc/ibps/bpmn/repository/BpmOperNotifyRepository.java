/*
 * Declares the repository contract for BpmOperNotify records with String ids, adding a cascading
 * load by id and a read-state query for one notify and user.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;

public interface BpmOperNotifyRepository extends IRepository<String, BpmOperNotifyPo,BpmOperNotify>{

	/**
	 * 返回带级联的实体
	 * @param id
	 * @return
	 */
	BpmOperNotifyPo loadCascade(String id);
	/**
	 * The read state comes back as a String, not a boolean, and the interface does not fix which
	 * text values mean read.
	 */
	String isRead(String notifyId,String userId);
}

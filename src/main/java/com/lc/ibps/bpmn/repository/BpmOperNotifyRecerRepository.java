/*
 * Declares the repository contract for BpmOperNotifyRecer records with String ids, adding one
 * lookup that returns the PO rows stored under a given notify id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotifyRecer;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.List;

public interface BpmOperNotifyRecerRepository extends IRepository<String, BpmOperNotifyRecerPo,BpmOperNotifyRecer>{

	List<BpmOperNotifyRecerPo> findByMainId(String notifyId);
}

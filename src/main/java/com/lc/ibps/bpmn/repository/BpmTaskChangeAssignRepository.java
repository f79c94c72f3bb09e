/*
 * Declares the repository contract for BpmTaskChangeAssign records with String ids, adding a
 * lookup of all PO rows that belong to one main record id.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChangeAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

public interface BpmTaskChangeAssignRepository extends IRepository<String, BpmTaskChangeAssignPo,BpmTaskChangeAssign>{

	List<BpmTaskChangeAssignPo> findByMainId(String mainId);
}

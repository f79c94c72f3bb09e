/*
 * Declares the repository contract for BpmTrigerParam records with String ids, adding one lookup
 * that returns the parameter POs stored under a given trigerId.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

public interface BpmTrigerParamRepository extends IRepository<String, BpmTrigerParamPo,BpmTrigerParam>{

	List<BpmTrigerParamPo> findByMainId(String trigerId);
}

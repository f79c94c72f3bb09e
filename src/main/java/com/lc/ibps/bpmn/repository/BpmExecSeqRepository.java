package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

/**
 * 流程流向 资源库接口。它没有领域对象，newInstance给出的是Po。
 */
public interface BpmExecSeqRepository extends IRepository<String, BpmExecSeqPo, BpmExecSeqPo> {

	/**
	 * 流向该执行的流向记录。
	 */
	List<BpmExecSeqPo> findByTargetExecId(String targetExecId);

	/**
	 * 从该执行流出的流向记录。
	 */
	List<BpmExecSeqPo> findBySrcExecId(String srcExecId);

	/**
	 * 从该执行流出的流向记录（按srcProcExecId）。
	 */
	List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId);
}

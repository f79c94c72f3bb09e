/*
 * Query data access for BpmExecSeqPo flow-history records keyed by String id, adding three lookups
 * that each return a list filtered on a single execution id: the target, the source, or the parent
 * process source.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

public interface BpmExecSeqQueryDao extends IQueryDao<String,BpmExecSeqPo> {
	
	/**
	 * 通过目标流程执行Id查询流程流向历史。
	 * 
	 * @param targetExecId
	 * @return
	 */
	public List<BpmExecSeqPo> findByTargetExecId(String targetExecId);

	/**
	 * 通过流程执行Id查找流经对象。
	 * 
	 * @param srcExecId
	 * @return
	 */
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId);

	/**
	 * 通过父流程执行Id找到流经历史。
	 * 
	 * @param srcProcExecId
	 * @return
	 */
	public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId);
}

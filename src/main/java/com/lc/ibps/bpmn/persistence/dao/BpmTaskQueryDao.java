package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;

/**
 * 任务 查询接口
 */
public interface BpmTaskQueryDao extends IQueryDao<String, BpmTaskPo> {

	/**
	 * 根据关联的引擎任务ID获取任务。
	 */
	BpmTaskPo getByRelateTask(String relateTaskId);

	/**
	 * 流程实例的任务；nodeId 不为空时只取该节点的。
	 */
	List<BpmTaskPo> findByInstNode(String instId, String nodeId);

	/**
	 * Tasks of several instances at once; findByInstNode covers one instance, optionally one node.
	 */
	List<BpmTaskPo> findByInst(List<String> instIds);

	/**
	 * Child tasks of a parent task, the set BpmTaskDao.delByParent removes.
	 */
	List<BpmTaskPo> findByParentId(String parentId);

	/**
	 * Tasks by engine execution id.
	 */
	List<BpmTaskPo> findByExecId(String execId);

	/**
	 * 有到期时间的主任务。
	 */
	List<BpmTaskPo> findReminderTask();

	/**
	 * 用户的待办：filter params userId, groupIds (the user's group ids) and optional procInstId,
	 * subject, procDefKey.
	 */
	List<BpmTaskPo> queryByUser(QueryFilter queryFilter);

	/**
	 * 用户待办按流程和节点统计；params as queryByUser.
	 */
	List<PandingStatVO> queryPendingStat(QueryFilter queryFilter);

	/**
	 * 用户转办出去、仍在处理中的任务；filter param userId.
	 */
	List<BpmTaskPo> queryMyTransTask(QueryFilter queryFilter);
}

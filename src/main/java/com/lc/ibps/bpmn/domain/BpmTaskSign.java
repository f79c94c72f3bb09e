package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 会签数据 业务实体。The Integer index arguments are the engine's loopCounter, the sign record's
 * index in its batch; a null index matches every record of the task.
 */
@Service
@Scope("prototype")
public class BpmTaskSign extends AbstractDomain<String, BpmTaskSignPo> {

	private BpmTaskSignDao bpmTaskSignDao;

	@Override
	protected void init() {
		bpmTaskSignDao = AppUtil.getBean(BpmTaskSignDao.class);
		setDao(bpmTaskSignDao);
	}

	/**
	 * 删除流程实例（ID列表）的会签数据。
	 */
	public void delByInst(List<String> instIds) {
		// A null or empty list returns before the DAO, so no delete runs.
		if (BeanUtils.isEmpty(instIds)) {
			return;
		}
		bpmTaskSignDao.delByInst(instIds);
	}

	/**
	 * 串行会签：the task of round index is recorded on the batch's record of that index.
	 */
	public void setSequentialTaskId(String batch, Integer index, String taskId) {
		bpmTaskSignDao.updTaskId(batch, index, taskId);
	}

	/**
	 * 设置任务的会签特权。
	 */
	public void setPrivilege(String taskId, String privilege) {
		// A null index touches every record of the task, and false keeps it to this task rather
		// than its whole batch.
		bpmTaskSignDao.updPrivilege(taskId, null, false, privilege);
	}

	/**
	 * 设置会签特权；wholeBatch true sets it on every record of the task's batch.
	 */
	public void setPrivilege(String taskId, String privilege, Boolean wholeBatch) {
		// Boolean.TRUE.equals makes a null wholeBatch count as false instead of failing on
		// unboxing.
		bpmTaskSignDao.updPrivilege(taskId, null, Boolean.TRUE.equals(wholeBatch), privilege);
	}

	public void setPrivilege(String taskId, Integer index, String privilege) {
		// With an index, only that round's record of the task is changed.
		bpmTaskSignDao.updPrivilege(taskId, index, false, privilege);
	}

	/**
	 * 记下会签结果，with the current time as the vote time of the deciding record.
	 */
	public void setSignResult(String taskId, Integer index, String signResult) {
		bpmTaskSignDao.updSignResult(taskId, index, signResult);
	}
}

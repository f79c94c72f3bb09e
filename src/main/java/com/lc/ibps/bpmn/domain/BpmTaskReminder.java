/*
 * Domain object for task reminders. Besides the inherited record operations, it rewrites a process
 * definition's reminders node by node when the definition's node settings are saved.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务催办 领域对象
 */
@Service
@Scope("prototype")
public class BpmTaskReminder extends AbstractDomain<String, BpmTaskReminderPo> {
	private BpmTaskReminderDao bpmTaskReminderDao = null;

	@Override
	protected void init() {
		// The DAO is kept in its own field as well as bound with setDao, so save can call
		// deleteByProcNodeId and create on it directly.
		bpmTaskReminderDao = AppUtil.getBean(BpmTaskReminderDao.class);
		setDao(bpmTaskReminderDao);
	}

	/**
	 * 保存流程定义设置中各节点的催办：每个节点原有的催办被节点上的新设置替换。
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		for (BpmDefineNode node : nodes) {
			// The delete runs before the empty check, so a node whose reminders list is null or
			// empty ends up with no reminders at all.
			bpmTaskReminderDao.deleteByProcNodeId(defId, node.getId());
			List<IReminderDef> reminders = node.getReminders();
			if (BeanUtils.isEmpty(reminders)) {
				continue;
			}
			for (IReminderDef reminder : reminders) {
				// Each reminder definition must really be a BpmTaskReminderPo, or this cast throws
				// ClassCastException. Its definition id and node id are overwritten so the row
				// belongs to this node.
				BpmTaskReminderPo po = (BpmTaskReminderPo) reminder;
				po.setProcDefId(defId);
				po.setNodeId(node.getId());
				bpmTaskReminderDao.create(po);
			}
		}
	}
}

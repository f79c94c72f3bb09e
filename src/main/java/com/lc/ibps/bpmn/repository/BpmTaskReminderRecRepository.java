package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

/**
 * The two count methods take the reminder type as int and as Short. Callers must use the type of
 * the method they call.
 */
public interface BpmTaskReminderRecRepository extends IRepository<String, BpmTaskReminderRecPo,BpmTaskReminderRec>{
	/**
	 * 用于获取用户的催办数
	 * @param defId
	 * @param instanceId
	 * @param remindType
	 * @return
	 */
	int getAmountByUserTaskId(String defId,String instanceId,int remindType);
	
	/**
	 * 根据实例id获取催办提醒数
	 * @param instanceId
	 * @param remindType
	 * @return
	 */
	int getAmountByTaskId(String instanceId, Short remindType);
	
	/**
	 * 获取 最后一次的 催办记录
	 * @param defId
	 * @param nodeId
	 * @return
	 */
	BpmTaskReminderRecPo getLastReminderRec(String defId, String nodeId);
}

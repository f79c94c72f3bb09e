package com.lc.ibps.bpmn.api.plugin.runtime;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;

import java.util.List;

/**
 * 人员计算插件。
 */
public interface IBpmUserCalcPlugin {

	/**
	 * 按人员规则计算人员。
	 * @param session			流程变量和业务数据
	 * @param userAssignRules	人员规则
	 */
	List<BpmIdentity> execute(BpmUserCalcPluginSession session, List<?> userAssignRules);
}

/*
 * Parses the process notify plugin's JSON into a define that groups notify items by event type.
 * Each item holds its message types and its user-assign rules. User calculation for those rules
 * goes through UserAssignPlugin.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.context;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.bpmn.plugin.task.userassign.runtime.UserAssignPlugin;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 流程通知（抄送）插件。设置是JSON数组，每项如
 * {"eventType":"endEvent","messageTypes":"inner,mail","users":[人员规则...]}。
 */
@Component
@Scope("prototype")
public class ProcNotifyPluginContext extends AbstractBpmPluginContext implements IUserQueryPluginContext {

	@Override
	public String getTitle() {
		return "procNotify";
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		ProcNotifyPluginDefine define = new ProcNotifyPluginDefine();
		// Blank settings add nothing, so the define is returned exactly as newly built.
		if (StringUtil.isBlank(json)) {
			return define;
		}
		Map<String, NotifyVo> notifyVoMap = define.getNotifyVoMap();
		JSONArray array = JSONArray.fromObject(json);
		for (int i = 0, size = array.size(); i < size; i++) {
			JSONObject itemJson = array.getJSONObject(i);
			NotifyItem item = new NotifyItem();
			item.setMessageTypes(itemJson.optString("messageTypes", ""));
			// optString turns the users array back into JSON text, which UserAssignRuleParser then
			// parses. A missing users key gives no rules.
			item.setUserAssignRules(UserAssignRuleParser.parse(itemJson.optString("users", null)));
			String eventType = itemJson.optString("eventType", "");
			// Items that share an event type join one NotifyVo: two endEvent entries give one key
			// holding two items. An item with no eventType is grouped under the empty string.
			if (!notifyVoMap.containsKey(eventType)) {
				notifyVoMap.put(eventType, new NotifyVo());
			}
			notifyVoMap.get(eventType).getNotifyItemList().add(item);
		}
		return define;
	}

	@Override
	public Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass() {
		return UserAssignPlugin.class;
	}
}

/*
 * Turns a script node's JSON setting into a ScriptNodePluginDefine and titles the plugin with the
 * SCRIPT service-task key. The class is a prototype-scoped Spring component, so each lookup from
 * the context yields a new context object.
 */
package com.lc.ibps.bpmn.plugin.execution.script.context;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.script.def.ScriptNodePluginDefine;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 脚本任务插件：设置为 {"pluginType":"scriptNode","script":"..."}。
 */
@Component
@Scope("prototype")
public class ScriptNodePluginContext extends AbstractBpmPluginContext {

	@Override
	public String getTitle() {
		return ServiceTaskType.SCRIPT.getKey();
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		// Blank or null JSON gives a null script without parsing. A JSON object without "script"
		// also gives null. Non-blank text that is not a JSON object makes fromObject throw.
		// Example: {"script":"x=1"} gives "x=1".
		String script = StringUtil.isBlank(json) ? null : JSONObject.fromObject(json).optString("script", null);
		return new ScriptNodePluginDefine(script);
	}
}

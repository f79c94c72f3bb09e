/*
 * Immutable holder of the script a script node runs; the script is null when the setting had none.
 */
package com.lc.ibps.bpmn.plugin.execution.script.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

/**
 * 脚本任务插件的定义：要执行的脚本。
 */
public class ScriptNodePluginDefine implements IBpmPluginDefine {
	private final String script;

	public ScriptNodePluginDefine(String script) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}
}

/*
 * Pairs a ScriptType with the script text in a mutable bean; both fields are null until set.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.constant.ScriptType;

/**
 * 节点上的用户脚本：脚本类型与脚本内容。
 */
public class UserScript {
	private ScriptType scriptType;
	private String content;

	public ScriptType getScriptType() {
		return scriptType;
	}

	public void setScriptType(ScriptType scriptType) {
		this.scriptType = scriptType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

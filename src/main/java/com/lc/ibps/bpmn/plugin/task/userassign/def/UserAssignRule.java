/*
 * Mutable bean for one rule. All three fields are unchecked strings, so keeping ids and names
 * aligned by position is up to whoever fills them.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

/**
 * 人员规则：设计器人员设置中的一项。type为employee时ids是用户ID；为startUser时取流程变量
 * startUser（发起人）；为其他类型（org、group、position、role等）时ids是该类型的组织ID，
 * 取其成员。ids、names以逗号分隔，按位置对应。
 */
public class UserAssignRule {
	private String type;
	private String ids;
	private String names;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}
}

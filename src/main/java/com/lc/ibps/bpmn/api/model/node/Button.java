/*
 * Describes one toolbar button of a node: its name and alias, a display name, an optional
 * description, and before and after script text that goes with the supportScript flag. The
 * constructors set name, alias, description and the script flag. The display name and the scripts
 * are set only through setters.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 节点工具栏按钮；别名对应任务操作处理器的名称。
 */
public class Button {
	private String name;
	private String alias;
	/**
	 * 显示名称。
	 */
	private String aliasName;
	/**
	 * 描述（移动端按钮才有）。
	 */
	private String description;
	/**
	 * 是否支持前置、后置脚本。
	 */
	private boolean supportScript;
	private String beforeScript;
	private String afterScript;

	/**
	 * Leaves every field null or false; the setters fill it afterwards.
	 */
	public Button() {
	}

	/**
	 * Delegates with a null description, for buttons that carry none.
	 */
	public Button(String name, String alias, boolean supportScript) {
		this(name, alias, null, supportScript);
	}

	public Button(String name, String alias, String description, boolean supportScript) {
		this.name = name;
		this.alias = alias;
		this.description = description;
		this.supportScript = supportScript;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSupportScript() {
		return supportScript;
	}

	public void setSupportScript(boolean supportScript) {
		this.supportScript = supportScript;
	}

	public String getBeforeScript() {
		return beforeScript;
	}

	public void setBeforeScript(String beforeScript) {
		this.beforeScript = beforeScript;
	}

	public String getAfterScript() {
		return afterScript;
	}

	public void setAfterScript(String afterScript) {
		this.afterScript = afterScript;
	}
}

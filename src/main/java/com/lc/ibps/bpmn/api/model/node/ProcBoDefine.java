/*
 * Describes one business object bound to a process by key, name and version, whether it is
 * required, and where its data is saved. Every accessor reads or writes its field directly, with
 * no validation.
 */
package com.lc.ibps.bpmn.api.model.node;

/**
 * 流程绑定的业务对象定义。
 */
public class ProcBoDefine {
	private String key;
	private String name;
	/**
	 * This is a primitive int, so a definition whose version was never set reads 0, not null.
	 */
	private int version;
	private boolean required;
	/**
	 * 数据保存到业务表，否则保存为实例数据。
	 */
	private boolean saveTable;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isSaveTable() {
		return saveTable;
	}

	public void setSaveTable(boolean saveTable) {
		this.saveTable = saveTable;
	}
}

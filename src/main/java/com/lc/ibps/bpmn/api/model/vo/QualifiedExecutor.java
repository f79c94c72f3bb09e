package com.lc.ibps.bpmn.api.model.vo;

/**
 * One executor qualified to handle an approval: its type, id and name.
 */
public class QualifiedExecutor {
	private String type;
	private String executId;
	private String name;

	/**
	 * Arguments are type, id, name in that order, while the stored JSON orders them id, type.
	 */
	public QualifiedExecutor(String type, String executId, String name) {
		this.type = type;
		this.executId = executId;
		this.name = name;
	}

	public String getExecutId() {
		return executId;
	}
}

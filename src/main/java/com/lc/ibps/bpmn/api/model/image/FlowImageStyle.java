package com.lc.ibps.bpmn.api.model.image;

/**
 * How one node is drawn on the flow diagram: its status and border colour.
 */
public class FlowImageStyle {
	/**
	 * Both are plain strings, null until set; nothing here checks the status or colour format.
	 */
	private String status;
	private String borderColor;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
}

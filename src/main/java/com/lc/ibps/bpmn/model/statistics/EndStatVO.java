/*
 * Serializable value object holding, for one process name, the count of instances that ended
 * normally and the count that were ended manually.
 */
package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

public class EndStatVO  implements Serializable{
	
	private static final long serialVersionUID = -95816119789784078L;
	/**
	 * 流程名称
	 */
	private String procName;
	
	/**
	 * 正常结束
	 */
	private Integer normalend;
	
	/**
	 * 手工结束
	 */
	private Integer manualend;
	
	public String getProcName() {
		return procName;
	}
	public void setProcName(String procName) {
		this.procName = procName;
	}
	
	/**
	 * Returns 0 when no count was set, so callers can add or show it without a null check;
	 * getManualend does the same.
	 */
	public Integer getNormalend() {
		return normalend == null ? 0 : normalend;
	}
	public void setNormalend(Integer normalend) {
		this.normalend = normalend;
	}
	public Integer getManualend() {
		return manualend == null ? 0 : manualend;
	}
	public void setManualend(Integer manualend) {
		this.manualend = manualend;
	}
}

package com.lc.ibps.bpmn.model.statistics;

import java.io.Serializable;

/**
 * Per-process counts of the instances still open: running and suspended.
 */
public class RunningStatVO implements Serializable {

	/**
	 * Kept fixed so serialized forms stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 流程名称
	 */
	private String procName;

	/**
	 * 运行中
	 */
	private Integer running;

	/**
	 * 挂起
	 */
	private Integer suspend;

	public String getProcName() {
		return procName;
	}
	public void setProcName(String procName) {
		this.procName = procName;
	}

	/**
	 * As in EndStatVO, an unset count reads as 0.
	 */
	public Integer getRunning() {
		return running == null ? 0 : running;
	}
	public void setRunning(Integer running) {
		this.running = running;
	}
	/**
	 * Like getRunning, an unset suspend count reads as 0, so callers never see null.
	 */
	public Integer getSuspend() {
		return suspend == null ? 0 : suspend;
	}
	public void setSuspend(Integer suspend) {
		this.suspend = suspend;
	}
}

/*
 * Holds one node's extended settings as a plain bean: the pre and post handlers, the jump type, a
 * notify type, and flags for hiding the path and for empty executors. The booleans default to
 * false and the strings to null. BaseNodeDefine keeps one instance as the node's own properties
 * and more instances keyed by parent definition key, so the same node can carry different settings
 * depending on which flow calls it.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 节点的扩展属性。
 */
public class NodeAttributes {
	/**
	 * 前置处理器。
	 */
	private String prevHandler;
	/**
	 * 后置处理器。
	 */
	private String postHandler;
	/**
	 * 跳转方式：common、select 等。
	 */
	private String jumpType;
	/**
	 * 是否隐藏路径。
	 */
	private boolean hidePath;
	/**
	 * 执行人为空时是否允许。
	 */
	private boolean allowExecutorEmpty;
	/**
	 * 执行人为空时是否跳过。
	 */
	private boolean skipExecutorEmpty;
	/**
	 * 通知类型，空表示节点不发通知。
	 */
	private String notifyType;

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public String getPrevHandler() {
		return prevHandler;
	}

	public void setPrevHandler(String prevHandler) {
		this.prevHandler = prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}

	public void setPostHandler(String postHandler) {
		this.postHandler = postHandler;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public boolean isHidePath() {
		return hidePath;
	}

	public void setHidePath(boolean hidePath) {
		this.hidePath = hidePath;
	}

	public boolean isAllowExecutorEmpty() {
		return allowExecutorEmpty;
	}

	public void setAllowExecutorEmpty(boolean allowExecutorEmpty) {
		this.allowExecutorEmpty = allowExecutorEmpty;
	}

	public boolean isSkipExecutorEmpty() {
		return skipExecutorEmpty;
	}

	public void setSkipExecutorEmpty(boolean skipExecutorEmpty) {
		this.skipExecutorEmpty = skipExecutorEmpty;
	}
}

/*
 * Message channels, each with its settings type name; key() and getKey() return it.
 */
package com.lc.ibps.api.common.msg.constants;

/**
 * 消息类型；key 为通知设置中使用的类型名。
 */
public enum MsgType {
	SMS("sms"),
	WECHAT("wechat");

	private final String key;

	MsgType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}

	public String getKey() {
		return key;
	}
}

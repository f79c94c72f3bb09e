/*
 * Data formats; value() is the file extension and strategy bean name prefix.
 */
package com.lc.ibps.base.bo.constants;

/**
 * 数据格式；value 为文件扩展名，也是策略bean名的前缀。
 */
public enum DataFormat {
	XML("xml");

	private final String value;

	DataFormat(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}

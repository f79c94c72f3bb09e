/*
 * Holds one process variable's definition as plain properties and converts a variable's text value
 * to a typed object according to its data type.
 */
package com.lc.ibps.bpmn.core.model.var;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 流程变量定义。
 */
public class BpmVariableDefine implements IBpmVariableDefine {
	private String name;
	private String key;
	private String dataType;
	private boolean required;
	private Object defaultVal;
	private String description;
	private String nodeId;

	/**
	 * 按数据类型（string、int、long、double、date）把文本值转为对应的对象；空值为null，
	 * 日期为 yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss。
	 */
	public static Object getValue(String dataType, String value) {
		if (StringUtil.isEmpty(value)) {
			return null;
		}
		// Type names match case-sensitively. A malformed number throws NumberFormatException, and
		// an unlisted type such as string returns the text unchanged.
		if ("int".equals(dataType)) {
			return Integer.valueOf(value);
		}
		if ("long".equals(dataType)) {
			return Long.valueOf(value);
		}
		if ("double".equals(dataType)) {
			return Double.valueOf(value);
		}
		if ("date".equals(dataType)) {
			// The pattern is chosen by length: a value of at most 10 characters is parsed as a
			// date only, and anything longer as a date and time.
			String pattern = value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
			try {
				// A fresh SimpleDateFormat per call avoids sharing a non-thread-safe instance; a
				// parse failure becomes IllegalArgumentException carrying the bad value.
				return new SimpleDateFormat(pattern).parse(value);
			} catch (ParseException e) {
				throw new IllegalArgumentException("日期格式不对：" + value, e);
			}
		}
		return value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public boolean isRequired() {
		return required;
	}

	@Override
	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public Object getDefaultVal() {
		return defaultVal;
	}

	@Override
	public void setDefaultVal(Object defaultVal) {
		this.defaultVal = defaultVal;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}

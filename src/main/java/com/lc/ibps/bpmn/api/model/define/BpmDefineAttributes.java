/*
 * Holds a process definition's extended attributes as plain fields with defaults: subjectRule
 * starts as "{title}", the four booleans start false, and the handler and status strings start
 * null. toList turns an instance back into name/value Attribute pairs by reflecting over its own
 * declared fields. A new instance field added here therefore shows up in that list with no other
 * change, as long as it is of a type the parser can set.
 */
package com.lc.ibps.bpmn.api.model.define;

import com.lc.ibps.bpmn.api.model.node.Attribute;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 流程的扩展属性。每个字段对应XML中同名的 bpm:attribute，解析时按字段名反射赋值，
 * 所以字段只能是 String、int 或 boolean。
 */
public class BpmDefineAttributes {
	/**
	 * 流程实例标题规则；XML未配置时为流程定义名称 {title}。
	 */
	private String subjectRule = "{title}";
	/**
	 * 前置处理器。
	 */
	private String prevHandler;
	/**
	 * 后置处理器。
	 */
	private String postHandler;
	/**
	 * 流程定义状态。
	 */
	private String status;
	/**
	 * 测试状态。
	 */
	private String testStatus;
	/**
	 * 是否允许转办。
	 */
	private boolean allowTransTo;
	/**
	 * 是否跳过第一个节点。
	 */
	private boolean skipFirstNode;
	/**
	 * 执行人为空时是否跳过。
	 */
	private boolean skipExecutorEmpty;
	/**
	 * 执行人为空时是否允许。
	 */
	private boolean allowExecutorEmpty;

	public boolean isAllowExecutorEmpty() {
		return allowExecutorEmpty;
	}

	public void setAllowExecutorEmpty(boolean allowExecutorEmpty) {
		this.allowExecutorEmpty = allowExecutorEmpty;
	}

	public String getSubjectRule() {
		return subjectRule;
	}

	public void setSubjectRule(String subjectRule) {
		this.subjectRule = subjectRule;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public boolean isAllowTransTo() {
		return allowTransTo;
	}

	public void setAllowTransTo(boolean allowTransTo) {
		this.allowTransTo = allowTransTo;
	}

	public boolean isSkipFirstNode() {
		return skipFirstNode;
	}

	public void setSkipFirstNode(boolean skipFirstNode) {
		this.skipFirstNode = skipFirstNode;
	}

	public boolean isSkipExecutorEmpty() {
		return skipExecutorEmpty;
	}

	public void setSkipExecutorEmpty(boolean skipExecutorEmpty) {
		this.skipExecutorEmpty = skipExecutorEmpty;
	}

	/**
	 * 转为属性列表（字段名与值），值为null的字段不列入。
	 */
	public List<Attribute> toList() {
		// Uses getClass(), so a subclass instance would list only the fields declared on that
		// subclass. getDeclaredFields promises no order, so callers should not rely on the order
		// of the returned list.
		List<Attribute> list = new ArrayList<Attribute>();
		for (Field field : getClass().getDeclaredFields()) {
			// Static members are not per-definition settings, so they are left out.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// The fields are private, so access must be opened before field.get can read them.
			field.setAccessible(true);
			Object value;
			try {
				value = field.get(this);
			} catch (IllegalAccessException e) {
				// The access check was just switched off, so this is not an expected path; it is
				// rethrown unchecked to keep toList free of a throws clause.
				throw new IllegalStateException(e);
			}
			// Only the String fields can be null, because booleans come back boxed. Every boolean
			// is therefore always listed; for example, an unset allowTransTo gives the pair
			// allowTransTo = "false".
			if (value == null) {
				continue;
			}
			Attribute attribute = new Attribute();
			attribute.setName(field.getName());
			// Booleans are written as "true" or "false" and strings as they are, for example
			// subjectRule = "{title}" when it was never set.
			attribute.setValue(String.valueOf(value));
			list.add(attribute);
		}
		return list;
	}
}

/*
 * Evaluates a JSON rule list against process variables and business data, stopping at the first
 * rule that fails. An empty array counts as true.
 */
package com.lc.ibps.bpmn.plugin.core.service;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.bpmn.api.identity.IConditionCheck;

import java.math.BigDecimal;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 条件是规则的JSON数组，每项如 {"key":"amount","op":">","value":"100"}，全部成立时条件成立。
 * key先取流程变量，没有时取业务数据的字段；op为==、!=、>、>=、<、<=，两边都是数字时按数值比较。
 */
@Service
public class DefaultConditionCheck implements IConditionCheck {

	@Override
	public boolean check(String condition, IDataObject dataObject, Map<String, Object> variables) {
		JSONArray rules = JSONArray.fromObject(condition);
		for (int i = 0, size = rules.size(); i < size; i++) {
			JSONObject rule = rules.getJSONObject(i);
			String key = rule.optString("key", "");
			// A variable that is absent or null falls back to the data object's field of the same
			// key.
			Object value = variables == null ? null : variables.get(key);
			if (value == null && dataObject != null) {
				value = dataObject.get(key);
			}
			if (!matches(value == null ? null : value.toString(), rule.optString("op", "=="), rule.optString("value", null))) {
				return false;
			}
		}
		return true;
	}

	private static boolean matches(String actual, String op, String expected) {
		if (actual == null || expected == null) {
			// With a null side only equality tests can hold: == is true when both sides are null,
			// != is true when exactly one is, and every other operator gives false.
			return "==".equals(op) ? actual == expected : "!=".equals(op) && actual != expected;
		}
		int cmp;
		try {
			cmp = new BigDecimal(actual).compareTo(new BigDecimal(expected));
		} catch (NumberFormatException e) {
			// Numbers compare by value, so 1.0 equals 1 and 9 is less than 10. If either side is
			// not numeric, both sides compare as strings, where 9 is greater than 10.
			cmp = actual.compareTo(expected);
		}
		switch (op) {
			case "==":
				return cmp == 0;
			case "!=":
				return cmp != 0;
			case ">":
				return cmp > 0;
			case ">=":
				return cmp >= 0;
			case "<":
				return cmp < 0;
			case "<=":
				return cmp <= 0;
			default:
				throw new IllegalArgumentException("不支持的条件运算符：" + op);
		}
	}
}

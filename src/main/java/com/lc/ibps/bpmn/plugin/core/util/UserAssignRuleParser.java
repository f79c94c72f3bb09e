/*
 * Converts user-assign rules between the designer's JSON array and UserAssignRule objects, reading
 * type, ids and names from each entry.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignRule;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * 人员规则与设计器JSON之间的转换。一项规则的JSON如 {"type":"employee","ids":"1,2","names":"张三,李四"}。
 */
public class UserAssignRuleParser {

	public static UserAssignRule getUserAssignRule(JSONObject json) {
		UserAssignRule rule = new UserAssignRule();
		// Each of type, ids and names falls back to null when its key is absent.
		rule.setType(JsonUtil.getString(json, "type", null));
		rule.setIds(JsonUtil.getString(json, "ids", null));
		rule.setNames(JsonUtil.getString(json, "names", null));
		return rule;
	}

	/**
	 * 人员规则的JSON数组转为规则列表；空串或null为空列表。
	 */
	public static List<UserAssignRule> parse(String json) {
		List<UserAssignRule> rules = new ArrayList<UserAssignRule>();
		if (StringUtil.isBlank(json)) {
			return rules;
		}
		// Each element must be a JSON object, because getJSONObject throws on anything else.
		JSONArray array = JSONArray.fromObject(json);
		for (int i = 0, size = array.size(); i < size; i++) {
			rules.add(getUserAssignRule(array.getJSONObject(i)));
		}
		return rules;
	}

	/**
	 * 设置把规则列表转为JSON时的配置：值为null的属性不写出，结果与设计器的JSON一致。
	 */
	public static void handJsonConfig(JsonConfig config, List<?> userAssignRules) {
		// Installs the filter on the given config, replacing any property filter already set
		// there.
		config.setJsonPropertyFilter((source, name, value) -> value == null);
	}
}

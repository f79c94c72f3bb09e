/*
 * Checks and reads JSON strings through json-lib; the parse test itself is left to
 * JsonUtil.isJson.
 */
package com.lc.ibps.base.core.util;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.core.util.json.JsonUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Reads JSON strings: objects, arrays and their fields.
 */
public class JacksonUtil {

	public static boolean isJsonObject(String json) {
		if (json == null) {
			return false;
		}
		String str = json.trim();
		// The leading-brace test keeps an array from counting as an object; null or unparsable
		// text gives false.
		return str.startsWith("{") && JsonUtil.isJson(str);
	}

	public static boolean isJsonArray(String json) {
		if (json == null) {
			return false;
		}
		String str = json.trim();
		return str.startsWith("[") && JsonUtil.isJson(str);
	}

	public static boolean isNotJsonArray(String json) {
		return !isJsonArray(json);
	}

	public static String getString(String json, String key) {
		JSONObject obj = JSONObject.fromObject(json);
		// Passes null as the default, so a missing or empty value gives null rather than
		// JsonUtil's empty string.
		return JsonUtil.getString(obj, key, null);
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// Unlike JsonUtil.getDTOList, a null or non-array string gives an empty list and is never
		// parsed.
		if (!isJsonArray(json)) {
			return list;
		}
		for (Object item : JSONArray.fromObject(json)) {
			list.add(JsonUtil.getDTO(item.toString(), clazz));
		}
		return list;
	}
}

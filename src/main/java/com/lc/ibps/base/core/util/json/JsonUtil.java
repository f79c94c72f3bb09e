/*
 * Wraps json-lib with emptiness checks, typed field reads with defaults, and bean conversion.
 * getInt and getBoolean both go through getString, which treats any empty value (JSON null, an
 * empty string, object or array) as missing and returns the default. So a key holding "" reads the
 * same as an absent key.
 */
package com.lc.ibps.base.core.util.json;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.base.core.util.BeanUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * Helpers over json-lib's JSONObject and JSONArray.
 */
public class JsonUtil {

	/**
	 * Null, JSON null, an empty string, an empty object or an empty array is empty.
	 */
	public static boolean isEmpty(Object obj) {
		// json-lib represents JSON null as the JSONNull singleton, and a JSONObject built from
		// null reports isNullObject; both count as empty.
		if (obj == null || obj instanceof JSONNull || JSONNull.getInstance().equals(obj)) {
			return true;
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).isNullObject() || ((JSONObject) obj).isEmpty();
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).isEmpty();
		}
		// Anything else falls back to BeanUtils, so a whitespace-only string or an empty
		// collection is empty.
		return BeanUtils.isEmpty(obj);
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	public static boolean isJson(String str) {
		if (str == null) {
			return false;
		}
		try {
			// The parse only rejects invalid text; the text must also start with { or [ after
			// trimming, so a bare scalar returns false.
			JSONSerializer.toJSON(str);
			String s = str.trim();
			return s.startsWith("{") || s.startsWith("[");
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isJsonArray(Object obj) {
		if (obj instanceof String) {
			return ((String) obj).trim().startsWith("[") && isJson((String) obj);
		}
		return obj instanceof JSONArray;
	}

	public static String getString(JSONObject json, String key) {
		return getString(json, key, "");
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		Object value = json.opt(key);
		if (isEmpty(value)) {
			return defaultValue;
		}
		return value.toString();
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		String value = getString(json, key, null);
		// A present value that is not an integer, such as "1.5", throws NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, false);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		String value = getString(json, key, null);
		// Boolean.parseBoolean gives true only for "true" in any case, so "1" or "yes" reads
		// false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public static JSONObject getJSONobject(JSONObject json, String key) {
		Object value = json.opt(key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static String getJSONString(Object obj) {
		return JSONSerializer.toJSON(obj).toString();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getDTO(String json, Class<T> clazz) {
		return (T) JSONObject.toBean(JSONObject.fromObject(json), clazz);
	}

	public static <T> List<T> getDTOList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		for (Object item : JSONArray.fromObject(json)) {
			list.add(getDTO(item.toString(), clazz));
		}
		return list;
	}
}

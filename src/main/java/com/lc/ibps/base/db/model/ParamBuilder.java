package com.lc.ibps.base.db.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a statement's parameter map: add(k, v)...build(), or for short a(k, v)...p().
 */
public class ParamBuilder {
	private final Map<String, Object> params = new HashMap<String, Object>();

	public ParamBuilder add(String key, Object value) {
		params.put(key, value);
		return this;
	}

	/**
	 * Returns the builder's own map, not a copy, so a later add still changes a map already handed
	 * out.
	 */
	public Map<String, Object> build() {
		return params;
	}

	public ParamBuilder a(String key, Object value) {
		return add(key, value);
	}

	public Map<String, Object> p() {
		return build();
	}
}

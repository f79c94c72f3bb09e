/*
 * Keeps one business object's data as a JSON object and reads its top-level values by key.
 * getDataObjects wraps each sub-record of a named array as its own DefaultDataObject. The code
 * passed to the constructor becomes the definition through a lambda, whose getCode returns it.
 * rows() is public so that BoInstanceService reads sub-record arrays the same way when it saves.
 */
package com.lc.ibps.bo.model;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.api.bo.model.IDataObject;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 以JSON保存的业务对象数据：主记录的字段为JSON的项，子对象为其中由记录（JSON对象）组成的数组，
 * 每条子记录的主键在其 "id" 项中。
 */
public class DefaultDataObject implements IDataObject {
	private String id;
	private IBoDef iboDef;
	private JSONObject data;
	private String curUserId;
	private String tenantId;
	private String optIp;
	private String pageVersion;
	private String formOptions;

	public DefaultDataObject(String code, JSONObject data) {
		this.iboDef = () -> code;
		this.data = data;
	}

	/** 值中由JSON对象组成的记录；值不是数组时为空。 */
	public static List<JSONObject> rows(Object value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Non-array values give an empty list, and array elements that are not JSON objects are
		// dropped: [{"id":"1"}, 5, "x"] yields one row, and a string or a missing value yields
		// none.
		if (value instanceof JSONArray) {
			for (Object row : (JSONArray) value) {
				if (row instanceof JSONObject) {
					rows.add((JSONObject) row);
				}
			}
		}
		return rows;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public IBoDef getIboDef() {
		return iboDef;
	}

	@Override
	public void setIboDef(IBoDef iboDef) {
		this.iboDef = iboDef;
	}

	@Override
	public String getData() {
		// Needs data to be non-null; the constructor stores whatever JSON it is given.
		return data.toString();
	}

	@Override
	public void setData(String data) {
		this.data = JSONObject.fromObject(data);
	}

	@Override
	public Object get(String key) {
		// opt returns null for a missing key instead of throwing.
		return data.opt(key);
	}

	@Override
	public List<IDataObject> getDataObjects(String path) {
		// Only the last dot-separated segment names the array: "main.items" reads key "items", and
		// a path with no dot is used whole because lastIndexOf returns -1.
		String name = path.substring(path.lastIndexOf('.') + 1);
		List<IDataObject> list = new ArrayList<IDataObject>();
		for (JSONObject row : rows(data.opt(name))) {
			DefaultDataObject sub = new DefaultDataObject(name, row);
			// A sub-record without an "id" gets a null id, not an empty string.
			sub.setId(row.optString("id", null));
			list.add(sub);
		}
		return list;
	}

	@Override
	public String getCurUserId() {
		return curUserId;
	}

	@Override
	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	@Override
	public String getTenantId() {
		return tenantId;
	}

	@Override
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	@Override
	public String getOptIp() {
		return optIp;
	}

	@Override
	public void setOptIp(String optIp) {
		this.optIp = optIp;
	}

	@Override
	public void setPageVersion(String pageVersion) {
		this.pageVersion = pageVersion;
	}

	@Override
	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
}

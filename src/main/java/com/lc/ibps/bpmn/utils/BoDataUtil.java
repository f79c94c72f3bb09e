/*
 * Helpers for business-object form data: validBo checks that the process has a bound BO definition
 * and that the submitted data contains that BO's key, and getBoJson wraps flat form data under a
 * BO key as a JSON string.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 处理bo数据的工具类
 *
 */
public class BoDataUtil {
	/**
	 * Both failures throw RuntimeException; nothing is returned on success.
	 */
	public static void validBo(BpmProcExtendDefine extendDefine, JSONObject formData) {
		ProcBoDefine procBoDefine = extendDefine.getBoDefine();
		if (BeanUtils.isEmpty(procBoDefine)) {
			throw new RuntimeException("流程没有绑定bo");
		}
		Set<String> set = formData.keySet();
		String boKey = procBoDefine.getKey();
		if(!set.contains(boKey)) {
			throw new RuntimeException("提交数据不包含:"+boKey);
		}
	}
	
	
	public static String getBoJson(String boKey,JSONObject formData) {
		Map<String, Object> allData = new HashMap<String, Object>();
		Map<String, Object> boData = new HashMap<String, Object>();
		// getString turns every value into text, so a numeric 1 is stored as "1".
		Iterator<String> it = formData.keys();
		while (it.hasNext()) {
			String key = it.next();
			String value = formData.getString(key);
			boData.put(key, value);
		}
		// The inner map is serialized to a string before it is put under boKey, and the outer map
		// is then serialized again.
		allData.put(boKey, JSONObject.fromObject(boData).toString());
		return JSONObject.fromObject(allData).toString();
	}
}

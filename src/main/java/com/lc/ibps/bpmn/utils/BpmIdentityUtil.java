/*
 * Parses front-end node/executor JSON into per-node identity lists and resolves the agents that
 * stand in for a set of identities. getBpmIdentity reads a JSON array of entries, each with a
 * nodeId and an executors list. Both agent builders follow the same path. They extract the user
 * identities through BpmIdentityExtractService, look up agent settings for the definition key with
 * BpmAgentValidator.findAgents, and filter those with validateAgent against params. Each remaining
 * setting then becomes an agent identity, either grouped by delegator ID without duplicates or
 * returned as a flat list.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.helper.BpmAgentValidator;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class BpmIdentityUtil {

	/**
	 * 获取流程执行时前台指定的身份用户对象map
	 * 
	 * @param nodeIdentityJson	该节点对应的身份用户对象JSON数据
	 * 
	 * @return	Map<String, List<BpmIdentity>>	Map<节点Id,该节点对应的身份用户对象>
	 */
	public static Map<String, List<BpmIdentity>> getBpmIdentity(String nodeIdentityJson) {
		Map<String, List<BpmIdentity>> map = new HashMap<String, List<BpmIdentity>>();
		
		// Null or empty input returns an empty HashMap rather than null, so callers can iterate
		// the result or add to it.
		if(StringUtil.isEmpty(nodeIdentityJson)) {
			return map;
		}
		
		// Each element of the array is cast to JSONObject, so the input must be an array of
		// objects.
		JSONArray nodes = JSONArray.fromObject(nodeIdentityJson);
		if(JsonUtil.isEmpty(nodes)) {
			return map;
		}
		
		for (Object object : nodes) {
			JSONObject jsonObj = (JSONObject)object;
			// An entry missing either key is skipped, and the rest of the array is still parsed.
			if (!jsonObj.containsKey("nodeId") || !jsonObj.containsKey("executors")) continue;
			String nodeId = jsonObj.getString("nodeId");
			JSONArray executors = jsonObj.getJSONArray("executors");
			if(JsonUtil.isEmpty(executors)) {
				continue;
			}
			List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
			for (Object jsonObject : executors) {
				JSONObject executor = (JSONObject)jsonObject;
				// An executor without id, name or type is skipped.
				if (!executor.containsKey("id") || !executor.containsKey("name") || !executor.containsKey("type")) continue;
				BpmIdentity identity = new DefaultBpmIdentity(executor.getString("id"), executor.getString("name"), executor.getString("type"));
				
				// 组织类型的执行人必须带有groupType才添加
				if(!"party".equals(executor.getString("type")) || (executor.containsKey("groupType"))) {
					identity.setGroupType(executor.optString("groupType", null));
					identities.add(identity);
				}
			}
			// A node whose executors were all skipped gets no key. A repeated nodeId overwrites
			// the earlier list.
			if(BeanUtils.isNotEmpty(identities)) {
				map.put(nodeId, identities);
			}
		}
		return map;
	}
	
	/**
	 * 获取流程执行时前台指定的代理身份用户对象map
	 * 
	 * @param identities	该节点对应的身份用户对象集合
	 * @param defKey		查询参数
	 * @param params		查询参数
	 * 
	 * @return	Map<String, List<BpmIdentity>>	Map<委托人ID，该节点对应的身份用户对象>
	 */
	public static Map<String, List<BpmIdentity>> buildAgentIdentityMap(List<BpmIdentity> identities, String defKey, Map<String, Object> params) {
		Map<String, List<BpmIdentity>> map = new HashMap<String, List<BpmIdentity>>();
		BpmIdentityExtractService bpmIdentityExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
		// 提取出其中的用户身份
		List<Map<String, String>> userIdentities = bpmIdentityExtractService.extractUser(identities);
		if(BeanUtils.isEmpty(userIdentities)) {
			return map;
		}
		// 获取有效的代理设置
		List<BpmAgentPo> bpmAgentPos = BpmAgentValidator.findAgents(defKey, userIdentities);
		// 校验有效的代理设置
		bpmAgentPos = BpmAgentValidator.validateAgent(bpmAgentPos, params);
		if(BeanUtils.isEmpty(bpmAgentPos)) {
			return map;
		}

		BpmIdentity identity = null;
		for (BpmAgentPo bpmAgentPo : bpmAgentPos) {
			String agentType = bpmAgentPo.getAgentType();
			// ALL and PART settings use the agent on the setting itself. CONDITION settings read
			// agents from their condition list, and because each pass overwrites identity, the
			// last condition's agent is the one used.
			if(BpmAgentPo.AGENT_TYPE_ALL.equals(agentType)
					|| BpmAgentPo.AGENT_TYPE_PART.equals(agentType)) {
				identity = DefaultBpmIdentity.getIdentityByUserId(bpmAgentPo.getAgenterId());
			} else if(BpmAgentPo.AGENT_TYPE_CONDITION.equals(agentType)) {
				List<BpmAgentConditionPo> conditions = bpmAgentPo.getBpmAgentConditionPoList();
				for (BpmAgentConditionPo bpmAgentConditionPo : conditions) {
					identity = DefaultBpmIdentity.getIdentityByUserId(bpmAgentConditionPo.getAgenterId());
				}
			}
			
			// Results are keyed by delegator ID. For example, two settings for delegator u1 that
			// both give agent a1 produce {u1:[a1]}, because contains relies on BpmIdentity
			// equality.
			List<BpmIdentity> bpmIdentities = map.get(bpmAgentPo.getDelegatorId());
			if(BeanUtils.isEmpty(bpmIdentities)) {
				bpmIdentities = new ArrayList<BpmIdentity>();
				map.put(bpmAgentPo.getDelegatorId(), bpmIdentities);
			}
			if(!bpmIdentities.contains(identity)) {
				bpmIdentities.add(identity);
			}
		}
		
		return map;
	}
	
	/**
	 * 获取流程执行时前台指定的代理身份用户对象list
	 * 
	 * @param identities	该节点对应的身份用户对象集合
	 * @param defKey		查询参数
	 * @param params		查询参数
	 * 
	 * @return	List<BpmIdentity>	原身份用户代理人的list
	 */
	public static List<BpmIdentity> buildAgentIdentityList(List<BpmIdentity> identities, String defKey, Map<String, Object> params) {
		// Same extraction and validation as buildAgentIdentityMap, but the empty case returns the
		// immutable Collections.emptyList().
		BpmIdentityExtractService bpmIdentityExtractService = AppUtil.getBean(BpmIdentityExtractService.class);
		// 提取出其中的用户身份
		List<Map<String, String>> userIdentities = bpmIdentityExtractService.extractUser(identities);
		if(BeanUtils.isEmpty(userIdentities)) {
			return Collections.emptyList();
		}
		// 获取有效的代理设置
		List<BpmAgentPo> bpmAgentPos = BpmAgentValidator.findAgents(defKey, userIdentities);
		// 校验有效的代理设置
		bpmAgentPos = BpmAgentValidator.validateAgent(bpmAgentPos, params);
		if(BeanUtils.isEmpty(bpmAgentPos)) {
			return Collections.emptyList();
		}
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();

		BpmIdentity identity = null;
		for (BpmAgentPo bpmAgentPo : bpmAgentPos) {
			String agentType = bpmAgentPo.getAgentType();
			if(BpmAgentPo.AGENT_TYPE_ALL.equals(agentType)
					|| BpmAgentPo.AGENT_TYPE_PART.equals(agentType)) {
				identity = DefaultBpmIdentity.getIdentityByUserId(bpmAgentPo.getAgenterId());
			} else if(BpmAgentPo.AGENT_TYPE_CONDITION.equals(agentType)) {
				List<BpmAgentConditionPo> conditions = bpmAgentPo.getBpmAgentConditionPoList();
				for (BpmAgentConditionPo bpmAgentConditionPo : conditions) {
					identity = DefaultBpmIdentity.getIdentityByUserId(bpmAgentConditionPo.getAgenterId());
				}
			}
			
			// No de-duplication is done here: there is one entry per validated setting, in order,
			// so the same agent can appear more than once.
			list.add(identity);
		}
		
		return list;
	}
}

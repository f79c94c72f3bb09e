/*
 * Finds the agents of a set of users for one process definition and narrows them to those that
 * apply now. findAgents asks BpmAgentRepository, user by user, for all, part and condition agents
 * and gathers them into one list. validateAgent then removes, in place, agents outside their
 * effective-to-expiry window and condition agents whose checks fail. The list findAgents returns
 * can be passed straight into validateAgent.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.bpmn.api.identity.IConditionCheck;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

/**
 * 代理验证器。
 * 
 */
public class BpmAgentValidator {

	/**
	 * 查找用户的全部、部分及条件代理列表。
	 */
	public static List<BpmAgentPo> findAgents(String defKey, List<Map<String, String>> users) {
		// Agents from every user go into this one list and nothing is merged, so an agent returned
		// for two users appears twice.
		List<BpmAgentPo> agentPos = new ArrayList<BpmAgentPo>();

		BpmAgentRepository bpmAgentRepository = AppUtil.getBean(BpmAgentRepository.class);
		for (Map<String, String> user : users) {
			// Each user map is read only through its "id" key.
			String userId = user.get("id");

			// Three lookups per user in a fixed order (all, part, condition), so each user's
			// agents keep that order in the result.
			List<BpmAgentPo> wholeBpmAgentPos = bpmAgentRepository.findByType(BpmAgentPo.AGENT_TYPE_ALL, userId, defKey);
			if (BeanUtils.isNotEmpty(wholeBpmAgentPos)) {
				agentPos.addAll(wholeBpmAgentPos);
			}

			List<BpmAgentPo> partBpmAgentPos = bpmAgentRepository.findByType(BpmAgentPo.AGENT_TYPE_PART, userId, defKey);
			if (BeanUtils.isNotEmpty(partBpmAgentPos)) {
				agentPos.addAll(partBpmAgentPos);
			}

			List<BpmAgentPo> conditionBpmAgentPos = bpmAgentRepository.findByType(BpmAgentPo.AGENT_TYPE_CONDITION, userId, defKey);
			if (BeanUtils.isNotEmpty(conditionBpmAgentPos)) {
				agentPos.addAll(conditionBpmAgentPos);
			}
		}

		return agentPos;
	}

	/**
	 * 移除不在有效期内或条件不满足的代理。
	 */
	@SuppressWarnings("rawtypes")
	public static List<BpmAgentPo> validateAgent(List<BpmAgentPo> agentPos, Map<String, Object> variableMap) {
		// Effective and expiry times are cut to yyyy-MM-dd strings before being compared with
		// today, so the time of day plays no part.
		String dateFormat = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String curDateTime = DateUtil.getCurrentTime(dateFormat);
		boolean status = false;
		IConditionCheck conditionCheck = AppUtil.getBean(IConditionCheck.class);
		// An explicit iterator lets agents be removed from the caller's list in place, and that
		// same list object is returned.
		for (Iterator<BpmAgentPo> it = agentPos.iterator(); it.hasNext();) {
			BpmAgentPo agentPo = it.next();

			String agentStart = sdf.format(agentPo.getEffectiveTime());
			String agentEnd = sdf.format(agentPo.getExpiryTime());

			if (DateUtil.compare(curDateTime, agentStart) || DateUtil.compare(agentEnd, curDateTime)) {
				it.remove();
				continue;
			}

			String type = agentPo.getAgentType();
			// All and part agents only need to fall inside the date window.
			if (BpmAgentPo.AGENT_TYPE_ALL.equals(type) || BpmAgentPo.AGENT_TYPE_PART.equals(type)) {
				continue;
			}

			if (BpmAgentPo.AGENT_TYPE_CONDITION.equals(type)) {
				List<BpmAgentConditionPo> agentConditionPos = agentPo.getBpmAgentConditionPoList();

				if (BeanUtils.isEmpty(agentConditionPos)) {
					it.remove();
					continue;
				}

				// Reset for each agent, because status is shared across turns of the outer loop.
				status = false;
				for (Iterator<BpmAgentConditionPo> iterator = agentConditionPos.iterator(); iterator.hasNext();) {
					BpmAgentConditionPo po = iterator.next();
					String condition = po.getCondition();
					boolean isJson = JsonUtil.isJson(condition);
					// The JSONArray parse runs only when the text is JSON, so non-JSON text never
					// reaches it.
					boolean isNotEmpty = isJson && JsonUtil.isNotEmpty(JSONArray.fromObject(condition));
					if (isJson && isNotEmpty) {
						boolean val = conditionCheck.check(condition, null, variableMap);
						if (val == false) {
							status = false;
						} else {
							// status is overwritten on each condition, so only the last
							// well-formed condition decides: conditions true then false leave it
							// false.
							status = true;
						}
					} else {
						// Malformed or empty conditions are removed from the agent's own condition
						// list, not just skipped.
						iterator.remove();
					}
				}

				// Also true when every condition was malformed, since status then stays false.
				if (status == false) {
					it.remove();
				}
			} else {
				// An agent of any other type is dropped.
				it.remove();
			}
		}
		return agentPos;
	}
}

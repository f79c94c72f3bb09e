/*
 * Turns user-assign rules into user identities according to each rule's type. A startUser rule
 * reads the process starter from the session variables, and an employee rule uses its listed ids.
 * Any other type is treated as a party whose members are fetched.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignRule;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 按人员规则算出用户：结果都是用户身份（employee），组织类规则取其成员，重复的只留一个。
 */
public class UserAssignRuleQueryHelper {
	public static final String TYPE_EMPLOYEE = "employee";
	public static final String TYPE_START_USER = "startUser";

	public static List<BpmIdentity> query(List<?> userAssignRules, BpmUserCalcPluginSession session) {
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		if (userAssignRules == null) {
			return identities;
		}
		for (Object obj : userAssignRules) {
			// Every element must be a UserAssignRule, otherwise this cast throws.
			UserAssignRule rule = (UserAssignRule) obj;
			if (TYPE_START_USER.equals(rule.getType())) {
				Object startUser = session.getVariables() == null ? null : session.getVariables().get("startUser");
				if (startUser != null) {
					// Only the id is known here, so the identity has no name. A missing variable
					// adds nobody.
					addIdentity(identities, startUser.toString(), null);
				}
				continue;
			}
			String[] ids = StringUtil.split(rule.getIds(), ",");
			// A rule without ids adds nothing.
			if (ids == null) {
				continue;
			}
			String[] names = StringUtil.split(rule.getNames(), ",");
			for (int i = 0; i < ids.length; i++) {
				if (TYPE_EMPLOYEE.equals(rule.getType())) {
					// Names pair with ids by position: ids 1,2,3 with names A,B leave the third
					// user without a name.
					addIdentity(identities, ids[i], names != null && names.length > i ? names[i] : null);
				} else {
					addMembers(identities, ids[i], rule.getType());
				}
			}
		}
		return identities;
	}

	private static void addMembers(List<BpmIdentity> identities, String partyId, String partyType) {
		// The service is looked up on every call, which means once per party id.
		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		JSONArray users = JSONArray.fromObject(partyUserService.findByPartyJson(partyId, partyType));
		for (int i = 0, size = users.size(); i < size; i++) {
			JSONObject user = users.getJSONObject(i);
			addIdentity(identities, user.getString("id"), user.optString("fullname", null));
		}
	}

	private static void addIdentity(List<BpmIdentity> identities, String userId, String name) {
		BpmIdentity identity = new DefaultBpmIdentity(userId, name, TYPE_EMPLOYEE);
		// Duplicates are found with contains, so a user reached through several rules appears
		// once, at its first position.
		if (!identities.contains(identity)) {
			identities.add(identity);
		}
	}
}

/*
 * Expands process identities into a flat list of user entries, keeping first-seen order and one
 * entry per user id. A null identity list gives an empty result.
 */
package com.lc.ibps.bpmn.plugin.core.service;

import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;

import org.springframework.stereotype.Service;

/**
 * 身份展开为用户：用户身份（employee）即其本人，组织身份取其成员（按groupType）；重复的用户只留一个。
 */
@Service
public class DefaultBpmIdentityExtractService implements BpmIdentityExtractService {
	@Resource
	private IPartyUserService partyUserService;

	@Override
	public List<Map<String, String>> extractUser(List<BpmIdentity> identities) {
		Set<String> userIds = new LinkedHashSet<String>();
		if (identities != null) {
			for (BpmIdentity identity : identities) {
				// A user identity is taken as it is, with no lookup.
				if ("employee".equals(identity.getType())) {
					userIds.add(identity.getId());
					continue;
				}
				// Any other type asks the party user service for its members as JSON. Each member
				// must have an id, because getString fails without one.
				JSONArray users = JSONArray.fromObject(partyUserService.findByPartyJson(identity.getId(), identity.getGroupType()));
				for (int i = 0, size = users.size(); i < size; i++) {
					userIds.add(users.getJSONObject(i).getString("id"));
				}
			}
		}
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (String userId : userIds) {
			// Each entry is a new map holding the id and the type employee. For example, user u1
			// plus a group holding u1 and u2 gives u1, u2.
			Map<String, String> user = new HashMap<String, String>();
			user.put("id", userId);
			user.put("type", "employee");
			result.add(user);
		}
		return result;
	}
}

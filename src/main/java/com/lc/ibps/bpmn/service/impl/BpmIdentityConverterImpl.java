/*
 * Builds DefaultBpmIdentity objects from user ids, User objects, organisation maps, generic maps
 * or plain type and id pairs. Results take one of two shapes: type "employee" for a single user,
 * or type "party" with the original kind stored as group type. Most list methods return an
 * immutable empty list for empty input, skip null elements, and hand each element to the matching
 * single-item method. The deprecated methods forward to these newer methods.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class BpmIdentityConverterImpl implements BpmIdentityConverter {

	@Deprecated
	public BpmIdentity convertUser(String userId) {
		return convertByUserId(userId);
	}

	@Deprecated
	public List<BpmIdentity> convertUserList(List<String> userIds) {
		return convertByUserIdList(userIds);
	}

	@Override
	public List<BpmIdentity> convertByUserList(List<User> users) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		// The empty case returns Collections.emptyList(), which cannot be modified, whereas a
		// filled input returns a mutable ArrayList.
		if (BeanUtils.isEmpty(users)) {
			return Collections.emptyList();
		}

		for (User user : users) {
			if (user != null) {
				// Only the user id is carried over; the name and other user fields are not copied
				// into the identity.
				BpmIdentity identity = convertByUserId(user.getUserId());
				bpmIdentities.add(identity);
			}
		}

		return bpmIdentities;
	}

	@Deprecated
	public BpmIdentity convertGroup(Map orgMap) {
		return convertByOrgMap(orgMap);
	}

	@Deprecated
	public List<BpmIdentity> convertGroupList(List<Map> orgMaps) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		// Each non-null map goes through convertByOrgMap, so the result has the same party shape
		// as convertByOrgMapList.
		for (Map groupIdentity : orgMaps) {
			if (groupIdentity != null) {
				BpmIdentity identity = convertByOrgMap(groupIdentity);
				bpmIdentities.add(identity);
			}
		}
		return bpmIdentities;
	}

	@Override
	public BpmIdentity convert(String type, String id) {
		DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(id);
		bpmIdentity.setType(type);
		// Anything other than "employee" is normalised. For example, convert("org", "o1") gives
		// type "party" and group type "org", while convert("employee", "u1") keeps type "employee"
		// and sets no group type.
		if(!"employee".equals(type)) {
			bpmIdentity.setType("party");
			bpmIdentity.setGroupType(type);
		}
		return bpmIdentity;
	}

	public BpmIdentity convertValue(String type, String id) {
		return convert(type, id);
	}

	public BpmIdentity convertByUserId(String userId) {
		// A null id gives null rather than an identity. convertByUserIdList filters null ids
		// first, so it never adds a null for them.
		if (userId == null) {
			return null;
		}

		DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(userId);

		bpmIdentity.setType("employee");

		return bpmIdentity;
	}

	@Override
	public List<BpmIdentity> convertByUserIdList(List<String> userIds) {
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		if (BeanUtils.isEmpty(userIds)) {
			return Collections.emptyList();
		}

		for (String userId : userIds) {
			if (userId != null) {
				BpmIdentity identity = convertByUserId(userId);
				bpmIdentities.add(identity);
			}
		}

		return bpmIdentities;
	}

	public BpmIdentity convertByOrgMap(Map<String, Object> orgMap) {
		if (BeanUtils.isEmpty(orgMap)) {
			return null;
		}
		DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity();
		// The keys orgId, orgName and orgType must all be present with non-null values; a missing
		// one throws NullPointerException on toString.
		bpmIdentity.setId(orgMap.get("orgId").toString());
		bpmIdentity.setName(orgMap.get("orgName").toString());
		bpmIdentity.setType("party");
		bpmIdentity.setGroupType(orgMap.get("orgType").toString());
		return bpmIdentity;
	}

	public List<BpmIdentity> convertByOrgMapList(List<Map<String, Object>> orgMaps) {
		if (BeanUtils.isEmpty(orgMaps)) {
			return Collections.emptyList();
		}
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (Map<String, Object> groupIdentity : orgMaps) {
			if (groupIdentity != null) {
				// convertByOrgMap returns null for a non-null but empty map, so such an element
				// adds a null entry to the list.
				BpmIdentity identity = convertByOrgMap(groupIdentity);
				bpmIdentities.add(identity);
			}
		}
		return bpmIdentities;
	}

	public BpmIdentity convertByMap(Map<String, Object> map) {
		if (BeanUtils.isEmpty(map)) {
			return null;
		}
		DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(map.get("id").toString());
		bpmIdentity.setName(map.get("name").toString());
		// Unlike convert, the type is copied as given and not normalised, so the map must already
		// hold "employee" or "party". The keys id, name, type and partyType must all be non-null,
		// or toString throws.
		bpmIdentity.setType(map.get("type").toString());
		bpmIdentity.setGroupType(map.get("partyType").toString());
		return bpmIdentity;
	}

	public List<BpmIdentity> convertByMapList(List<Map<String, Object>> maps) {
		if (BeanUtils.isEmpty(maps)) {
			return Collections.emptyList();
		}
		List<BpmIdentity> bpmIdentities = new ArrayList<>();
		for (Map<String, Object> groupIdentity : maps) {
			if (groupIdentity != null) {
				BpmIdentity identity = convertByMap(groupIdentity);
				bpmIdentities.add(identity);
			}
		}
		return bpmIdentities;
	}

}

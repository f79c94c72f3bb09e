/*
 * Builds party identifiers for participant handling: a JSON string with id and type, maps from
 * identity type to comma-separated single-quoted id lists, and plain lists of ids. The userId
 * overload also places, under the "group" key, the user's groups whose countGroup result is
 * nonzero.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.service.IPartyGroupService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class PartyUtil {

	/**
	 * "employee" is also the type NotifyUtil.notify gives its receiver maps.
	 */
	public static String PARTY_USER = "employee";

	public static String PARTY_ORG = "party";

	/**
	 * <pre>
	 * 构建 party 值(json) 字符串
	 * id:PartyEntity的id 
	 * type:类型
	 * 
	 * </pre>
	 *
	 * @param id
	 *            PartyEntity的id
	 * @param type
	 *            类型
	 * @return json 字符串
	 */
	public static String getPartyStr(String id, String type) {
		// Accumulating on a fresh object stores each key once, giving {"id":...,"type":...}.
		JSONObject json = new JSONObject();
		json.accumulate("id", id);
		json.accumulate("type", type);
		return json.toString();
	}

	/**
	 * 按分类，将参数分好组
	 * 
	 * @param partys
	 *            参与者对象
	 * @return 类型到id列表的映射
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> partys) {
		Map<String, String> iMap = new HashMap<String, String>();
		if (BeanUtils.isEmpty(partys)) {
			return iMap;
		}
		for (PartyEntity party : partys) {
			if (BeanUtils.isEmpty(party)) {
				continue;
			}
			String type = party.getIdentityType();
			// For parties (employee,u1), (employee,u2) and (party,o1), the result is
			// {"employee":"'u1','u2'","party":"'o1'"}. Null entries are skipped.
			if (iMap.containsKey(type)) {
				String groupId = iMap.get(type);
				groupId +=  ",'" + party.getId() + "'";
				iMap.put(type, groupId);
			} else {
				iMap.put(type, "'" + party.getId() + "'");
			}
		}
		return iMap;
	}

	/**
	 * 按分类，将参数分好组，并加入用户所属且有成员的群组
	 * 
	 * @param partys
	 *            参与者对象
	 * @param userId
	 *            用户id
	 * @return 类型到id列表的映射
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> partys, String userId) {
		Map<String, String> iMap = new HashMap<String, String>();
		if (BeanUtils.isEmpty(partys)) {
			// A null or empty list still goes on to add the user's groups.
			partys = new ArrayList<PartyEntity>();
		}
		for (PartyEntity party : partys) {
			if (BeanUtils.isEmpty(party)) {
				continue;
			}
			String type = party.getIdentityType();
			if (iMap.containsKey(type)) {
				String groupId = iMap.get(type);
				groupId +=  ",'" + party.getId() + "'";
				iMap.put(type, groupId);
			} else {
				iMap.put(type, "'" + party.getId() + "'");
			}
		}

		IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
		// The user's groups arrive as a JSON string and are parsed into PartyGroupPo objects; an
		// empty string adds nothing.
		String partyGroupList = partyGroupService.findByUserIdJson(userId);
		if (StringUtil.isNotEmpty(partyGroupList)) {
			List<PartyGroupPo> partyGroupPos = JacksonUtil.getDTOList(partyGroupList, PartyGroupPo.class);
			for (PartyGroupPo g : partyGroupPos) {
				String groupId = g.getId();
				BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
				Integer groupMemberCount = bpmTaskAssignRepository.countGroup(groupId);
				// Groups whose count is zero are left out.
				if (groupMemberCount.equals(0)) {
					continue;
				}

				if (iMap.containsKey("group")) {
					String groupIds = iMap.get("group");
					// Group ids join any "group" entries that came from partys. When the existing
					// value is empty, no leading comma is added.
					groupIds = groupIds + (StringUtil.isNotEmpty(groupIds) ? ",'" : "'") + groupId + "'";
					iMap.put("group", groupIds);
				} else {
					iMap.put("group", "'" + groupId + "'");
				}
			}
		}

		return iMap;
	}

	/**
	 * 将参与者集合转换成GroupId集合
	 * 
	 * @param partys
	 *            参与者对象
	 * @return GroupId集合
	 */
	public static List<String> partyToGroupId(List<? extends PartyEntity> partys) {
		// Keeps input order and skips null entries. Null or empty input gives an empty list.
		List<String> groupIds = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(partys)) {
			for (PartyEntity partyEntity : partys) {
				if (BeanUtils.isEmpty(partyEntity)) {
					continue;
				}
				groupIds.add(partyEntity.getId());
			}
		}
		return groupIds;
	}
}

/*
 * Replaces or removes the owner rows of entities through RightsDefDao, reading owner lists in the
 * JSON array form that RightsDefBuilder builds.
 */
package com.lc.ibps.common.rights.service;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.common.rights.service.IRightsDefMgrService;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.common.rights.persistence.dao.RightsDefDao;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

/**
 * Keeps the rights owners in IBPS_COMMON_RIGHTS_DEF, one row per owner.
 */
@Service
public class RightsDefMgrService implements IRightsDefMgrService {
	@Resource
	private RightsDefDao rightsDefDao;

	@Override
	public void save(String entityType, String entityId, String rightsOwner) {
		// Existing owners are deleted first, so save replaces rather than merges, and an empty
		// rightsOwner leaves the entity with no owners.
		rightsDefDao.deleteByEntity(entityType, entityId);
		if (JsonUtil.isEmpty(rightsOwner)) {
			return;
		}
		// Each element must be a JSON object:
		// [{"type":"role","rightsId":"r1","rightsName":"Admin"}] creates one row, and a missing
		// key is stored as null.
		for (Object item : JSONArray.fromObject(rightsOwner)) {
			JSONObject json = (JSONObject) item;
			RightsDefPo po = new RightsDefPo();
			po.setEntityType(entityType);
			po.setEntityId(entityId);
			po.setType(JsonUtil.getString(json, "type", null));
			po.setRightsId(JsonUtil.getString(json, "rightsId", null));
			po.setRightsName(JsonUtil.getString(json, "rightsName", null));
			rightsDefDao.create(po);
		}
	}

	@Override
	public void delByIdType(String entityType, String... entityIds) {
		for (String entityId : entityIds) {
			rightsDefDao.deleteByEntity(entityType, entityId);
		}
	}
}

/*
 * Implements the process-auth repository over two DAOs: one for auth records and one for the
 * per-definition rights a user can reach. findByDefKey picks between a plain and a detailed DAO
 * query. getActRightByUserId scans the user's rights rows, and a definition key counts from the
 * first row whose rights list the requested type. It returns the matches as a quoted key list, a
 * right map, or both.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程权限分配 资源库实现类
 */
@Repository
public class BpmAuthRepositoryImpl extends AbstractRepository<String, BpmAuthPo, BpmAuth> implements BpmAuthRepository {

	@Resource
	private BpmAuthQueryDao bpmAuthQueryDao;
	@Resource
	private BpmAuthDefQueryDao bpmAuthDefQueryDao;

	@Override
	public BpmAuth newInstance() {
		BpmAuth bpmAuth = AppUtil.getBean(BpmAuth.class);
		bpmAuth.setData(new BpmAuthPo());
		return bpmAuth;
	}

	@Override
	public BpmAuth newInstance(BpmAuthPo po) {
		BpmAuth bpmAuth = AppUtil.getBean(BpmAuth.class);
		bpmAuth.setData(po);
		return bpmAuth;
	}

	@Override
	protected IQueryDao<String, BpmAuthPo> getQueryDao() {
		return bpmAuthQueryDao;
	}

	@Override
	public List<BpmAuthPo> findByDefKey(String defKey, boolean withDetail) {
		if (!withDetail) {
			return bpmAuthQueryDao.findByDefKey(defKey);
		}
		// The detailed form uses the generic keyed query findDetailByDefKey, passing the BPM_AUTH
		// entity type along with the key.
		return bpmAuthQueryDao.findByKey("findDetailByDefKey", b().a("defKey", defKey).a("entityType", RightsKey.BPM_AUTH.getKey()).p());
	}

	/**
	 * A definition is the user's under rightType when an auth the user owns (owner type all, the user,
	 * or a party the user belongs to) lists the type in the definition's rights.
	 */
	@Override
	public Map<String, Object> getActRightByUserId(String userId, String rightType, boolean needAuthIds, boolean needRightMap) {
		// Which rights rows belong to the user is decided by this DAO query, under the BPM_AUTH
		// entity type.
		List<BpmAuthDefPo> defs = bpmAuthDefQueryDao.findByUserIdFilter(b().a("userId", userId).a("entityType", RightsKey.BPM_AUTH.getKey()).p());
		// A LinkedHashMap keeps insertion order, so authIds lists keys in the order they first
		// matched.
		Map<String, AuthorizeRightVo> rightMap = new LinkedHashMap<String, AuthorizeRightVo>();
		for (BpmAuthDefPo def : defs) {
			// Rows with empty rights are skipped, and once a key has matched, later rows for it
			// are ignored. A row that did not match leaves the key open for a later row.
			if (StringUtil.isEmpty(def.getRights()) || rightMap.containsKey(def.getDefKey())) {
				continue;
			}
			// Spaces are removed and commas are added on both ends so that only whole entries
			// match. Example: "start, manage" becomes ",start,manage,", which contains ",manage,"
			// but not ",man,".
			if (("," + def.getRights().replace(" ", "") + ",").contains("," + rightType + ",")) {
				AuthorizeRightVo rightVo = new AuthorizeRightVo();
				rightVo.setRightByAuthorizeType("Y", rightType);
				rightMap.put(def.getDefKey(), rightVo);
			}
		}

		Map<String, Object> result = new HashMap<String, Object>();
		// Each flag adds its entry independently; with both flags false the result is an empty
		// map.
		if (needAuthIds) {
			// Single-quoted keys, 'k1','k2', as the definition repository matches them.
			result.put("authIds", rightMap.isEmpty() ? "" : "'" + String.join("','", rightMap.keySet()) + "'");
		}
		// The built map itself is returned, not a copy.
		if (needRightMap) {
			result.put("authRightMap", rightMap);
		}
		return result;
	}
}

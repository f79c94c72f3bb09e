/*
 * Stores and looks up process definition records, wraps them in BpmDefine beans, and adds caching,
 * per-user rights, favourites, deletion checks, XML export and change classification on top of the
 * query DAO. Single lookups by id go through a shared cache. That cache holds the record under a
 * PROC_DEF_ key and its definition id under a bpmn_id_ key, which getDefIdByBpmnDefId reads back.
 * For non-admin users, list queries first fetch the user's authorised definition keys from the
 * auth repository and put them into the filter. They then attach a rights object and a guide flag
 * to each returned row. Deletion checks run in a fixed order and report failure either as a joined
 * name string or by throwing BaseException.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.cache.ICache;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultFieldLogic;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.core.strategy.BpmDefStrategy;
import com.lc.ibps.bpmn.core.strategy.BpmDefStrategyFactory;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.components.cache.CacheKeyGenerator;
import com.lc.ibps.components.cache.CacheUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineRepositoryImpl extends AbstractRepository<String, BpmDefinePo, BpmDefine> implements BpmDefineRepository {
	/**
	 * Shared cache: get writes two entries for each record it loads, and getDefIdByBpmnDefId reads
	 * the second of them.
	 */
	@Resource
	private ICache iCache;
	/**
	 * Turns the prefixed raw keys into the keys actually used in the cache, so reads and writes
	 * must both go through it to match.
	 */
	@Resource
	private CacheKeyGenerator cacheKeyGenerator;
	@Resource
	private BpmDefineQueryDao bpmDefineQueryDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private BpmFavoritesQueryDao bpmFavoritesQueryDao;
	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	@Resource
	private BpmGuideRepository bpmGuideRepository;

	@Override
	public BpmDefine newInstance() {
		BpmDefinePo po = new BpmDefinePo();
		BpmDefine bean = AppUtil.getBean(BpmDefine.class);
		bean.setData(po);
		return bean;
	}

	@Override
	public BpmDefine newInstance(BpmDefinePo po) {
		BpmDefine bean = AppUtil.getBean(BpmDefine.class);
		bean.setData(po);
		return bean;
	}

	@Override
	protected IQueryDao<String, BpmDefinePo> getQueryDao() {
		return this.bpmDefineQueryDao;
	}

	/**
	 * 从缓存读取流程定义Po
	 */
	@Override
	public BpmDefinePo get(String id, boolean useCache) {
		// An empty id or the literal "0" returns null at once, without touching the cache or the
		// database.
		if (StringUtil.isEmpty(id) || "0".equals(id)) {
			return null;
		}

		// 判断是否存在于缓存的。
		if (useCache) {
			// 缓存控制
			BpmDefinePo po = this.iCache.getByKey(this.cacheKeyGenerator.generate("PROC_DEF_" + id).getDefKey());
			// A cache hit returns at once, so a cached record is not reloaded from the database
			// while its entry is present.
			if (po != null) {
				return po;
			}
		}
		// Reached on a cache miss or when useCache is false, so a false flag still rewrites the
		// cache with the freshly loaded record.
		BpmDefinePo po = this.bpmDefineQueryDao.get(id);
		if (po == null) {
			return null;
		}

		// 设置缓存
		int defCacheInterval = CacheUtil.getExpire();

		// Both entries share one expiry from CacheUtil: the record keyed by its definition id, and
		// a reverse mapping from the BPMN definition id to the definition id. Keys are built from
		// the loaded record's fields, not from the id argument.
		this.iCache.add(this.cacheKeyGenerator.generate("PROC_DEF_" + po.getDefId()).getDefKey(), po, defCacheInterval);
		this.iCache.add(this.cacheKeyGenerator.generate("bpmn_id_" + po.getBpmnDefId()).getDefKey(), po.getDefId(), defCacheInterval);
		return po;
	}

	/**
	 * 根据流程定义key查询流程定义。
	 */
	@Override
	public BpmDefinePo getByDefKey(String defKey) {
		// The one-argument lookups here and below pass false as the DAO's cache flag, while the
		// two-argument overloads pass the caller's flag through unchanged.
		return this.bpmDefineQueryDao.getByDefKey(defKey, false);
	}

	@Override
	public BpmDefinePo getByDefId(String defId) {
		return this.bpmDefineQueryDao.getByDefId(defId, false);
	}

	@Override
	public BpmDefinePo getByDefKey(String defKey, boolean useCache) {
		return this.bpmDefineQueryDao.getByDefKey(defKey, useCache);
	}

	@Override
	public BpmDefinePo getByDefId(String defId, boolean useCache) {
		return this.bpmDefineQueryDao.getByDefId(defId, useCache);
	}

	@Override
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		// 使用缓存
		String defId = this.iCache.getByKey(this.cacheKeyGenerator.generate("bpmn_id_" + bpmnDefId).getDefKey());
		// An empty cached value counts as a miss. On a miss the record comes from the DAO but
		// nothing is written back, so only an earlier call to get fills this entry.
		if (StringUtil.isNotEmpty(defId)) {
			return defId;
		}

		BpmDefinePo po = this.bpmDefineQueryDao.getByBpmnDefId(bpmnDefId);
		if (po == null) {
			return null;
		}

		return po.getDefId();
	}

	@Override
	public List<BpmDefinePo> findByDefKey(String defKey) {
		return this.bpmDefineQueryDao.findByDefKey(defKey);
	}

	@Override
	public List<BpmDefinePo> findByCreatorId(String creatorId) {
		return this.bpmDefineQueryDao.findByCreatorId(creatorId);
	}

	@Override
	public List<BpmDefinePo> findHisByDefKey(String defKey) {
		return this.bpmDefineQueryDao.findHisByDefKey(defKey);
	}

	/**
	 * Returns the next version number, not the stored maximum: a stored maximum of 3 gives 4, and
	 * a key with no stored versions gives 1.
	 */
	@Override
	public Integer getMaxVersion(String defKey) {
		Integer maxVersion = this.bpmDefineQueryDao.getMaxVersion(defKey);
		if (maxVersion != null) {
			maxVersion++;
		} else {
			maxVersion = 1;
		}

		return maxVersion;
	}

	@Override
	public List<BpmDefinePo> query(BpmDefQueryFields fields, FieldRelation relation, Page page) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		DefaultFieldLogic logic = new DefaultFieldLogic(relation);
		logic.setWhereClauses(fields.getQueryFields());
		filter.setFieldLogic(logic);
		filter.setPage(page);
		// The relation joins the field conditions, and the inherited query(filter) runs the filter
		// with the given page.
		return query(filter);
	}

	@Override
	public List<BpmDefinePo> find(BpmDefQueryFields fields, FieldRelation relation, BpmDefFieldSorts sorts) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		DefaultFieldLogic logic = new DefaultFieldLogic(relation);
		logic.setWhereClauses(fields.getQueryFields());
		filter.setFieldLogic(logic);
		filter.setFieldSortList(sorts.getFieldSorts());
		// Unlike the paged variant above, the page is cleared here and the given sort order is
		// applied instead.
		filter.setPage(null);
		return query(filter);
	}

	@Override
	public List<BpmDefinePo> query(QueryFilter filter, String userId, boolean isAdmin) {
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authRightMap = null;
		AuthorizeRightVo rightVo = null;
		String rightType = "manage";
		// Only non-admin callers are filtered by rights. rightType defaults to manage and is
		// overridden by a non-empty rightType entry in the filter params.
		if (!isAdmin) {
			isNeedRight = "yes";
			Map<String, Object> params = filter.getParams();
			String paramRightType = (String) params.get("rightType");
			if (StringUtil.isNotEmpty(paramRightType)) {
				rightType = paramRightType;
			}
			// The auth repository returns the authorised ids as one string under authIds and
			// per-key rights under authRightMap. The ids go into the filter as actRights only when
			// non-empty, but isNeedRight=yes is added for every non-admin call.
			Map<String, Object> actRight = this.bpmAuthRepository.getActRightByUserId(userId, rightType, true, true);
			String authIds = (String) actRight.get("authIds");
			if (StringUtil.isNotEmpty(authIds)) {
				filter.addParamsFilter("actRights", authIds);
			}
			authRightMap = (Map<String, AuthorizeRightVo>) actRight.get("authRightMap");
			filter.addParamsFilter("isNeedRight", isNeedRight);
		}

		List<BpmDefinePo> list = query(filter);

		// An empty result is replaced by an empty PageList, so callers get a non-null list.
		if (BeanUtils.isEmpty(list)) {
			return new PageList<BpmDefinePo>();
		}

		// Without a per-key map, which covers every admin call, one rights object granting Y for
		// the chosen rightType is built and attached to every row. With a map, each row gets the
		// entry for its defKey, which is null for keys the map lacks.
		Boolean isMapRight = StringUtil.isNotEmpty(isNeedRight) && authRightMap != null;
		if (!isMapRight) {
			rightVo = new AuthorizeRightVo();
			rightVo.setRightByAuthorizeType("Y", rightType);
		}

		for (BpmDefinePo po : list) {
			if (isMapRight) {
				rightVo = authRightMap.get(po.getDefKey());
			}
			po.setAuthorizeRight(rightVo);
			// 检查是否有引导
			if (BeanUtils.isNotEmpty(this.bpmGuideRepository.getByDefId(po.getId()))) {
				po.setHasGuide(true);
			}
		}
		return list;
	}

	@Override
	public List<BpmDefinePo> queryByFavorites(QueryFilter filter, String userId, boolean isAdmin) {
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authRightMap = null;
		AuthorizeRightVo rightVo = null;
		String rightType = "manage";
		if (!isAdmin) {
			isNeedRight = "yes";
			Map<String, Object> params = filter.getParams();
			String paramRightType = (String) params.get("rightType");
			if (StringUtil.isNotEmpty(paramRightType)) {
				rightType = paramRightType;
			}
			Map<String, Object> actRight = this.bpmAuthRepository.getActRightByUserId(userId, rightType, true, true);
			String authIds = (String) actRight.get("authIds");
			if (StringUtil.isNotEmpty(authIds)) {
				filter.addParamsFilter("actRights", authIds);
			}
			authRightMap = (Map<String, AuthorizeRightVo>) actRight.get("authRightMap");
			filter.addParamsFilter("isNeedRight", isNeedRight);
		}

		// Rights handling is the same as in query above, but this filter also carries
		// favoritesUserId and runs the DAO's queryByFavorites statement directly instead of the
		// inherited query.
		filter.addParamsFilter("favoritesUserId", userId);

		List<BpmDefinePo> list = getQueryDao().queryByQueryFilter("queryByFavorites", filter);

		if (BeanUtils.isEmpty(list)) {
			return new PageList<BpmDefinePo>();
		}

		Boolean isMapRight = StringUtil.isNotEmpty(isNeedRight) && authRightMap != null;
		if (!isMapRight) {
			rightVo = new AuthorizeRightVo();
			rightVo.setRightByAuthorizeType("Y", rightType);
		}

		for (BpmDefinePo po : list) {
			if (isMapRight) {
				rightVo = authRightMap.get(po.getDefKey());
			}
			po.setAuthorizeRight(rightVo);
			// 检查是否有引导
			if (BeanUtils.isNotEmpty(this.bpmGuideRepository.getByDefId(po.getId()))) {
				po.setHasGuide(true);
			}
		}
		return list;
	}

	@Override
	public void loadFavorites(List<BpmDefinePo> list, String userId) {
		if (BeanUtils.isEmpty(list)) {
			return;
		}

		for (BpmDefinePo po : list) {
			// One favourites lookup per record, keyed by the user and by the definition key passed
			// under the parameter named defId. A found record sets the flag, and a miss leaves it
			// unchanged.
			BpmFavoritesPo bpmFavoritesPo = this.bpmFavoritesQueryDao.getByKey("getByDefIdCreateBy", b().a("currentUserId", userId).a("defId", po.getDefKey()).p());
			if (!BeanUtils.isEmpty(bpmFavoritesPo)) {
				po.setFavorites(true);
			}
		}
	}

	@Override
	public BpmDefinePo getByBpmnDefId(String bpmnDefId) {
		return bpmDefineQueryDao.getByBpmnDefId(bpmnDefId);
	}

	@Override
	public BpmDefinePo getByBpmnDeployId(String bpmnDeployId) {
		return bpmDefineQueryDao.getByBpmnDeployId(bpmnDeployId);
	}

	@Override
	public List<BpmDefinePo> findByMap(Map<String, Object> params) {
		return bpmDefineQueryDao.findByMap(params);
	}

	@Override
	public String cannotDelete(QueryFilter filter, String userId, String... defIds) {
		// Returns the names of definitions that may not be deleted, joined by commas, or an empty
		// string when all pass. Rights come from running the rights-aware query as a non-admin,
		// limited to main definitions among defIds. A row with no rights object, or whose
		// managementDel is not Y, is listed.
		filter.addFilter("is_main_", "Y", QueryOP.EQUAL);
		filter.addFilter("def_id_", defIds, QueryOP.IN);
		List<BpmDefinePo> list = query(filter, userId, false);
		StringBuilder sb = new StringBuilder();
		int i = 0, size = list.size();
		for (; i < size; i++) {
			BpmDefinePo po = list.get(i);
			// 权限判断
			AuthorizeRightVo rightVo = po.getAuthorizeRight();
			if (BeanUtils.isEmpty(rightVo) || !"Y".equals(rightVo.getManagementDel())) {
				sb.append(po.getName()).append(",");
			}
		}
		// Each requested id is then checked for running instances, and for history instances only
		// when there are none; a hit appends the definition name. A name can therefore appear both
		// from the rights loop and from this loop.
		for (String defId : defIds) {
			// 实例判断
			List<?> insts = bpmInstQueryDao.findByDefId(defId);
			if (BeanUtils.isNotEmpty(insts)) {
				BpmDefinePo po = bpmDefineQueryDao.get(defId);
				sb.append(po.getName()).append(",");
			} else {
				List<?> hisInsts = bpmInstHisQueryDao.findByDefId(defId);
				if (BeanUtils.isNotEmpty(hisInsts)) {
					BpmDefinePo po = bpmDefineQueryDao.get(defId);
					sb.append(po.getName()).append(",");
				}
			}
		}

		// Drops the trailing comma: names A and B build "A,B," and return "A,B".
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * 是否有权限删除和可删除判断
	 */
	@Override
	public void cannotDelete(QueryFilter filter, String userId, Boolean isOnlyRightJudge, String... defIds) {
		// 使用findByIds 完成基础判断
		List<BpmDefinePo> list = this.bpmDefineQueryDao.findByIds(Arrays.asList(defIds));

		// The checks run in order and the first failure throws BaseException. The ids must match
		// at least one record, and every record must have test status "test". Then either only the
		// instance check runs (isOnlyRightJudge true), or the manage-rights check runs before it.
		// A normal return means no check failed.
		if (BeanUtils.isEmpty(list)) {
			throw new BaseException("所选流程定义不存在，请刷新后重新操作!");
		}
		StringBuilder sb = new StringBuilder();
		for (BpmDefinePo po : list) {
			// Any record whose testStatus is not exactly "test", including null, blocks the whole
			// batch and is named in the message.
			if (!"test".equals(po.getTestStatus())) {
				sb.append(po.getName());
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		String defNames = sb.toString();
		if (StringUtil.isNotEmpty(defNames)) {
			throw new BaseException("所选流程定义【" + defNames + "】为正式状态流程定义，不可删除!");
		}
		// Clears the builder so it can collect names from the instance checks that follow.
		sb.setLength(0);

		String rightNames = "";
		// With isOnlyRightJudge true, rights are never consulted, and only running or historical
		// instances block deletion.
		if (isOnlyRightJudge) {
			for (BpmDefinePo po : list) {
				// 实例判断
				List<?> insts = bpmInstQueryDao.findByDefId(po.getId());
				if (BeanUtils.isNotEmpty(insts)) {
					sb.append(po.getName()).append(",");
					continue;
				}
				List<?> hisInsts = bpmInstHisQueryDao.findByDefId(po.getId());
				if (BeanUtils.isNotEmpty(hisInsts)) {
					sb.append(po.getName()).append(",");
					continue;
				}
			}
			if (sb.length() > 0) {
				sb.setLength(sb.length() - 1);
				throw new BaseException("流程[" + sb + "]已存在实例与历史数据，请先清除数据");
			}
			return;
		} else {
			// Rights are always fetched for the manage type here, whatever the filter holds. An
			// empty map, empty authIds or empty authRightMap each throw the same no-permission
			// error.
			Map<String, Object> rightMap = this.bpmAuthRepository.getActRightByUserId(userId, "manage", true, true);
			if (BeanUtils.isEmpty(rightMap)) {
				throw new BaseException("没有删除操作权限");
			}

			String authIds = rightMap.get("authIds").toString();

			if (StringUtil.isEmpty(authIds)) {
				throw new BaseException("没有删除操作权限");
			}

			// authIds is split on commas, and collectNonDeletableNames expects each piece to be a
			// key wrapped in single quotes.
			String[] authIdsArr = authIds.split(",");

			Map<String, AuthorizeRightVo> authRightMap = (Map<String, AuthorizeRightVo>) rightMap.get("authRightMap");
			if (BeanUtils.isEmpty(authRightMap)) {
				throw new BaseException("没有删除操作权限");
			}

			rightNames = collectNonDeletableNames(authIdsArr, list, authRightMap);

			if (rightNames.length() > 0) {
				throw new BaseException("对流程定义【" + rightNames + "】没有删除权限！");
			}
		}

		// Reached only after the rights check passes. A definition with running instances is named
		// once and skips the history lookup.
		for (BpmDefinePo po : list) {
			// 实例判断
			List<?> insts = bpmInstQueryDao.findByDefId(po.getId());
			if (BeanUtils.isNotEmpty(insts)) {
				sb.append(po.getName()).append(",");
				continue;
			}
			List<?> hisInsts = bpmInstHisQueryDao.findByDefId(po.getId());
			if (BeanUtils.isNotEmpty(hisInsts)) {
				sb.append(po.getName()).append(",");
				continue;
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
			throw new BaseException("流程[" + sb + "]已存在实例与历史数据，不允许删除");
		}

	}

	/**
	 * Names, joined by commas, the definitions the user may not delete. A definition fails if its
	 * key, wrapped in single quotes, is not among the split authIds, if authRightMap has no entry
	 * for the key, or if that entry's managementDel is not Y. For example, authIds "'k1','k2'"
	 * splits into 'k1' and 'k2', so key k3 fails the first test, while k1 passes it but still
	 * needs managementDel Y.
	 */
	private static String collectNonDeletableNames(String[] authIdsArr, List<BpmDefinePo> list, Map<String, AuthorizeRightVo> authRightMap) {
		List<String> authKey = Arrays.asList(authIdsArr);
		StringBuilder sb = new StringBuilder();
		for (BpmDefinePo po : list) {
			if (!authKey.contains("'" + po.getDefKey() + "'")) {
				sb.append(po.getName()).append(",");
				continue;
			}
			AuthorizeRightVo rightVo = authRightMap.get(po.getDefKey());
			if (BeanUtils.isEmpty(rightVo)) {
				sb.append(po.getName()).append(",");
				continue;
			}
			if (!"Y".equals(rightVo.getManagementDel())) {
				sb.append(po.getName()).append(",");
			}
		}
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public void export(List<String> lstIds, String dirPath) {
		// 导出流程
		File file = new File(dirPath);
		// mkdirs is attempted when nothing exists at the path or when a file sits there.
		if (!file.exists() || (file.exists() && file.isFile())) {
			file.mkdirs();
		}
		for (String defId : lstIds) {
			// Loaded with the cache flag on. Reminders and trigger flows are found by definition
			// id, but auths by definition key, and all three are attached so they are part of the
			// serialized data.
			BpmDefinePo bpmDefine = getByDefId(defId, true);
			/**
			 * 导出流程的时候把提醒,触发器流程,权限组装进流程定义；
			 */
			bpmDefine.setReminders(bpmTaskReminderRepository.findByDefId(defId));
			bpmDefine.setTrigerFlows(bpmTrigerFlowRepository.findByDefId(defId));
			bpmDefine.setAuths(bpmAuthRepository.findByDefKey(bpmDefine.getDefKey(), true));
			/**
			 * 导出流程数据
			 */
			String data = load(bpmDefine, DataFormat.XML);
			String fileName = bpmDefine.getDefKey() + "_" + bpmDefine.getDefId() + "." + DataFormat.XML.value();
			FileUtil.writeFile(dirPath + File.separator + fileName, data);
		}
	}

	@Override
	public String load(BpmDefinePo bpmDefine, DataFormat format) {
		// The format picks a strategy from the factory, and with no strategy for it the result is
		// null rather than an exception; parse below follows the same rule.
		BpmDefStrategy bpmDefStrategy = BpmDefStrategyFactory.get(format);
		if (BeanUtils.isEmpty(bpmDefStrategy)) {
			return null;
		}
		return bpmDefStrategy.load(bpmDefine);
	}

	@Override
	public BpmDefinePo parse(String dataJson, DataFormat format) {
		BpmDefStrategy bpmDefStrategy = BpmDefStrategyFactory.get(format);
		if (BeanUtils.isEmpty(bpmDefStrategy)) {
			return null;
		}
		return bpmDefStrategy.parse(dataJson);
	}

	@Override
	public List<BpmDefinePo> queryDef(String userId, boolean isAdmin) {
		// Always uses the start right type and a plain parameter map passed to the DAO's queryDef.
		// For admins the map stays empty, so no rights filter applies, and unlike query no rights
		// objects or guide flags are attached.
		String rightType = "start";
		Map<String, Object> filter = new HashMap<String, Object>();
		if (!isAdmin) {
			String isNeedRight = "yes";
			Map<String, Object> actRight = this.bpmAuthRepository.getActRightByUserId(userId, rightType, true, true);
			String authIds = (String) actRight.get("authIds");
			if (StringUtil.isNotEmpty(authIds)) {
				filter.put("actRights", authIds);
			}
			filter.put("isNeedRight", isNeedRight);
		}
		List<BpmDefinePo> list = this.bpmDefineQueryDao.queryDef(filter);
		if (BeanUtils.isEmpty(list)) {
			return new PageList<BpmDefinePo>();
		}

		return list;
	}

	@Override
	public Map<String, Object> operationJudgment(String defId,String bpmnXml) {
		// Classifies how a submitted BPMN XML differs from the stored definition, reporting
		// result, operation and message, and never throws: any exception gives result failed with
		// the exception under cause. pass is returned when defId is empty, the XML is empty, no
		// stored record exists, or the flow elements match by id and class.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			result.put("result","success");
			if(BeanUtils.isEmpty(defId)){
				result.put("operation","pass");
				result.put("message","操作成功");
				return result;
			}else if(StringUtil.isNotEmpty(bpmnXml)){
				//1.已修改流程校验
				//获取新流程
				Definitions newDefinitions = BpmnXmlUtil.getDefinitionsByXml(bpmnXml);
				com.lc.ibps.bpmn.core.xml.element.Process newProcess = BpmnXmlUtil.getProcess(newDefinitions);
				Map<String, FlowElement> newFlowElementMap = BpmnXmlUtil.getFlowElementMap(newProcess.getFlowElement());
				//获取旧流程
				BpmDefinePo old = getByDefId(defId,true);
				if(BeanUtils.isEmpty(old)){
					result.put("operation","pass");
					result.put("message","操作成功");
					return result;
				}else{
					Definitions oldDefinitions = BpmnXmlUtil.getDefinitionsByXml(old.getBpmnXml());
					com.lc.ibps.bpmn.core.xml.element.Process oldProcess = BpmnXmlUtil.getProcess(oldDefinitions);
					Map<String, FlowElement> oldFlowElementMap = BpmnXmlUtil.getFlowElementMap(oldProcess.getFlowElement());
					//比较新旧流程
					if(newFlowElementMap.keySet().containsAll(oldFlowElementMap.keySet()) && newFlowElementMap.size() == oldFlowElementMap.size()){
						//比较类型
						for (String key: newFlowElementMap.keySet()) {
							FlowElement newElement = newFlowElementMap.get(key);
							FlowElement oldElement = oldFlowElementMap.get(key);
							if(!newElement.getClass().getName().equals(oldElement.getClass().getName())){
								result.put("operation","Operation-Update");
								result.put("message","操作成功");
								return result;
							}
						}
						result.put("operation","pass");
						result.put("message","操作成功");
						return result;
					}else if(newFlowElementMap.size() < oldFlowElementMap.size()){
						result.put("operation","Operation-Del");
						result.put("message","操作成功");
						return result;
					}else if(newFlowElementMap.size() > oldFlowElementMap.size()){
						result.put("operation","Operation-Add");
						result.put("message","操作成功");
						return result;
					}else{
						result.put("operation","Operation-Update");
						result.put("message","操作成功");
						return result;
					}
				}

			}else{
				result.put("operation","pass");
				result.put("message","操作成功");
				return result;
			}

		} catch (Exception e) {
			result.put("result","failed");
			result.put("message","操作失败");
			result.put("cause",e);
			logger.warn("操作失败，" + e.getMessage(), e);
			return result;
		}

	}
}

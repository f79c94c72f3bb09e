/*
 * Contract for process definitions. It offers single reads by ID, key, engine definition ID or
 * deployment ID, some with a cache flag. It also has lists by key, creator, history and query
 * fields, and queries that respect the user's permissions. It adds delete checks, file export, and
 * conversion between a definition and text in a DataFormat. Overloads often come in pairs: the
 * one-argument form takes no cache flag and the two-argument form takes it explicitly.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;

import java.util.List;
import java.util.Map;

/**
 * 流程定义 资源库接口
 */
public interface BpmDefineRepository extends IRepository<String, BpmDefinePo, BpmDefine> {

	/**
	 * 按ID取流程定义，useCache时先查缓存，读库后写入缓存。
	 */
	BpmDefinePo get(String id, boolean useCache);

	/**
	 * 按key取主版本（不另取xml行）。
	 */
	BpmDefinePo getByDefKey(String defKey);

	/**
	 * Lookup by definition ID without a cache flag; the overload below takes one.
	 */
	BpmDefinePo getByDefId(String defId);

	/**
	 * 按key取主版本；true时附上xml行。
	 */
	BpmDefinePo getByDefKey(String defKey, boolean useCache);

	/**
	 * Cache-flagged counterpart of getByDefId(String).
	 */
	BpmDefinePo getByDefId(String defId, boolean useCache);

	/**
	 * 引擎的流程定义ID对应的流程定义ID，无则null。
	 */
	String getDefIdByBpmnDefId(String bpmnDefId);

	/**
	 * Lists every definition row under the key, unlike getByDefKey, which returns one.
	 */
	List<BpmDefinePo> findByDefKey(String defKey);

	List<BpmDefinePo> findByCreatorId(String creatorId);

	/**
	 * History counterpart of findByDefKey for the same key.
	 */
	List<BpmDefinePo> findHisByDefKey(String defKey);

	/**
	 * 该key的下一个版本号：最大版本加1，无则1。
	 */
	Integer getMaxVersion(String defKey);

	/**
	 * Paged form: the rows are limited by the Page.
	 */
	List<BpmDefinePo> query(BpmDefQueryFields fields, FieldRelation relation, Page page);

	/**
	 * Unpaged form: the rows are ordered by the sort fields instead of limited by a Page.
	 */
	List<BpmDefinePo> find(BpmDefQueryFields fields, FieldRelation relation, BpmDefFieldSorts sorts);

	/**
	 * 按权限查询（非管理员只见有权限的定义），每行附上权限与引导标记。
	 */
	List<BpmDefinePo> query(QueryFilter filter, String userId, boolean isAdmin);

	/**
	 * 同query，只取该用户收藏的流程定义。
	 */
	List<BpmDefinePo> queryByFavorites(QueryFilter filter, String userId, boolean isAdmin);

	/**
	 * 标记列表中该用户已收藏的流程定义。
	 */
	void loadFavorites(List<BpmDefinePo> list, String userId);

	/**
	 * Lookup by engine definition ID, returning the whole definition rather than only its ID as
	 * getDefIdByBpmnDefId does.
	 */
	BpmDefinePo getByBpmnDefId(String bpmnDefId);

	BpmDefinePo getByBpmnDeployId(String bpmnDeployId);

	/**
	 * Free-form parameter map; this interface does not fix the accepted keys.
	 */
	List<BpmDefinePo> findByMap(Map<String, Object> params);

	/**
	 * 不能删除的流程定义名称（逗号分隔），都可删除时为空串。
	 */
	String cannotDelete(QueryFilter filter, String userId, String... defIds);

	/**
	 * 不能删除时抛出BaseException。
	 */
	void cannotDelete(QueryFilter filter, String userId, Boolean isOnlyRightJudge, String... defIds);

	/**
	 * 把流程定义各自导出为dirPath下的xml文件。
	 */
	void export(List<String> lstIds, String dirPath);

	/**
	 * Pairs with parse: load turns a definition into text in the format, and parse turns such text
	 * back into a definition.
	 */
	String load(BpmDefinePo bpmDefine, DataFormat format);

	BpmDefinePo parse(String dataJson, DataFormat format);

	/**
	 * 用户可发起的流程定义。
	 */
	List<BpmDefinePo> queryDef(String userId, boolean isAdmin);

	/**
	 * 比较新bpmnXml与已存定义的节点，给出操作类型（pass、Operation-Add/Del/Update）。
	 */
	Map<String, Object> operationJudgment(String defId, String bpmnXml);
}

package com.lc.ibps.base.framework.persistence.dao;

import java.util.List;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;

/**
 * Reads the rows of one entity.
 */
public interface IQueryDao<PK, P> {

	P get(PK id);

	List<P> findAll();

	List<P> findByIds(List<PK> ids);

	/**
	 * The statement "query" with the filter; the result is a PageList.
	 */
	List<P> query(QueryFilter filter);

	/**
	 * key names the statement to run; params are its parameters, e.g. a ParamBuilder map.
	 */
	P getByKey(String key, Object params);

	List<P> findByKey(String key, Object params);

	/**
	 * Same as the two-argument findByKey, with the page applied.
	 */
	List<P> findByKey(String key, Object params, Page page);

	List<P> queryByQueryFilter(String key, QueryFilter filter);
}

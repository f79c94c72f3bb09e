/*
 * Base for read DAOs over MyBatis, naming each statement as namespace plus key. Single-row reads
 * go to selectOne and lists go to selectList. Paged reads go through selectPage, which fetches
 * every row, cuts the requested page out in memory and wraps it in a PageList with the full count.
 * query and the QueryFilter readers take both their parameters and their page from the filter.
 */
package com.lc.ibps.base.db.ddd.dao;

import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.ParamBuilder;
import com.lc.ibps.base.framework.page.PageList;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * Reads through MyBatis: each statement is the mapper's namespace (getNamespace()) plus its id.
 */
public abstract class MyBatisQueryDaoImpl<PK, P> implements IQueryDao<PK, P> {
	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	public abstract String getNamespace();

	protected String getStatement(String key) {
		return getNamespace() + "." + key;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public P get(PK id) {
		// MyBatis selectOne returns null for no row and throws when the statement returns more
		// than one.
		return sqlSessionTemplate.selectOne(getStatement("get"), id);
	}

	@Override
	public List<P> findAll() {
		return sqlSessionTemplate.selectList(getStatement("findAll"));
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		return sqlSessionTemplate.selectList(getStatement("findByIds"), ids);
	}

	@Override
	public List<P> query(QueryFilter filter) {
		return queryByQueryFilter("query", filter);
	}

	@Override
	public P getByKey(String key, Object params) {
		return sqlSessionTemplate.selectOne(getStatement(key), params);
	}

	@Override
	public List<P> findByKey(String key, Object params) {
		return sqlSessionTemplate.selectList(getStatement(key), params);
	}

	/**
	 * One page of the statement's rows, as a PageList with the total count; a null page gives all.
	 */
	@Override
	public List<P> findByKey(String key, Object params, Page page) {
		return selectPage(key, params, page);
	}

	protected <T> T getOne(String key, Object params) {
		return sqlSessionTemplate.selectOne(getStatement(key), params);
	}

	@Override
	public List<P> queryByQueryFilter(String key, QueryFilter filter) {
		// getParams() rebuilds whereSql and orderBySql on each call; the statement reads them from
		// these parameters when conditions or sorts exist.
		return selectPage(key, filter.getParams(), filter.getPage());
	}

	protected <T> List<T> findListByQueryFilter(String key, QueryFilter filter) {
		return selectPage(key, filter.getParams(), filter.getPage());
	}

	private <T> PageList<T> selectPage(String key, Object params, Page page) {
		// All matching rows are loaded, and the total in the PageList is their count.
		List<T> all = sqlSessionTemplate.selectList(getStatement(key), params);
		if (page == null) {
			// With no page, the whole result is one PageList whose total is its size.
			return new PageList<T>(all, all.size());
		}
		// The clamp keeps subList in range: with 45 rows, page 3 of size 20 gives from 40 and rows
		// 40 to 44, while page 4 gives from 45 and an empty slice.
		int from = Math.min(page.getStartIndex(), all.size());
		return new PageList<T>(all.subList(from, Math.min(from + page.getPageSize(), all.size())), all.size());
	}
}

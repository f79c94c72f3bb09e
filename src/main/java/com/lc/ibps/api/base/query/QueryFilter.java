package com.lc.ibps.api.base.query;

import java.util.Map;

import com.lc.ibps.api.base.page.Page;

/**
 * The conditions, parameters, sorts and page of a query.
 */
public interface QueryFilter {

	/**
	 * Adds a condition on a column; the value is also a parameter under that name.
	 */
	void addFilter(String field, Object value, QueryOP op);

	/**
	 * Adds a plain parameter that the statement reads by name.
	 */
	void addParamsFilter(String key, Object value);

	/**
	 * The statement's parameters: the plain ones, each condition's value under its name, and
	 * whereSql / orderBySql when there are conditions or sorts (values bound as parameters).
	 */
	Map<String, Object> getParams();

	/**
	 * A null page makes MyBatisQueryDaoImpl return every row.
	 */
	Page getPage();

	void setPage(Page page);
}

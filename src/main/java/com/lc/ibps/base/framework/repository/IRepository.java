package com.lc.ibps.base.framework.repository;

import java.util.List;

import com.lc.ibps.api.base.query.QueryFilter;

/**
 * Reads one entity and hands out its domain objects.
 */
public interface IRepository<PK, P, D> {

	D newInstance();

	/**
	 * Wraps the given row in a domain object; load calls this.
	 */
	D newInstance(P po);

	P get(PK id);

	/**
	 * The domain object of the row with this id, or null when there is none.
	 */
	D load(PK id);

	List<P> findAll();

	List<P> query(QueryFilter filter);
}

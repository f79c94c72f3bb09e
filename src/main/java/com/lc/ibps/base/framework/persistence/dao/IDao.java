package com.lc.ibps.base.framework.persistence.dao;

/**
 * Writes the rows of one entity.
 */
public interface IDao<PK, P> {

	/**
	 * Inserts the row; one without an id gets a new one first.
	 */
	void create(P po);

	void update(P po);

	void delete(PK id);

	/**
	 * Varargs: callers pass ids one by one or as an array.
	 */
	@SuppressWarnings("unchecked")
	void deleteByIds(PK... ids);
}

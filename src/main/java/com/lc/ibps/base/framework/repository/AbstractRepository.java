/*
 * Serves one entity's reads by passing each to the query DAO that getQueryDao returns, and wraps a
 * found row in a domain object through newInstance; the subclass supplies both the DAO and
 * newInstance.
 */
package com.lc.ibps.base.framework.repository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.model.ParamBuilder;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;

/**
 * Reads through the query DAO that the subclass hands in.
 */
public abstract class AbstractRepository<PK, P, D> implements IRepository<PK, P, D> {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	protected abstract IQueryDao<PK, P> getQueryDao();

	/**
	 * Returns a fresh builder on each call, so parameters from one query never carry into the
	 * next.
	 */
	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public P get(PK id) {
		return getQueryDao().get(id);
	}

	@Override
	public D load(PK id) {
		P po = get(id);
		// A missing row returns null before newInstance is ever called.
		return po == null ? null : newInstance(po);
	}

	@Override
	public List<P> findAll() {
		return getQueryDao().findAll();
	}

	@Override
	public List<P> query(QueryFilter filter) {
		return getQueryDao().query(filter);
	}
}

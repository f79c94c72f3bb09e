/*
 * Base for write DAOs over MyBatis: a subclass names its mapper namespace, and each operation runs
 * the statement whose id is that namespace plus a fixed or given key. create fills in an id first,
 * update and delete pass their argument straight to the statement, and deleteByIds repeats delete
 * once per id.
 */
package com.lc.ibps.base.db.ddd.dao;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.db.model.ParamBuilder;
import com.lc.ibps.base.framework.persistence.dao.IDao;

/**
 * Writes through MyBatis: each statement is the mapper's namespace (getNamespace()) plus its id.
 */
public abstract class MyBatisDaoImpl<PK, P> implements IDao<PK, P> {
	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;

	public abstract String getNamespace();

	protected String getStatement(String key) {
		// For example, namespace com.x.FooDao with key create gives com.x.FooDao.create.
		return getNamespace() + "." + key;
	}

	protected ParamBuilder b() {
		return new ParamBuilder();
	}

	@Override
	public void create(P po) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		// Only a writable, empty id gets a generated one, so an id set by the caller is kept;
		// BeanUtils also counts a blank string as empty.
		if (bean.isWritableProperty("id") && BeanUtils.isEmpty(bean.getPropertyValue("id"))) {
			bean.setPropertyValue("id", UniqueIdUtil.getId());
		}
		sqlSessionTemplate.insert(getStatement("create"), po);
	}

	@Override
	public void update(P po) {
		sqlSessionTemplate.update(getStatement("update"), po);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(getStatement("delete"), id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		// Each id runs its own delete statement; an empty array runs none.
		for (PK id : ids) {
			delete(id);
		}
	}

	protected void createByKey(String key, Object params) {
		sqlSessionTemplate.insert(getStatement(key), params);
	}

	protected void updateByKey(String key, Object params) {
		sqlSessionTemplate.update(getStatement(key), params);
	}

	protected void deleteByKey(String key, Object params) {
		sqlSessionTemplate.delete(getStatement(key), params);
	}
}

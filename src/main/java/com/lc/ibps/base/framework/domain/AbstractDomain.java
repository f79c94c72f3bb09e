package com.lc.ibps.base.framework.domain;

import javax.annotation.PostConstruct;

import org.springframework.beans.PropertyAccessorFactory;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.model.ParamBuilder;
import com.lc.ibps.base.framework.persistence.dao.IDao;

/**
 * A domain object: one entity's data and the writes on it. Subclasses set their DAO in init(),
 * which runs once the bean's fields are injected.
 */
public abstract class AbstractDomain<PK, P> {
	private P data;
	private IDao<PK, P> dao;
	private Boolean newFlag;

	protected abstract void init();

	/**
	 * Runs init only after the bean's fields are injected, so a subclass can set its DAO from an
	 * injected field.
	 */
	@PostConstruct
	public void initDomain() {
		init();
	}

	/**
	 * Runs first in save(), e.g. to decide with setNewFlag whether the data is new.
	 */
	protected void onSave() {
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
		// New data drops a flag set for the old data, so save() decides again from the new id.
		this.newFlag = null;
	}

	protected IDao<PK, P> getDao() {
		return dao;
	}

	@SuppressWarnings("unchecked")
	protected void setDao(IDao<PK, P> dao) {
		this.dao = dao;
	}

	@SuppressWarnings("unchecked")
	public PK getId() {
		// Reads the bean property "id" from the data; null while no data is set.
		return data == null ? null : (PK) PropertyAccessorFactory.forBeanPropertyAccess(data).getPropertyValue("id");
	}

	/**
	 * Whether save() creates (true) or updates (false); unset, data without an id is new.
	 */
	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	protected ParamBuilder paramBuilder() {
		return new ParamBuilder();
	}

	public void save() {
		onSave();
		// An explicit flag wins, so onSave can set it just before this line. Otherwise an empty id
		// means create.
		boolean isNew = newFlag != null ? newFlag : BeanUtils.isEmpty(getId());
		if (isNew) {
			create();
		} else {
			update();
		}
		// The flag holds for one save only; the next save decides again.
		newFlag = null;
	}

	public void create() {
		dao.create(data);
	}

	public void update() {
		dao.update(data);
	}

	public void delete() {
		delete(getId());
	}

	public void delete(PK id) {
		dao.delete(id);
	}

	public void remove() {
		delete();
	}

	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		dao.deleteByIds(ids);
	}
}

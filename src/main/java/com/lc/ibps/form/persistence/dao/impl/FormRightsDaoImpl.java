/*
 * MyBatis write DAO for form rights under the FormRightsPo class-name namespace; deleteByFlowKey
 * runs its statement with the flow key as the only parameter.
 */
package com.lc.ibps.form.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.form.persistence.dao.FormRightsDao;
import com.lc.ibps.form.persistence.entity.FormRightsPo;

import org.springframework.stereotype.Repository;

@Repository
public class FormRightsDaoImpl extends MyBatisDaoImpl<String, FormRightsPo> implements FormRightsDao {
	@Override
	public String getNamespace() {
		return FormRightsPo.class.getName();
	}

	@Override
	public void deleteByFlowKey(String flowKey) {
		this.deleteByKey("deleteByFlowKey", flowKey);
	}
}

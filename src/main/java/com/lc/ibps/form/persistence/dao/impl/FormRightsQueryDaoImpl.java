/*
 * MyBatis read DAO for form rights, using the same FormRightsPo class-name namespace as
 * FormRightsDaoImpl.
 */
package com.lc.ibps.form.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.form.persistence.dao.FormRightsQueryDao;
import com.lc.ibps.form.persistence.entity.FormRightsPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class FormRightsQueryDaoImpl extends MyBatisQueryDaoImpl<String, FormRightsPo> implements FormRightsQueryDao {
	@Override
	public String getNamespace() {
		return FormRightsPo.class.getName();
	}

	@Override
	public List<FormRightsPo> findByFlowKey(String flowKey) {
		return this.findByKey("findByFlowKey", flowKey);
	}

	@Override
	public FormRightsPo getByFormNode(String formKey, String flowKey, String nodeId) {
		// Unlike findByFlowKey, which passes the key itself, this passes three values named
		// formKey, flowKey and nodeId to the getByFormNode statement.
		return this.getByKey("getByFormNode", b().a("formKey", formKey).a("flowKey", flowKey).a("nodeId", nodeId).p());
	}
}

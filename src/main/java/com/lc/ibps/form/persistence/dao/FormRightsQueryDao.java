/*
 * Read-side DAO contract for form rights: all rows of one flow key, or the single row of a form at
 * one node of a flow.
 */
package com.lc.ibps.form.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.form.persistence.entity.FormRightsPo;

import java.util.List;

public interface FormRightsQueryDao extends IQueryDao<String, FormRightsPo> {

	List<FormRightsPo> findByFlowKey(String flowKey);

	/** 表单在流程节点上的权限行；没有时为null。 */
	FormRightsPo getByFormNode(String formKey, String flowKey, String nodeId);
}

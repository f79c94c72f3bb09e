/*
 * Write-side DAO contract for form rights rows, adding deletion of every row of one flow key.
 */
package com.lc.ibps.form.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.form.persistence.entity.FormRightsPo;

public interface FormRightsDao extends IDao<String, FormRightsPo> {

	void deleteByFlowKey(String flowKey);
}

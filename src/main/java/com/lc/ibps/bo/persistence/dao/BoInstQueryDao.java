/*
 * Reads business object data rows, keyed by a string id.
 */
package com.lc.ibps.bo.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bo.persistence.entity.BoInstPo;

public interface BoInstQueryDao extends IQueryDao<String, BoInstPo> {
}

/*
 * Writes business object data rows, keyed by a string id.
 */
package com.lc.ibps.bo.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bo.persistence.entity.BoInstPo;

public interface BoInstDao extends IDao<String, BoInstPo> {
}

package com.lc.ibps.common.rights.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

/**
 * 权限定义 数据访问接口
 */
public interface RightsDefDao extends IDao<String, RightsDefPo> {

	/**
	 * Deletes the owners of one entity.
	 */
	void deleteByEntity(String entityType, String entityId);
}

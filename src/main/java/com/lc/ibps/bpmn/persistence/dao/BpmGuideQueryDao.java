/*
 * Query data access for BpmGuidePo records keyed by String id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

/**
 * <pre>
 *
 * 描述：流程配置向导 数据访问接口
 * </pre>
 */
public interface BpmGuideQueryDao extends IQueryDao<String,BpmGuidePo>{
	
	/**
	 * Returns a single guide record for a process definition id rather than a list.
	 */
	BpmGuidePo getByDefId(String defId);
}

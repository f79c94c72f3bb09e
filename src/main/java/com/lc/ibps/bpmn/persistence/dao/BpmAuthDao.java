package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

/**
 * <pre>
 * 描述：流程管理员接口
 * </pre>
 */
public interface BpmAuthDao extends IDao<String,BpmAuthPo> {
	

}

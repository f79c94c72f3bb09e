package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

/**
 * 常用语DAO接口
 */
public interface BpmCommonStatmentDao extends IDao<String,BpmCommonStatmentPo> {
	
	/**
	 * 取消其他默认
	 */
	void cancelOtherDefault(String action, String creator);

}

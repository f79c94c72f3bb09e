/*
 * Contract for a user's common statements per action: saving them from an ActionCmd or from an
 * entity, listing them, finding the default one, checking for an existing match and bumping its
 * use count. getDefault replaces findDefault.
 */
package com.lc.ibps.bpmn.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

public interface BpmCommonStatmentService {
	/**
	 * 保存常用语
	 */
	void save(ActionCmd cmd);
	
	List<BpmCommonStatmentPo> findByActionAndUser(String action,String createBy);

	/**
	 * @deprecated 请用getDefault
	 */
	@Deprecated
	BpmCommonStatmentPo findDefault(String action,String createBy);
	
	BpmCommonStatmentPo getDefault(String action,String createBy);
	/**
	 * 判断常用语是否存在
	 */
	BpmCommonStatmentPo isExist(BpmCommonStatmentPo po);
	
	/**
	 * 更新使用次数
	 */
	void updataTimes(String value,String createBy,String action);
	
	/**
	 * 保存常用语
	 */
	String save(BpmCommonStatmentPo po);
}

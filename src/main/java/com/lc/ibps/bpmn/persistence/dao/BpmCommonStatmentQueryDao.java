package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 * 常用语DAO接口
 */
public interface BpmCommonStatmentQueryDao extends IQueryDao<String,BpmCommonStatmentPo> {
	
	/**
	 * 根据操作类型,授权类型,授权ID和节点ID查询记录
	 */
	List<BpmCommonStatmentPo> findByParams(String action,String creator,String value,String isDefault);
	
	/**
	 * 包含默认数据
	 */
	List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter);
	
	/**
	 * 得到非默认记录
	 */
	List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action,String creator,String id,String isDefault);
	
	/**
	 * 根据Id获得当前用户拥有的公共语信息
	 */
	BpmCommonStatmentPo getByIdAndUserId(String id,String userId);

}

package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

/**
 * <pre>
 *  
 * 描述：我的绊特桌面流程收藏  数据访问接口
 * </pre>
 */
public interface BpmFavoritesDao extends IDao<String,BpmFavoritesPo>{
	
	/**
	 * 根据流程ID 用户ID 更新某条收藏记录
	 * 
	 * @param favoritesPo
	 */
	void updateByDefIdCreateBy(BpmFavoritesPo favoritesPo);
	
	/**
	 * 根据流程Id 用户Id 删除某条收藏记录。
	 * 
	 * @param favoritesPo
	 */
	void removeByDefIdCreateBy(BpmFavoritesPo favoritesPo);
}

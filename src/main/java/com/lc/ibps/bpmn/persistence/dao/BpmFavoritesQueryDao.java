package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

/**
 * <pre>
 *
 * 描述：我的绊特桌面流程收藏 默认查询实现数据访问接口
 * </pre>
 */
public interface BpmFavoritesQueryDao extends IQueryDao<String,BpmFavoritesPo>{

}

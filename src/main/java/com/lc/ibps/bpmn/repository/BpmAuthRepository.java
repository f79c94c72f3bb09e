package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import java.util.List;
import java.util.Map;

/**
 * 流程权限分配 资源库接口
 */
public interface BpmAuthRepository extends IRepository<String, BpmAuthPo, BpmAuth> {

	/**
	 * 含流程defKey的权限分配；withDetail时带上该流程的权限（rightsDefList）和拥有者（rightsOwnerList）。
	 */
	List<BpmAuthPo> findByDefKey(String defKey, boolean withDetail);

	/**
	 * 用户在权限类型rightType（start、manage、instance）下的流程权限：
	 * needAuthIds时 "authIds" 为可见的流程Key，加单引号、逗号分隔，如 'k1','k2'（无则空串）；
	 * needRightMap时 "authRightMap" 为 Map&lt;流程Key, AuthorizeRightVo&gt;。
	 */
	Map<String, Object> getActRightByUserId(String userId, String rightType, boolean needAuthIds, boolean needRightMap);
}

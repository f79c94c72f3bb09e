package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 * 流程常用语 资源库接口
 */
public interface BpmCommonStatmentRepository extends IRepository<String, BpmCommonStatmentPo, BpmCommonStatment> {

	/**
	 * 用户某动作的常用语，value、isDefault为null时不限。
	 */
	List<BpmCommonStatmentPo> findByParams(String action, String createBy, String value, String isDefault);

	/**
	 * 用户某动作的、id以外的、默认标志为isDefault的常用语。
	 */
	List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String createBy, String id, String isDefault);
}

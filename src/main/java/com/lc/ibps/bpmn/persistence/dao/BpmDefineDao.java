package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;

/**
 * <pre>
 *  
 * 描述：流程定义DAO接口
 * </pre>
 */
public interface BpmDefineDao extends IDao<String,BpmDefinePo> {

	/**
	 * 将历史流程版本修改成正式版本
	 * 
	 * @param id
	 */
	void updateToMain(String id);

	/**
	 * 修改发布状态
	 * 
	 * @param id
	 * @param status
	 */
	void updateStatus(String id, String status);

	/**
	 * 根据Id修改流程类型数据
	 * 
	 * @param typeId
	 * @param defIds
	 */
	void updateDefineType(String typeId, List<String> defIds);

	void delActByteArrayByDefId(String defId);

	void delActDeployByDefId(String defId);

	void delActDefByDefId(String defId);
	
}

package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;
import java.util.Map;

/**
 * <pre> 
 *  
 * 描述：流程定义查询DAO接口
 * </pre>
 */
public interface BpmDefineQueryDao extends IQueryDao<String,BpmDefinePo> {
	
	/**
	 * 通过流程key和是否主版本 获取流程。
	 * 
	 * @param defKey
	 * @param isMain
	 * @return
	 */
	BpmDefinePo getByDefKey(String defKey,boolean isMain);
	
	/**
	 * 通过流程Id和是否主版本 获取流程。
	 * @param defId
	 * @param isMain
	 * @return
	 */
	BpmDefinePo getByDefId(String defId,boolean isMain);

	/**
	 * 根据分类Key获取流程最大的版本号
	 * 
	 * @param defKey
	 * @return
	 */
	Integer getMaxVersion(String defKey);
	
	/**
	 * 通过bpmn定义Id获取流程定义。
	 * @param bpmnDefId
	 * @return
	 */
	BpmDefinePo getByBpmnDefId(String bpmnDefId);

	/**
	 * 按流程定义key和版本倒序取
	 * 
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findByDefKey(String defKey);
	
	/**
	 * 通过创建人ID查询流程定义
	 * 
	 * @param creatorId
	 * @return
	 */
	List<BpmDefinePo> findByCreatorId(String creatorId);
	
	/**
	 * 按流程定义Key取历史版本
	 * 
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findHisByDefKey(String defKey);
	
	/**
	 * 按ACT的Deploy获取主版本流程
	 * @param deployId
	 * @return
	 */
	BpmDefinePo getByBpmnDeployId(String deployId);
	
	/**
	 * 根据自定义过滤条件进行查询
	 * @param filter
	 * @return
	 */
	List<BpmDefinePo> findByMap(Map<String,Object> filter);
	
	/**
	 * Like findByMap, this takes an untyped filter map, so misspelled or wrongly typed keys are
	 * not caught at compile time.
	 */
	List<BpmDefinePo> queryDef(Map<String,Object> filter);
}

package com.lc.ibps.bpmn.core.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

/**
 * <pre>
 * Description： 流程定义解析策略接口
 * </pre>
 */
public interface BpmDefStrategy {

	/**
	 * 解析
	 * 
	 * @param dataXml
	 * @return
	 */
	BpmDefinePo parse(String dataXml);

	/**
	 * <pre>
	 * 加载流程定义
	 * </pre>
	 *
	 * @param bpmDefinePo
	 * @return
	 */
	String load(BpmDefinePo bpmDefinePo);
	
	/**
	 * 返回数据格式
	 * 
	 * @return
	 */
	DataFormat getDataFormat();

}

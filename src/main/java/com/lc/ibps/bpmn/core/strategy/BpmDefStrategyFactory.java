/*
 * Finds the parsing strategy bean for a data format. It builds the bean name from the format's
 * value plus a fixed suffix and throws when no such bean is registered.
 */
package com.lc.ibps.bpmn.core.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * <pre> 
 * 描述：流程操作策略工厂
 * </pre>
 */
public class BpmDefStrategyFactory {
	
	public static BpmDefStrategy get(DataFormat format){
		// For example, a format whose value() is v maps to the bean named v + "BpmDefStrategy";
		// the lookup depends on exact case.
		String name = format.value()+ "BpmDefStrategy";
		BpmDefStrategy bpmDefStrategy = AppUtil.getBean(name);
		if(BeanUtils.isEmpty(bpmDefStrategy)){
			throw new NoMatchStrategyFoundException("未找到匹配数据类型为:" + format.value()+"的策略");
		}
		return  bpmDefStrategy;
	}

}

package com.lc.ibps.bpmn.api.model.define;

/**
 * 流程定义的扩展部分（扩展属性、变量、业务对象、表单、插件）。
 */
public interface IBpmProcExtendDefine {

	/**
	 * 流程的扩展属性，未配置时为null。
	 */
	BpmDefineAttributes getExtendAttributes();
}

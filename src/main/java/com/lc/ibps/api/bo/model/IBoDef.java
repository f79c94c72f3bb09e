package com.lc.ibps.api.bo.model;

/**
 * 业务对象定义。
 */
public interface IBoDef {

	/** 业务对象编码（key） */
	String getCode();
}

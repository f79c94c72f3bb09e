/*
 * A BoBaseException subtype marking that no strategy matches a data format.
 */
package com.lc.ibps.base.bo.exception;

/**
 * 没有与数据格式匹配的处理策略。
 */
public class NoMatchStrategyFoundException extends BoBaseException {
	private static final long serialVersionUID = 1L;

	public NoMatchStrategyFoundException(String message) {
		super(message);
	}
}

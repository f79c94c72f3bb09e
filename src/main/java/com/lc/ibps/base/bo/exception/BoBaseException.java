/*
 * The unchecked error for business object processing, carrying a message for the user.
 */
package com.lc.ibps.base.bo.exception;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 业务对象处理的错误。
 */
public class BoBaseException extends BaseException {
	private static final long serialVersionUID = 1L;

	public BoBaseException(String message) {
		super(message);
	}
}

/*
 * Gives static code the current user's id by fetching the CurrentContext bean on each call.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;

public class ContextUtil {

	public static String getCurrentUserId() {
		return AppUtil.getBean(CurrentContext.class).getCurrentUserId();
	}
}

package com.lc.ibps.api.form.sql.util;

/**
 * 表单SQL工具所用的对象判断，同 {@link com.lc.ibps.base.core.util.BeanUtils}。
 */
public class BeanUtils extends com.lc.ibps.base.core.util.BeanUtils {
}

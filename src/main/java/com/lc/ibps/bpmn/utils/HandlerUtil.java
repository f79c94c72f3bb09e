/*
 * Runs a configured handler by looking up a bean by its id and calling a one-argument method on it
 * by reflection.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;

import java.lang.reflect.Method;

/**
 * 执行节点或流程上配置的前置、后置处理器。
 */
public class HandlerUtil {

	/**
	 * 执行处理器。处理器写作"beanId.方法名"，该方法只有一个参数，接收办理命令。
	 * @param cmd		办理命令
	 * @param handler	处理器
	 * @throws Exception 处理器格式不对、bean或方法不存在，或方法本身抛出异常
	 */
	public static void invokeHandler(TaskFinishCmd cmd, String handler) throws Exception {
		int index = handler.lastIndexOf('.');
		// Splits at the last dot, so "a.b.c" gives bean "a.b" and method "c"; a missing, leading
		// or trailing dot is rejected.
		if (index <= 0 || index == handler.length() - 1) {
			throw new IllegalArgumentException("处理器[" + handler + "]格式应为beanId.方法名");
		}
		String beanId = handler.substring(0, index);
		String methodName = handler.substring(index + 1);
		Object bean = AppUtil.getBean(beanId);
		for (Method method : bean.getClass().getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0].isInstance(cmd)) {
				// The first public method, inherited ones included, whose name matches and whose
				// single parameter accepts cmd is called; exceptions it throws arrive wrapped in
				// InvocationTargetException.
				method.invoke(bean, cmd);
				return;
			}
		}
		throw new NoSuchMethodException("处理器[" + handler + "]没有接收办理命令的方法");
	}
}

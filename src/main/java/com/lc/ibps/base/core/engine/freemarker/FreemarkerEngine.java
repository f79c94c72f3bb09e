/*
 * Renders FreeMarker templates given as strings, all through one shared configuration at the
 * 2.3.32 compatibility level.
 */
package com.lc.ibps.base.core.engine.freemarker;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.springframework.stereotype.Component;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

/**
 * FreeMarker模板引擎。
 */
@Component
public class FreemarkerEngine {
	private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	/**
	 * 以字符串为模板，用变量渲染出结果。
	 */
	public String parseByStringTemplate(String template, Map<String, Object> vars) throws TemplateException, IOException {
		StringWriter writer = new StringWriter();
		// Each call parses the template anew under the name "string", so nothing is cached between
		// calls; parse and render errors reach the caller.
		new Template("string", new StringReader(template), configuration).process(vars, writer);
		return writer.toString();
	}
}

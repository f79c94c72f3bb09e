/*
 * Reads a node's extension elements into its definition: the bpm:attributes become local
 * properties, user scripts are keyed by script type, and the plugin, form and button elements
 * become model objects. The handlers extending this one run it first and then add their own parts.
 * A missing element is handled differently by each builder: attributes give an empty
 * NodeAttributes and plugins an empty list, while form and buttons give null.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attribute;
import com.lc.ibps.bpmn.core.xml.element.bpm.Attributes;
import com.lc.ibps.bpmn.core.xml.element.bpm.Buttons;
import com.lc.ibps.bpmn.core.xml.element.bpm.Form;
import com.lc.ibps.bpmn.core.xml.element.bpm.Plugins;
import com.lc.ibps.bpmn.core.xml.element.bpm.Script;
import com.lc.ibps.bpmn.core.xml.element.bpm.UserScripts;
import com.lc.ibps.bpmn.model.form.DefaultExtForm;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * 各类节点共有的设置：属性、用户脚本、插件、表单与按钮。
 */
public class DefaultNodeHandler implements INodeHandler {

	@Override
	public void handleNode(BaseNodeDefine node, FlowElement flowElement) {
		ExtensionElements ext = flowElement.getExtensionElements();
		node.setLocalProperties(buildAttributes(BpmnXmlUtil.getAttributes(ext)));
		UserScripts userScripts = BpmnXmlUtil.getUserScripts(ext);
		if (userScripts != null) {
			for (Script script : userScripts.getScript()) {
				// A script whose type key matches no ScriptType is skipped rather than stored
				// under a null key.
				ScriptType type = ScriptType.fromKey(script.getScriptType());
				if (type != null) {
					node.getScriptMap().put(type, script.getValue());
				}
			}
		}
		// The list keeps the plugin elements' document order, which AutoTaskNodeHandler relies on
		// when it takes the first entry.
		node.setBpmPluginContextList(buildPluginContexts(BpmnXmlUtil.getPlugins(ext)));
		node.setForm(buildForm(BpmnXmlUtil.getForm(ext)));
		node.setButtonList(buildButtons(BpmnXmlUtil.getButtons(ext)));
	}

	/**
	 * 每个bpm:attribute按名称设到NodeAttributes的同名字段（String或boolean）；没有同名字段的略去。
	 */
	private static NodeAttributes buildAttributes(Attributes attributes) {
		NodeAttributes nodeAttributes = new NodeAttributes();
		if (attributes == null) {
			return nodeAttributes;
		}
		// A name repeated in the list is written each time, so its last value wins.
		for (Attribute attribute : attributes.getAttribute()) {
			Field field;
			try {
				// getDeclaredField sees only fields declared on NodeAttributes itself, not
				// inherited ones, and an unknown name is skipped.
				field = NodeAttributes.class.getDeclaredField(attribute.getName());
			} catch (NoSuchFieldException e) {
				continue;
			}
			field.setAccessible(true);
			try {
				// Only boolean and String fields are written; a field of any other type is found
				// but keeps its default. Example: value "TRUE" sets true, while "yes" or a missing
				// value sets false, as Boolean.parseBoolean decides.
				if (field.getType() == boolean.class) {
					field.setBoolean(nodeAttributes, Boolean.parseBoolean(attribute.getValue()));
				} else if (field.getType() == String.class) {
					field.set(nodeAttributes, attribute.getValue());
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return nodeAttributes;
	}

	/**
	 * 插件元素名加PluginContext即其上下文的（原型）bean名；没有这个bean的插件略去。
	 */
	private static List<IBpmPluginContext> buildPluginContexts(Plugins plugins) {
		List<IBpmPluginContext> contexts = new ArrayList<IBpmPluginContext>();
		if (plugins == null) {
			return contexts;
		}
		for (Object obj : plugins.getAny()) {
			// Only a DOM element supplies the local name for the bean lookup, so other entries are
			// skipped.
			if (!(obj instanceof Element)) {
				continue;
			}
			Element element = (Element) obj;
			// Example: an element with local name foo looks up the bean fooPluginContext.
			String beanName = element.getLocalName() + "PluginContext";
			// Checking containsBean first skips an element with no matching bean instead of asking
			// AppUtil for it.
			if (!AppUtil.getApplicationContext().containsBean(beanName)) {
				continue;
			}
			Object bean = AppUtil.getBean(beanName);
			if (bean instanceof AbstractBpmPluginContext) {
				AbstractBpmPluginContext context = (AbstractBpmPluginContext) bean;
				// The context parses its own element, and the result is stored on it before it
				// joins the list.
				context.setBpmPluginDefine(context.parse(element));
				contexts.add(context);
			}
		}
		return contexts;
	}

	private static IExtForm buildForm(Form form) {
		if (form == null) {
			return null;
		}
		IExtForm extForm = new DefaultExtForm();
		extForm.setName(form.getName());
		extForm.setKey(form.getKey());
		// "3" becomes 3, while non-numeric text leaves the version unset; a numeric string beyond
		// the int range makes Integer.valueOf throw NumberFormatException.
		if (StringUtil.isNumeric(form.getVersion())) {
			extForm.setVersion(Integer.valueOf(form.getVersion()));
		}
		if (form.getType() != null) {
			extForm.setType(FormCategory.get(form.getType().value()));
		}
		extForm.setFormValue(form.getFormValue());
		extForm.setEditUrl(form.getEditUrl());
		extForm.setMobileName(form.getMobileName());
		extForm.setMobileValue(form.getMobileValue());
		if (StringUtil.isNumeric(form.getMobileVersion())) {
			extForm.setMobileVersion(Integer.valueOf(form.getMobileVersion()));
		}
		extForm.setMobileUrl(form.getMobileUrl());
		extForm.setTemplateId(form.getTemplateId());
		extForm.setTemplateName(form.getTemplateName());
		extForm.setParentFlowKey(form.getParentFlowKey());
		extForm.setPrevHandler(form.getPrevHandler());
		extForm.setPostHandler(form.getPostHandler());
		return extForm;
	}

	private static List<Button> buildButtons(Buttons buttons) {
		if (buttons == null) {
			// Unlike the plugin list, a missing buttons element yields null rather than an empty
			// list.
			return null;
		}
		List<Button> list = new ArrayList<Button>();
		for (com.lc.ibps.bpmn.core.xml.element.bpm.Button item : buttons.getButton()) {
			// Only name, alias and the before and after scripts are copied, and every button gets
			// false as its third argument.
			Button button = new Button(item.getName(), item.getAlias(), false);
			button.setBeforeScript(item.getBeforeScript());
			button.setAfterScript(item.getAfterScript());
			list.add(button);
		}
		return list;
	}
}

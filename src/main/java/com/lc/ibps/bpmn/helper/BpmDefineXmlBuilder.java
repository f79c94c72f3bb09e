/*
 * Rewrites a BPMN definition XML string by passing it through a chain of handler beans, each
 * fetched with AppUtil.getBean and each returning a new XML string. buildGlobalXml applies
 * process-wide settings under the definition id: business object, global and instance forms,
 * opinion forms, attributes, variables and an optional notification plugin. buildNodeXml walks the
 * node list and chooses the handlers for each node by its type. The XML string is the only state
 * passed between steps, so every handler works on XML already changed by the handlers before it.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.core.engine.def.handler.AbstractBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.AutoTaskBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.BoBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.ButtonsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.FormOpinionsBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.GlobalFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.InstFormBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PluginBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.PrivilegeBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.SignRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.TransRulesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.UserScriptBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.handler.VariablesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 构建流程定义的XML
 *
 */
public class BpmDefineXmlBuilder {
	/**
	 * 构建全局
	 * @param setting
	 * @param xml	基础xml
	 * @return
	 */
	public static String buildGlobalXml(BpmDefineSetting setting, String xml) {
		// The global id is the target id for every global-level handler below, in place of a node
		// id.
		BpmDefineGlobal global = setting.getGlobal();
		String bpmnDefId = global.getId();
		String bpmnXml = xml;

		////////////
		// 设置BO //
		
		// 业务对象
		ProcBoDefine procBoDefine = global.getBo();
		// The business object handler runs first; its output is the input for the form handlers
		// that follow.
		AbstractBpmnNodeXmlHandler boHandler = AppUtil.getBean(BoBpmnNodeXmlHandler.class);
		bpmnXml = boHandler.genNewXmlByBpmnXml(bpmnXml, bpmnDefId, procBoDefine);
		
		///////////////////////
		// 设置表单 //
		
		// 全局表单
		IExtForm globalForm = global.getGlobalForm();
		AbstractBpmnNodeXmlHandler globalFormHandler = AppUtil.getBean(GlobalFormBpmnNodeXmlHandler.class);
		bpmnXml = globalFormHandler.genNewXmlByBpmnXml(bpmnXml, bpmnDefId, globalForm);

		// 实例数据表单
		IForm instForm = global.getInstForm();
		AbstractBpmnNodeXmlHandler instFormHandler = AppUtil.getBean(InstFormBpmnNodeXmlHandler.class);
		bpmnXml = instFormHandler.genNewXmlByBpmnXml(bpmnXml, bpmnDefId, instForm);

		////////////////////////////
		// 设置【意见表单】 //
		 
		// 流程意见表单
		List formOpinionList = global.getFormOpinionList();
		AbstractBpmnNodeXmlHandler opinionsHandler = AppUtil.getBean(FormOpinionsBpmnNodeXmlHandler.class);
		bpmnXml = opinionsHandler.genNewXmlByBpmnXml(bpmnXml, bpmnDefId, formOpinionList);

		////////////////
		// 设置属性  //
		
		// 属性信息
		List<Attribute> attributes = global.getAttributes();
		// Global attributes reuse the same attribute helper that user task nodes use, only keyed
		// by the definition id instead of a node id.
		bpmnXml = buildAttributesXml(bpmnDefId, bpmnXml, attributes);
		
		////////////////
		// 设置变量  
		
		//流程变量
		List variables = global.getVariables();
		AbstractBpmnNodeXmlHandler variablesHandler = AppUtil.getBean(VariablesBpmnNodeXmlHandler.class);
		bpmnXml = variablesHandler.genNewXmlByBpmnXml(bpmnXml, bpmnDefId, variables);
		
		
		
		///////////////////
		// 设置插件参数 //
		
		// 流程通知
		if (StringUtil.isNotEmpty(global.getProcNotify())) {
			// 流程通知插件上下文
			List<IBpmPluginContext> bpmPluginContexts = new ArrayList<IBpmPluginContext>();
			// This runs only when the global notification JSON is non-empty. The context parses
			// that JSON into a plugin definition and keeps it, and the one-element list is written
			// as plugin XML under the definition id. Otherwise no plugin XML is produced at the
			// global level.
			ProcNotifyPluginContext pluginContext = new ProcNotifyPluginContext();
			IBpmPluginDefine bpmPluginDefine = pluginContext.parseJson(global.getProcNotify());
			pluginContext.setBpmPluginDefine(bpmPluginDefine);
			bpmPluginContexts.add(pluginContext);

			bpmnXml = buildPluginsXml(bpmnDefId, bpmnXml, bpmPluginContexts);
		}
		
		return bpmnXml;
	}
	
	/**
	 * 节点xml构建
	 * @param setting
	 * @param xml	基础xml
	 * @return
	 */
	public static String buildNodeXml(BpmDefineSetting setting, String xml) {
		// Nodes are processed in list order, each rewriting the XML returned by the previous node.
		List<BpmDefineNode> nodes = setting.getNodes();
		
		if (BeanUtils.isEmpty(nodes)) {
			// With no nodes, the input XML is returned unchanged.
			return xml;
		}
		
		for (BpmDefineNode node : nodes) {
			String nodeType = node.getNodeType();
			String nodeId = node.getId();
			
			// The node type string selects the handlers; each handler writes under this node's own
			// id.
			NodeType type = NodeType.get(nodeType);
			switch (type) {
				case START:
					// 用户脚本
					xml = buildUserScriptXml(nodeId, xml, node.getScripts());
					
					// 工具栏
					xml = buildButtonsXml(nodeId, xml, node.getButtons());
					break;
					
				case END:
					// 用户脚本
					xml = buildUserScriptXml(nodeId, xml, node.getScripts());
					break;
	
				// buildUserTaskXml only collects the user-assignment and notification plugin
				// contexts into this list; they are written to the XML by the following
				// buildPluginsXml call.
				case USERTASK:// 插件
					// 使用插件上下文列表来统一管理引用插件
					List<IBpmPluginContext> bpmPluginContexts = new ArrayList<IBpmPluginContext>();
					// 业务配置
					xml = buildUserTaskXml(nodeId, xml, node, bpmPluginContexts);
					// 插件
					xml = buildPluginsXml(nodeId, xml, bpmPluginContexts);
					break;
					
				// A sign task gets the same user-task settings and plugins, then its sign rule and
				// privileges are applied to the XML already carrying the plugin entries.
				case SIGNTASK:// 插件
					// 使用插件上下文列表来统一管理引用插件
					List<IBpmPluginContext> bpmPluginMultiContexts = new ArrayList<IBpmPluginContext>();
					// 业务配置
					xml = buildUserTaskXml(nodeId, xml, node, bpmPluginMultiContexts);
					// 插件
					xml = buildPluginsXml(nodeId, xml, bpmPluginMultiContexts);
					// 会签规则
					xml = buildSignRuleXml(nodeId, xml, node.getSignRule());
					// 权限
					xml = buildPrivilegeXml(nodeId, xml, node.getPrivileges());
					break;
					
				// Exclusive and inclusive gateways both store their condition map through the
				// condition service.
				case EXCLUSIVEGATEWAY:
					// 条件
					xml = saveConditionXml(nodeId, xml, node.getConditions());
					break;
					
				case INCLUSIVEGATEWAY:
					// 条件
					xml = saveConditionXml(nodeId, xml, node.getConditions());
					break;
					
				case SERVICETASK:
					// 包含service的才是自动节点
					JSONObject pluginJson = JSONObject.fromObject(node.getPluginJson());
					// A service task is treated as automatic only if its plugin JSON has a
					// "service" key. For example, {"service":...} goes to buildAutoTaskXml, while
					// {} leaves the XML as it was.
					if (pluginJson.containsKey("service")) {
						// 自动任务
						xml = buildAutoTaskXml(nodeId, xml, node);
					}
					break;
					
				// Script and receive tasks go to the automatic-task handler with no key check.
				case SCRIPTTASK:
					// 自动任务
					xml = buildAutoTaskXml(nodeId, xml, node);
					break;
					
				case RECEIVETASK:
					// 自动任务
					xml = buildAutoTaskXml(nodeId, xml, node);
					break;
					
				// Any other node type leaves the XML untouched.
				default:
					break;
			}
		}
		
		return xml;
	}
	
	/**
	 * 自动任务
	 * @param id
	 * @param xml
	 * @param node
	 * @return
	 */
	private static String buildAutoTaskXml(String id, String xml, BpmDefineNode node) {
		// 自动任务
		AutoTaskBpmnNodeXmlHandler autoTaskHandler = AppUtil.getBean(AutoTaskBpmnNodeXmlHandler.class);
		// The node's raw plugin JSON string is handed to the handler as is; no parsing happens
		// here.
		return autoTaskHandler.genNewXmlByBpmnXml(xml, id, node.getPluginJson());
	}
	
	/**
	 * 用户任务
	 * @param id
	 * @param xml
	 * @param node
	 * @param bpmPluginContexts	收集节点引用的插件上下文
	 * @return
	 */
	public static String buildUserTaskXml(String id, String xml, BpmDefineNode node, List<IBpmPluginContext> bpmPluginContexts) {
		// 用户指定插件上下文
		UserAssignPluginContext userAssignContext = new UserAssignPluginContext();
		// Both the user-assignment and the notification contexts are appended whatever the JSON
		// holds, so for user and sign tasks the list passed to buildPluginsXml always has two
		// entries.
		IBpmPluginDefine userAssignDefine = userAssignContext.parseJson(node.getUsers());
		userAssignContext.setBpmPluginDefine(userAssignDefine);
		bpmPluginContexts.add(userAssignContext);
		
		// 流程通知插件上下文
		ProcNotifyPluginContext procNotifyContext = new ProcNotifyPluginContext();
		IBpmPluginDefine procNotifyDefine = procNotifyContext.parseJson(node.getProcNotify());
		procNotifyContext.setBpmPluginDefine(procNotifyDefine);
		bpmPluginContexts.add(procNotifyContext);
		
		// 表单
		IExtForm form = node.getForm();
		AbstractBpmnNodeXmlHandler formHandler = AppUtil.getBean(FormBpmnNodeXmlHandler.class);
		// The form, scripts, buttons, jump rules and attributes are then applied in that order,
		// each step feeding the next.
		xml = formHandler.genNewXmlByBpmnXml(xml, id, form);
		
		// 用户脚本
		xml = buildUserScriptXml(id, xml, node.getScripts());
		
		// 工具栏
		xml = buildButtonsXml(id, xml, node.getButtons());
		
		// 跳转规则
		List jumpRules = node.getJumpRules();
		AbstractBpmnNodeXmlHandler transRulesHandler = AppUtil.getBean(TransRulesBpmnNodeXmlHandler.class);
		xml = transRulesHandler.genNewXmlByBpmnXml(xml, id, jumpRules);
		
		// 属性
		return buildAttributesXml(id, xml, node.getAttributes());
	}
	
	/**
	 * 用户脚本
	 * @param id
	 * @param xml
	 * @param scripts
	 * @return
	 */
	private static String buildUserScriptXml(String id, String xml, List<UserScript> scripts) {
		// With no scripts, the XML is returned unchanged.
		if (BeanUtils.isEmpty(scripts)) {
			return xml;
		}
		
		// 用户脚本
		AbstractBpmnNodeXmlHandler scriptsHandler;
		for (UserScript script : scripts) {
			// Scripts are applied one at a time, so three scripts give three successive rewrites
			// of the same node's XML.
			scriptsHandler = AppUtil.getBean(UserScriptBpmnNodeXmlHandler.class);
			xml = scriptsHandler.genNewXmlByBpmnXml(xml, id, script);
		}
		
		return xml;
	}

	/**
	 * 属性
	 * @param id
	 * @param xml
	 * @param attributes
	 * @return
	 */
	private static String buildAttributesXml(String id, String xml, List<Attribute> attributes) {
		// 属性
		AbstractBpmnNodeXmlHandler attributesHandle = AppUtil.getBean(AttributesBpmnNodeXmlHandler.class);
		// Unlike scripts and plugins, there is no empty check here; an empty or null attribute
		// list is passed straight to the handler.
		return attributesHandle.genNewXmlByBpmnXml(xml, id, attributes);
	}
	
	/**
	 * 工具栏按钮
	 * @param id
	 * @param xml
	 * @param buttons
	 * @return
	 */
	private static String buildButtonsXml(String id, String xml, List<Button> buttons) {
		// 工具栏
		AbstractBpmnNodeXmlHandler buttonsHandler = AppUtil.getBean(ButtonsBpmnNodeXmlHandler.class);
		// The button list is passed without an empty check, so the handler decides what an empty
		// toolbar produces.
		return buttonsHandler.genNewXmlByBpmnXml(xml, id, buttons);
	}
	
	/**
	 * 权限
	 * @param id
	 * @param xml
	 * @param privileges
	 * @return
	 */
	public static String buildPrivilegeXml(String id, String xml, List<PrivilegeItem> privileges) {
		AbstractBpmnNodeXmlHandler privilegeHandle = AppUtil.getBean(PrivilegeBpmnNodeXmlHandler.class);
		// Public, so callers can write privilege XML for a node outside buildNodeXml.
		return privilegeHandle.genNewXmlByBpmnXml(xml, id, privileges);
	}
	
	/**
	 * 会签规则
	 * @param id
	 * @param xml
	 * @param signRule
	 * @return
	 */
	public static String buildSignRuleXml(String id, String xml, SignRule signRule) {
		AbstractBpmnNodeXmlHandler signRuleHandle = AppUtil.getBean(SignRulesBpmnNodeXmlHandler.class);
		// Public like buildPrivilegeXml; here the single sign rule object goes to the handler
		// unchecked.
		return signRuleHandle.genNewXmlByBpmnXml(xml, id, signRule);
	}
	
	/**
	 * 插件xml构建
	 * @param bpmnDefId
	 * @param xml
	 * @param bpmPluginContexts
	 * @return
	 */
	private static String buildPluginsXml(String bpmnDefId, String xml, List<IBpmPluginContext> bpmPluginContexts) {
		// An empty context list skips the plugin handler and returns the XML as it was.
		if (BeanUtils.isEmpty(bpmPluginContexts)) {
			return xml;
		}
		
		// 插件
		AbstractBpmnNodeXmlHandler pluginsHandler = AppUtil.getBean(PluginBpmnNodeXmlHandler.class);
		// All collected contexts are written in one handler call under the given id.
		return pluginsHandler.genNewXmlByBpmnXml(xml, bpmnDefId, bpmPluginContexts);
	}
	
	/**
	 * 根据提交过来的条件生成条件配置信息
	 * @param id
	 * @param xml
	 * @param conditionJson
	 * @return
	 */
	private static String saveConditionXml(String id, String xml, Map<String, String> conditionJson) {
		// Conditions are not written by an XML handler bean but by the condition service, which
		// returns the new XML.
		BpmDefConditionService bpmDefConditionService = AppUtil.getBean(BpmDefConditionService.class);
		
		String newXml = null;
		try {
			newXml = bpmDefConditionService.saveConditionByXml(xml, id, conditionJson);
		} catch (Exception e) {
			// Any exception from the service becomes a RuntimeException whose message is the fixed
			// prefix followed by the original message.
			throw new RuntimeException("条件设置失败！" + e.getMessage());
		}

		return newXml;
	}
}

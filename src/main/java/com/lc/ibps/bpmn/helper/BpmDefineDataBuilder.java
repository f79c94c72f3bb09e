/*
 * Turns a process definition model into the JSON that its consumers read, and builds a tree of
 * variables that a form can pick from. build writes a "global" section with the business object,
 * forms, opinions, attributes, variables and default notifications, then a "nodes" array.
 * toNodeJsonArray chooses a helper by node type, and those helpers read plugin contexts and fetch
 * repository beans through AppUtil for reminders, trigger flows and the names of called
 * definitions. Sub-process children go into the same flat array, with parentId set to the
 * sub-process node. Serialization also changes the model: buttons get aliasName, empty privilege
 * rule lists are replaced, and user-task jump attributes can be rewritten.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.builder.BpmTrigerFlowBuilder;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.message.def.MessagePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.script.def.ScriptNodePluginDefine;
import com.lc.ibps.bpmn.plugin.execution.webservice.context.WebServicePluginContext;
import com.lc.ibps.bpmn.plugin.execution.webservice.def.WebServiceNodePluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

/**
 * 流程定义数据构建。
 */
public class BpmDefineDataBuilder {
	/**
	 * 转流程定义的JSON字符串。
	 * 
	 * @param bpmProcDefine
	 * @return
	 */
	public static String build(IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine) {
		// The result has two keys, "global" and "nodes", and is returned as a JSON string.
		JSONObject data = new JSONObject();

		// Step 1:处理流程全局对象。
		JSONObject global = new JSONObject();
		// Step 1.1: 处理global对象。
		BpmProcExtendDefine extend = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
		global.accumulate("id", bpmProcDefine.getProcDefineKey());
		// boDefineToJson puts saveMode in every case; code, name and version appear only when the
		// business object has a non-blank key.
		global.accumulate("bo", boDefineToJson(extend));
		// 表单
		JSONObject formJson = formToJson(extend.getGlobalForm());
		// formToJson returns an empty object for an empty form, so the handler keys are added only
		// when a global form exists.
		if (!BeanUtils.isEmpty(extend.getGlobalForm())) {
			formJson.accumulate("prevHandler", extend.getGlobalForm().getPrevHandler());
			formJson.accumulate("postHandler", extend.getGlobalForm().getPostHandler());
		}
		global.accumulate("form", formJson);
		// The instance form is written without prevHandler and postHandler, unlike the global form
		// above.
		global.accumulate("instForm", formToJson(extend.getInstForm()));

		List<ProcFormOpinion> formOpinions = extend.getFormOpinionList();
		global.accumulate("formOpinions", opinionsToJson(formOpinions));
		// 扩展属性。
		BpmDefineAttributes attributes = extend.getExtendAttributes();
		// json-lib builds this object from the attributes bean's properties.
		global.accumulate("attributes", JSONObject.fromObject(attributes));
		// 全局变量
		List<IBpmVariableDefine> variables = extend.getVarList();
		JSONArray variableJsonArray = toVariableJsonArray(variables);
		global.accumulate("variables", variableJsonArray);
		// 处理流程默认消息通知
		ProcNotifyPluginContext context = (ProcNotifyPluginContext) extend.getBpmPluginContext(ProcNotifyPluginContext.class);
		// procNotify becomes an empty array when the plugin context is missing, its JSON is blank,
		// or JsonUtil judges the parsed array empty. The key therefore holds an array in every
		// case.
		JSONArray jsonArray = null;
		if (BeanUtils.isEmpty(context)) {
			jsonArray = new JSONArray();
		} else {
			String jsonStr = context.getJson();
			if (StringUtil.isEmpty(jsonStr)) {
				jsonArray = new JSONArray();
			} else {
				jsonArray = JSONArray.fromObject(jsonStr);
				if (JsonUtil.isEmpty(jsonArray)) {
					jsonArray = new JSONArray();
				}
			}
		}
		global.accumulate("procNotify", jsonArray);

		data.accumulate("global", global);

		// Step 2:处理流程构建对象
		// Step 2.1: 处理nodes对象。
		JSONArray nodes = toNodeJsonArray(bpmProcDefine.getBpmNodeDefineList(), null, null);
		// The top-level call passes a null accumulator and a null parent, so top-level nodes get a
		// null parentId.
		data.accumulate("nodes", nodes);

		return data.toString();
	}

	/**
	 * 构建表单中可供选择的变量。
	 * 
	 * @param bpmProcDefine
	 * @return
	 */
	public static String buildFormVars(IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine) {
		// A flat tree: each entry points to its group through parentId, and 0 marks a root. The
		// order is the business object table, then the variable group with its variables, then the
		// constant group with three entries.
		JSONArray array = new JSONArray();
		// 业务对象
		BpmProcExtendDefine define = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
		JSONObject bo = boDefineToJson(define);
		if (!BeanUtils.isEmpty(bo)) {
			JSONObject table = new JSONObject();
			table.accumulate("id", UniqueIdUtil.getId());
			table.accumulate("parentId", 0);
			// The BO JSON has name and code only when the BO key is not blank, so the table entry
			// falls back to empty strings.
			table.accumulate("name", bo.containsKey("name") ? bo.getString("name") : "");
			table.accumulate("attrType", "table");
			table.accumulate("key", bo.containsKey("code") ? bo.getString("code") : "");
			array.add(table);
		}
		// 流程变量
		addVariableNodes(array, define);

		// 流程常量
		String constantId = UniqueIdUtil.getId();
		// constantId is captured before the group is added because the three constant entries
		// below use it as their parentId.
		JSONObject constant = new JSONObject();
		constant.accumulate("id", constantId);
		constant.accumulate("parentId", 0);
		constant.accumulate("name", "流程常量");
		array.add(constant);

		// ID
		JSONObject instanceId = new JSONObject();
		instanceId.accumulate("id", UniqueIdUtil.getId());
		instanceId.accumulate("parentId", constantId);
		instanceId.accumulate("name", "流程实例ID");
		// These keys are the constant names a form expression refers to. The type of each is fixed
		// as string here.
		instanceId.accumulate("key", "instanceId_");
		instanceId.accumulate("attrType", "bpmConstants");
		instanceId.accumulate("type", "string");
		array.add(instanceId);

		// flowKey
		JSONObject flowKey = new JSONObject();
		flowKey.accumulate("id", UniqueIdUtil.getId());
		flowKey.accumulate("parentId", constantId);
		flowKey.accumulate("name", "流程定义Key");
		flowKey.accumulate("key", "flowKey_");
		flowKey.accumulate("attrType", "bpmConstants");
		flowKey.accumulate("type", "string");
		array.add(flowKey);

		// 发起人
		JSONObject startUser = new JSONObject();
		startUser.accumulate("id", UniqueIdUtil.getId());
		startUser.accumulate("parentId", constantId);
		startUser.accumulate("name", "发起人");
		startUser.accumulate("key", "startUser");
		startUser.accumulate("attrType", "bpmConstants");
		startUser.accumulate("type", "string");
		array.add(startUser);

		return array.toString();
	}

	/**
	 * 添加流程变量节点。
	 * 
	 * @param array
	 * @param define
	 */
	private static void addVariableNodes(JSONArray array, BpmProcExtendDefine define) {
		// The "流程变量" group node is added even when the process has no variables, so a form sees an
		// empty group rather than none.
		String variableId = UniqueIdUtil.getId();
		JSONObject variable = new JSONObject();
		variable.accumulate("id", variableId);
		variable.accumulate("parentId", 0);
		variable.accumulate("name", "流程变量");
		array.add(variable);

		// Only name and key are taken from the converted variables. Each child gets a fresh id and
		// the group id as parent.
		JSONArray variables = toVariableJsonArray(define.getVarList());
		if (BeanUtils.isEmpty(variables)) {
			return;
		}
		int len = variables.size();
		JSONObject variableJson = null;
		JSONObject node = null;
		for (int i = 0; i < len; i++) {
			variableJson = variables.getJSONObject(i);
			node = new JSONObject();
			node.accumulate("id", UniqueIdUtil.getId());
			node.accumulate("parentId", variableId);
			node.accumulate("name", variableJson.getString("name"));
			node.accumulate("attrType", "var");
			node.accumulate("key", variableJson.getString("key"));
			array.add(node);
		}
	}

	/**
	 * 转为变量字符串。
	 * 
	 * @param variableList
	 * @return
	 */
	private static JSONArray toVariableJsonArray(List<IBpmVariableDefine> variableList) {
		// A null or empty list yields an empty array, never null.
		JSONArray variables = new JSONArray();
		if (BeanUtils.isEmpty(variableList)) {
			return variables;
		}
		JSONObject variable = null;
		for (IBpmVariableDefine var : variableList) {
			variable = new JSONObject();
			variable.accumulate("name", var.getName());
			variable.accumulate("key", var.getKey());
			variable.accumulate("dataType", var.getDataType());
			// isRequired is written as the string "true" or "false", not as a JSON boolean.
			variable.accumulate("isRequired", var.isRequired() ? "true" : "false");
			variable.accumulate("defaultVal", var.getDefaultVal());
			variable.accumulate("description", var.getDescription());
			variable.accumulate("nodeId", var.getNodeId());

			variables.add(variable);
		}
		return variables;
	}

	/**
	 * 转为流程节点字符串。
	 * 
	 * @return
	 */
	private static JSONArray toNodeJsonArray(List<IBpmNodeDefine> bpmNodeDefineList, JSONArray nodes, IBpmNodeDefine parentNode) {
		// nodes is null only on the top-level call. Recursive sub-process calls pass the same
		// array, so every level is appended into one flat list.
		if (nodes == null) {
			nodes = new JSONArray();
		}
		for (IBpmNodeDefine define : bpmNodeDefineList) {
			JSONObject jsonNode = new JSONObject();
			jsonNode.accumulate("node_name", define.getName());
			jsonNode.accumulate("node_type", define.getType().getKey());
			jsonNode.accumulate("id", define.getNodeId());

			// The parentId is null for top-level nodes and the enclosing sub-process node id for
			// children.
			jsonNode.accumulate("parentId", BeanUtils.isEmpty(parentNode) ? null : parentNode.getNodeId());

			switch (define.getType()) {
				case START:
					// 获取按钮
					jsonNode.accumulate("scripts", buildScriptObject(define));
					jsonNode.accumulate("buttons", buildButtonArray(define));
					break;
				case END:
					// 构造脚本
					jsonNode.accumulate("scripts", buildScriptObject(define));
					break;
				case USERTASK: {
					// 处理人
					fillUserTaskNode(define, jsonNode);
					break;
				}
				case SIGNTASK: {
					// 处理人
					fillUserTaskNode(define, jsonNode);

					// 会签规则
					SignNodeDefine signNodeDefine = (SignNodeDefine) define;
					SignRule rule = signNodeDefine.getSignRule();
					JSONObject signRule = new JSONObject();
					// A missing rule is replaced by a default SignRule, so signRule still carries
					// decideType, followMode, voteType and voteAmount.
					if (BeanUtils.isEmpty(rule)) {
						rule = new SignRule();
					}
					signRule.accumulate("decideType", rule.getDecideType().getKey()).accumulate("followMode", rule.getFollowMode().getKey()).accumulate("voteType", rule.getVoteType().getKey()).accumulate("voteAmount", rule.getVoteAmount());
					jsonNode.accumulate("signRule", signRule);

					// 会签权限
					List<PrivilegeItem> privileges = signNodeDefine.getPrivilegeList();
					// privileges is null when the sign node has none, not an empty object.
					JSONObject jsonPrivilege = BeanUtils.isEmpty(privileges) ? null : buildPrivilegeObject(privileges);
					jsonNode.accumulate("privileges", jsonPrivilege);
					break;
				}
				case EXCLUSIVEGATEWAY: {
					jsonNode.accumulate("conditions", buildConditionArray(define));
					break;
				}
				case INCLUSIVEGATEWAY: {
					jsonNode.accumulate("conditions", buildConditionArray(define));
					break;
				}
				case SERVICETASK: {
					fillAutoTaskNode(define, jsonNode);
					break;
				}
				case RECEIVETASK: {
					fillAutoTaskNode(define, jsonNode);
					break;
				}
				case SCRIPTTASK: {
					// For a SCRIPTTASK node, "scripts" holds only the node's plugin script, under
					// the key "node". When the plugin define is empty the key is left out.
					AutoTaskDefine autoTask = (AutoTaskDefine) define;
					ScriptNodePluginDefine pluginDefine = (ScriptNodePluginDefine) autoTask.getAutoTaskBpmPluginDefine();
					if (!BeanUtils.isEmpty(pluginDefine)) {
						JSONObject scripts = new JSONObject();
						scripts.accumulate("node", pluginDefine.getScript());
						jsonNode.accumulate("scripts", scripts);
					}
					break;
				}
				case SUBPROCESS: {
					SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) define;
					IBpmProcDefine<IBpmProcExtendDefine> childProcDef = subProcNodeDefine.getBpmChildProcDefine();
					// The recursion runs before this node is added, so children come first. A
					// sub-process S containing A and B yields A and B (parentId S), then S
					// (parentId null).
					toNodeJsonArray(childProcDef.getBpmNodeDefineList(), nodes, define);
					break;
				}
				case CALLACTIVITY: {
					CallActivityNodeDefine callActivityNodeDefine = (CallActivityNodeDefine) define;
					JSONObject jsonNodeBo = new JSONObject();
					// The repository is fetched for each call activity node. flowName stays ""
					// when no definition exists for the flow key.
					BpmDefineRepository defineRepository = AppUtil.getBean(BpmDefineRepository.class);
					String defKey = callActivityNodeDefine.getFlowKey();
					String defName = "";
					BpmDefinePo po = defineRepository.getByDefKey(defKey);
					if (BeanUtils.isNotEmpty(po)) {
						defName = po.getName();
					}
					jsonNodeBo.accumulate("flowKey", callActivityNodeDefine.getFlowKey());
					jsonNodeBo.accumulate("flowName", defName);
					jsonNodeBo.accumulate("isParallel", callActivityNodeDefine.isParallel());
					jsonNodeBo.accumulate("supportMuliInstance", callActivityNodeDefine.supportMuliInstance());
					jsonNode.accumulate("callActivity", jsonNodeBo);
					break;
				}
				default:
					break;
			}
			nodes.add(jsonNode);
		}
		return nodes;
	}

	/**
	 * 填充处理人节点。
	 * 
	 * @param define
	 * @param jsonNode
	 */
	private static void fillUserTaskNode(IBpmNodeDefine define, JSONObject jsonNode) {
		// 处理人
		UserAssignPluginContext userAssignContext = (UserAssignPluginContext) define.getPluginContext(UserAssignPluginContext.class);
		// users is an empty array when there is no assignment context or its JSON is blank.
		// Otherwise it is the parsed JSON array.
		JSONArray userAssign = null;
		if (BeanUtils.isEmpty(userAssignContext)) {
			userAssign = new JSONArray();
		} else {
			final String jsonStr = userAssignContext.getJson();
			if (StringUtil.isEmpty(jsonStr)) {
				userAssign = new JSONArray();
			} else {
				userAssign = JSONArray.fromObject(jsonStr);
			}
		}
		jsonNode.accumulate("users", userAssign);
		jsonNode.accumulate("form", formToJson(define.getForm()));
		// 构造脚本
		jsonNode.accumulate("scripts", buildScriptObject(define));
		// 获取按钮
		jsonNode.accumulate("buttons", buildButtonArray(define));
		// 跳转规则
		UserTaskNodeDefine taskNode = (UserTaskNodeDefine) define;
		JSONArray jumpRules = BeanUtils.isNotEmpty(taskNode.getJumpRuleList()) ? JSONArray.fromObject(taskNode.getJumpRuleList()) : new JSONArray();
		jsonNode.accumulate("jumpRules", jumpRules);
		// 催办
		BpmTaskReminderRepository taskReminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
		// Reminders and trigger flows are both looked up by the process definition id plus this
		// node id.
		String defId = define.getBpmProcDefine().getProcDefineId();
		String nodeId = define.getNodeId();
		List reminders = taskReminderRepository.findByDefIdAndNodeId(defId, nodeId);
		JSONArray reminderArray = BeanUtils.isEmpty(reminders) ? new JSONArray() : JSONArray.fromObject(reminders);
		jsonNode.accumulate("reminders", reminderArray);
		// 触发流程
		BpmTrigerFlowRepository trigerflowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
		List bpmTrigerFlowPos = trigerflowRepository.findByDefIdAndNodeId(defId, nodeId);
		JSONArray trigerFlows = null;
		if (BeanUtils.isEmpty(bpmTrigerFlowPos)) {
			trigerFlows = new JSONArray();
		} else {
			// BpmTrigerFlowBuilder.build runs on the list before it is serialized, and its return
			// value is not used.
			BpmTrigerFlowBuilder.build(bpmTrigerFlowPos);
			trigerFlows = JSONArray.fromObject(bpmTrigerFlowPos);
		}
		jsonNode.accumulate("trigerFlows", trigerFlows);

		// 消息提醒
		ProcNotifyPluginContext context = (ProcNotifyPluginContext) define.getPluginContext(ProcNotifyPluginContext.class);
		JSONArray notifyRules = null;
		if (BeanUtils.isEmpty(context)) {
			notifyRules = new JSONArray();
		} else {
			String jsonStr = context.getJson();
			if (StringUtil.isEmpty(jsonStr)) {
				notifyRules = new JSONArray();
			} else {
				notifyRules = JSONArray.fromObject(jsonStr);
				if (JsonUtil.isEmpty(notifyRules)) {
					notifyRules = new JSONArray();
				}
			}
		}
		jsonNode.accumulate("procNotify", notifyRules);

		// 拆分后的流向字符串，是否存在互斥网关
		boolean withOutGateway = false;
		// Whatever the type of a single outgoing node, both branches give false when there is one
		// outgoing node. The result is true only when there are two or more. Examples: one
		// outgoing gateway gives false, one outgoing task gives false, three outgoing nodes give
		// true, zero gives false.
		List<IBpmNodeDefine> outgoingNodes = define.getOutgoingNodeList();
		if (outgoingNodes.size() == 1) {
			NodeType type = outgoingNodes.get(0).getType();
			if (NodeType.EXCLUSIVEGATEWAY.equals(type) || NodeType.INCLUSIVEGATEWAY.equals(type) || NodeType.PARALLELGATEWAY.equals(type)) {// 排他网关/包含网关/并行网关
				withOutGateway = false;
			} else {
				withOutGateway = outgoingNodes.size() > 1;
			}
		} else {
			withOutGateway = outgoingNodes.size() > 1;
		}

		NodeAttributes nodeAttr = define.getLocalProperties();

		// 存在多个流出分支且跳转方式为普通时，改为选择方式并隐藏路径。
		if (withOutGateway && "common".equals(nodeAttr.getJumpType())) {
			// This changes the node's own local properties object, not just the JSON. A later read
			// of the model sees "select" and hidePath set to true.
			nodeAttr.setJumpType("select");
			nodeAttr.setHidePath(true);
		}

		jsonNode.accumulate("withOutGateway", withOutGateway);
		// Local properties are read again after the change above, so the JSON shows the rewritten
		// jumpType and hidePath.
		jsonNode.accumulate("attributes", JSONObject.fromObject(define.getLocalProperties()));
	}

	/**
	 * 填充自动节点。
	 * 
	 * @param define
	 * @param jsonNode
	 */
	private static void fillAutoTaskNode(IBpmNodeDefine define, JSONObject jsonNode) {
		AutoTaskDefine autoTaskNode = (AutoTaskDefine) define;
		IBpmPluginContext bpmPluginContext = autoTaskNode.getAutoTaskBpmPluginContext();
		// With no plugin context, the node keeps only the common keys written by toNodeJsonArray.
		if (BeanUtils.isEmpty(bpmPluginContext)) {
			return;
		}
		// The context title chooses the branch. Any title other than the message or script keys is
		// treated as a web service.
		String bpmnType = bpmPluginContext.getTitle();
		if (bpmnType.equals(ServiceTaskType.MESSAGE.getKey())) {
			MessagePluginDefine pluginDefine = (MessagePluginDefine) autoTaskNode.getAutoTaskBpmPluginDefine();
			if (BeanUtils.isEmpty(pluginDefine)) {
				return;
			}

			MessagePluginContext context = (MessagePluginContext) define.getPluginContext(MessagePluginContext.class);
			String jsonStr = context.getJson();

			// put replaces the node_type already written by toNodeJsonArray, where accumulate
			// would turn it into an array. The type is rewritten before the blank-JSON check, so
			// it changes even when no message JSON exists.
			jsonNode.put("node_type", NodeType.RECEIVETASK.getKey());

			if (StringUtil.isEmpty(jsonStr)) {
				return;
			}

			JSONObject jsonObject = JSONObject.fromObject(jsonStr);

			Iterator<String> iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				// Every top-level key of the message JSON is merged onto the node. If a key
				// already exists there, accumulate turns its value into an array holding both
				// values.
				jsonNode.accumulate(key, jsonObject.get(key));
			}
		} else if (bpmnType.equals(ServiceTaskType.SCRIPT.getKey())) {
			ScriptNodePluginDefine pluginDefine = (ScriptNodePluginDefine) autoTaskNode.getAutoTaskBpmPluginDefine();
			if (BeanUtils.isEmpty(pluginDefine)) {
				return;
			}

			// The script branch checks no context JSON. It writes the type and the plugin's script
			// only.
			jsonNode.put("node_type", NodeType.SCRIPTTASK.getKey());

			JSONObject scripts = new JSONObject();
			scripts.accumulate("node", pluginDefine.getScript());
			jsonNode.accumulate("scripts", scripts);
		} else {
			WebServiceNodePluginDefine pluginDefine = (WebServiceNodePluginDefine) autoTaskNode.getAutoTaskBpmPluginDefine();
			if (BeanUtils.isEmpty(pluginDefine)) {
				return;
			}

			WebServicePluginContext context = (WebServicePluginContext) define.getPluginContext(WebServicePluginContext.class);
			String jsonStr = context.getJson();

			// The node is marked as a service task before the JSON check. serviceJson is added
			// only when the context JSON is not blank.
			jsonNode.put("node_type", NodeType.SERVICETASK.getKey());

			if (StringUtil.isEmpty(jsonStr)) {
				return;
			}

			JSONObject serviceJson = JSONObject.fromObject(jsonStr);
			jsonNode.accumulate("serviceJson", serviceJson);
		}
	}

	/**
	 * 构建权限对象。
	 * 
	 * @param privileges
	 * @return
	 */
	private static JSONObject buildPrivilegeObject(List<PrivilegeItem> privileges) {
		// Keys are privilege-mode keys, so two items with the same mode overwrite each other and
		// the later one wins.
		Map<String, Object> attrs = new HashMap<>();

		if (BeanUtils.isEmpty(privileges)) {
			// An empty list gives an empty JSON object.
			return JSONObject.fromObject("{}");
		}

		for (PrivilegeItem item : privileges) {
			// A new JsonConfig is made per item, and UserAssignRuleParser sets it up for that
			// item's rule list before serialization.
			JsonConfig config = new JsonConfig();
			if (BeanUtils.isEmpty(item.getUserRuleList())) {
				// An empty rule list is replaced on the item itself, so each mode serializes to an
				// array rather than null.
				item.setUserRuleList(new ArrayList<>());
			}
			UserAssignRuleParser.handJsonConfig(config, item.getUserRuleList());
			JSON json = JSONSerializer.toJSON(item.getUserRuleList(), config);
			attrs.put(item.getPrivilegeMode().getKey(), json);
		}

		return JSONObject.fromObject(attrs);
	}

	/**
	 * 构建按钮对象。
	 * 
	 * @param bpmNodeDefine
	 * @return
	 */
	private static JSONArray buildButtonArray(IBpmNodeDefine bpmNodeDefine) {
		List<Button> buttons = bpmNodeDefine.getButtonList();
		// The configured buttons for the node type supply display names. Alias is the lookup key.
		Map<String, Button> buttonMap = BpmButtonConfig.getButtonMap(bpmNodeDefine.getType());
		JSONArray array = new JSONArray();
		if (BeanUtils.isEmpty(buttons)) {
			return array;
		}

		Button configItem = null;
		for (Button item : buttons) {
			configItem = buttonMap.get(item.getAlias());
			// aliasName is set on the model's Button object, taking the configured name or falling
			// back to the raw alias when the alias is not configured.
			item.setAliasName(BeanUtils.isNotEmpty(configItem) ? configItem.getName() : item.getAlias());

			array.add(JSONObject.fromObject(item));
		}

		return array;
	}

	/**
	 * 构建网关条件对象。
	 * 
	 * @param defineNode 节点定义。
	 * @return
	 */
	private static JSONArray buildConditionArray(IBpmNodeDefine defineNode) {
		// The condition and display maps are keyed by outgoing target node id. A target with no
		// entry gets null value and display.
		Map<String, String> conditionMap = defineNode.getConditionMap();
		Map<String, ?> displayMap = defineNode.getConditionDisplayMap();
		List<IBpmNodeDefine> parentNodes = defineNode.getIncomeNodeList();
		List<IBpmNodeDefine> childNodes = defineNode.getOutgoingNodeList();
		JSONArray conditionArray = new JSONArray();

		String nodeId = null;
		JSONObject jsonObject = null;
		Object displayObject = null;
		JSONArray signArray = null;
		String value = null;
		// One entry per outgoing node. The sign options below are rebuilt for each entry from the
		// same incoming nodes.
		for (IBpmNodeDefine child : childNodes) {
			nodeId = child.getNodeId();

			jsonObject = new JSONObject();
			jsonObject.accumulate("id", nodeId);
			jsonObject.accumulate("name", child.getName());
			value = conditionMap.get(nodeId);
			jsonObject.accumulate("value", value);
			displayObject = displayMap.get(nodeId);
			jsonObject.accumulate("display", displayObject);

			signArray = new JSONArray();
			JSONObject signNode = null;
			/** 处理会签给定义变量 */
			for (IBpmNodeDefine parent : parentNodes) {
				// Each incoming sign task adds two options whose ids are ready-made expressions on
				// that node's signResult_ variable. For an incoming node with id "s1", the agree
				// option's id is signResult_s1 == "<AGREE key>" and its name is "[name]投票通过".
				if (NodeType.SIGNTASK.getKey().equals(parent.getType().getKey())) {
					signNode = new JSONObject();
					signNode.accumulate("id", "signResult_" + parent.getNodeId() + " == " + "\"" + NodeStatus.AGREE.getKey() + "\"");
					signNode.accumulate("name", "[" + parent.getName() + "]" + "投票通过");
					signArray.add(signNode);

					signNode = new JSONObject();
					signNode.accumulate("id", "signResult_" + parent.getNodeId() + " == " + "\"" + NodeStatus.OPPOSE.getKey() + "\"");
					signNode.accumulate("name", "[" + parent.getName() + "]" + "投票不通过");
					signArray.add(signNode);
				}
			}

			// "sign" is present only when at least one incoming node is a sign task.
			if (signArray.size() > 0) {
				jsonObject.accumulate("sign", signArray);
			}

			conditionArray.add(jsonObject);
		}

		return conditionArray;
	}

	/**
	 * 构建脚本对象。
	 * 
	 * @param bpmNodeDefine
	 * @return
	 */
	private static JSONObject buildScriptObject(IBpmNodeDefine bpmNodeDefine) {
		// One key per script type present in the map. An empty map gives an empty object.
		Map<ScriptType, String> scriptMap = bpmNodeDefine.getScriptMap();
		JSONObject object = new JSONObject();

		for (ScriptType type : scriptMap.keySet()) {
			object.accumulate(type.getKey(), scriptMap.get(type));
		}

		return object;
	}

	/**
	 * 转换表单Json对象。
	 * 
	 * @param form
	 * @return
	 */
	private static JSONObject formToJson(final IForm form) {
		JSONObject result = new JSONObject();
		// A missing form gives an empty object, not null, so callers can add keys to it directly.
		if (BeanUtils.isEmpty(form)) {
			return result;
		}
		// The form type is written through its value() rather than the enum itself.
		result.accumulate("type", form.getType().value());
		result.accumulate("version", form.getVersion());
		result.accumulate("mobileVersion", form.getMobileVersion());
		result.accumulate("formValue", form.getFormValue());
		result.accumulate("mobileValue", form.getMobileValue());
		result.accumulate("name", form.getName());
		result.accumulate("mobileName", form.getMobileName());
		result.accumulate("editUrl", form.getEditUrl());
		result.accumulate("mobileUrl", form.getMobileUrl());
		result.accumulate("templateId", form.getTemplateId());
		result.accumulate("templateName", form.getTemplateName());

		return result;
	}

	/**
	 * 处理表单意见。
	 * 
	 * @param list
	 * @return
	 */
	private static JSONObject opinionsToJson(final List<ProcFormOpinion> list) {
		// Maps opinion name to node id. element replaces an existing key, so a repeated name keeps
		// the last node id.
		JSONObject result = new JSONObject();
		if (BeanUtils.isEmpty(list)) {
			return result;
		}

		for (ProcFormOpinion item : list) {
			result.element(item.getName(), item.getNodeId());
		}
		return result;
	}

	/**
	 * 将实体信息转换为JSONObject对象。
	 * 
	 * @param extendDefine
	 * @return
	 */
	private static JSONObject boDefineToJson(BpmProcExtendDefine extendDefine) {
		JSONObject result = new JSONObject();
		ProcBoDefine boDefine = extendDefine.getBoDefine();

		// Defaults apply when there is no BO define: saveMode "table" and blank code. The result
		// is then {"saveMode":"table"}.
		String saveMode = "table";
		String name = "";
		String code = "";
		Integer version = 0;
		if (BeanUtils.isNotEmpty(boDefine)) {
			// A BO that does not save to a table is written as "instance". A BO with saveTable
			// false and a blank key gives only {"saveMode":"instance"}.
			saveMode = boDefine.isSaveTable() ? "table" : "instance";
			name = boDefine.getName();
			code = boDefine.getKey();
			version = boDefine.getVersion();
		}
		result.accumulate("saveMode", saveMode);
		// name and version are written only together with a non-blank code, so consumers can treat
		// a missing code as meaning no business object.
		if (StringUtil.isNotBlank(code)) {
			result.accumulate("code", code);
			result.accumulate("name", name);
			result.accumulate("version", version);
		}

		return result;
	}

}

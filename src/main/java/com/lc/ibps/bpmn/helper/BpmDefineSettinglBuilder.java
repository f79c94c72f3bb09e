/*
 * Turns a process definition's JSON settings string into a BpmDefineSetting with one global part
 * and a list of per-node parts. build reads the "global" object (business object, forms, opinions,
 * attributes, variables and notify text), then passes the whole object to buildNodes, which walks
 * the "nodes" array and fills each node according to its node_type. Most private helpers read one
 * key from a JSON object and return a list, map or form, or null when that key is missing or
 * empty, so callers store null rather than an empty collection. All methods are static and keep no
 * state between calls.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.UserScript;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.model.node.IReminderDef;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.api.model.node.ITrigerParam;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.model.form.DefaultExtForm;
import com.lc.ibps.bpmn.model.form.DefaultForm;
import com.lc.ibps.bpmn.model.setting.BpmDefineGlobal;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <p>
 * 描述：生成BPMN扩展设置
 * <p>
 */
public class BpmDefineSettinglBuilder {

	/**
	 * A null or empty string returns a setting with neither global nor nodes set; any other input
	 * must contain a "global" object and a "nodes" array, because globalNode is used directly
	 * after the lookup and buildNodes iterates "nodes".
	 */
	public static BpmDefineSetting build(String settingJson) {
		BpmDefineSetting bpmDefineSetting = new BpmDefineSetting();
		if (BeanUtils.isEmpty(settingJson)) {
			return bpmDefineSetting;
		}

		JSONObject jsonObject = JSONObject.fromObject(settingJson);
		{
			// The braces only scope local variables: the global part is built first, then the node
			// list.
			JSONObject globalNode = (JSONObject) jsonObject.get("global");
			BpmDefineGlobal bpmDefineGlobal = new BpmDefineGlobal();
			bpmDefineGlobal.setId(JsonUtil.getString(globalNode, "id"));
			// bo stays null unless "bo" holds a non-empty value, which must then be a JSON object
			// for the cast to succeed.
			ProcBoDefine bo = null;
			Object boObj = globalNode.get("bo");
			if(!JsonUtil.isEmpty(boObj)){
				JSONObject boNode = (JSONObject) boObj;
				bo = new ProcBoDefine();
				bo.setKey(JsonUtil.getString(boNode, "code", null));
				bo.setName(JsonUtil.getString(boNode, "name", null));
				bo.setVersion(JsonUtil.getInt(boNode, "version",	0));
				String saveMode = JsonUtil.getString(boNode, "saveMode");// bo保存方式
				// Only a saveMode equal to "table", ignoring case, sets save-to-table; "TABLE"
				// gives true, while any other value or a missing key gives false.
				bo.setSaveTable("table".equalsIgnoreCase(saveMode));
			}
			bpmDefineGlobal.setBo(bo);
			// buildExtForm reads the "form" key of the global object, the same helper the task
			// nodes use.
			bpmDefineGlobal.setGlobalForm(buildExtForm(globalNode));// 表单定义。
			// The instance form is read field by field like buildExtForm, but into a DefaultForm
			// and without the prevHandler and postHandler keys.
			DefaultForm instForm = null;
			Object instFormObj = globalNode.get("instForm");
			if (!JsonUtil.isEmpty(instFormObj)) {
				JSONObject instFormNode = (JSONObject) instFormObj;
				instForm = new DefaultForm();
				String type = JsonUtil.getString(instFormNode, "type", null);
				// The type is set only for a non-empty string, so an empty or missing "type"
				// leaves whatever DefaultForm holds by default.
				if (StringUtil.isNotEmpty(type)) {
					instForm.setType(FormCategory.get(type));
				}
				instForm.setVersion(JsonUtil.getInt(instFormNode, "version", 0));
				instForm.setMobileVersion(JsonUtil.getInt(instFormNode, "mobileVersion", 0));
				instForm.setFormValue(JsonUtil.getString(instFormNode, "formValue",null));
				instForm.setMobileValue(JsonUtil.getString(instFormNode, "mobileValue",null));
				instForm.setName(JsonUtil.getString(instFormNode, "name", null));
				instForm.setMobileName(JsonUtil.getString(instFormNode, "mobileName", null));
				instForm.setEditUrl(JsonUtil.getString(instFormNode, "editUrl", null));
				instForm.setMobileUrl(JsonUtil.getString(instFormNode, "mobileUrl", null));
				instForm.setTemplateId(JsonUtil.getString(instFormNode, "templateId", null));
				instForm.setTemplateName(JsonUtil.getString(instFormNode, "templateName", null));
			}
			bpmDefineGlobal.setInstForm(instForm);
			bpmDefineGlobal.setFormOpinionList(buildFormOpinions(globalNode));// 表单意见设置。
			bpmDefineGlobal.setAttributes(buildAttributes(globalNode));// 属性
			bpmDefineGlobal.setVariables(buildVariables(globalNode));// 变量
			bpmDefineGlobal.setProcNotify(JsonUtil.getString(globalNode, "procNotify", null));
			bpmDefineSetting.setGlobal(bpmDefineGlobal);
		}

		{
			List<BpmDefineNode> bpmDefineNodes = buildNodes(jsonObject);
			bpmDefineSetting.setNodes(bpmDefineNodes);
		}
		return bpmDefineSetting;
	}

	/**
	 * Each element of "nodes" always yields one BpmDefineNode, in array order, with type, name and
	 * id set; the switch then adds only the settings that belong to that node type.
	 */
	public static List<BpmDefineNode> buildNodes(JSONObject jsonObject) {
		JSONArray nodesNode = (JSONArray) jsonObject.get("nodes");
		// 设置节点的参数
		List<BpmDefineNode> bpmDefineNodes = new ArrayList<BpmDefineNode>();
		for (Object nodeObj : nodesNode) {
			JSONObject nodeJson = (JSONObject) nodeObj;
			BpmDefineNode bpmDefineNode = new BpmDefineNode();
			// json-lib's getString throws a JSONException when the key is absent, so every node
			// must carry "node_type" and "node_name", while "id" is read through JsonUtil with no
			// such requirement.
			String nodeType = nodeJson.getString("node_type");
			bpmDefineNode.setNodeType(nodeType);
			bpmDefineNode.setNodeName(nodeJson.getString("node_name"));
			bpmDefineNode.setId(JsonUtil.getString(nodeJson, "id"));
			switch (NodeType.get(nodeType)) {
			case START:
				bpmDefineNode.setScripts(buildScripts(nodeJson));// 脚本
				bpmDefineNode.setButtons(buildButtons(nodeJson));// 按钮
				break;
			// User tasks and sign tasks share applyNodeSettings; sign tasks then add a sign rule
			// and privilege items on top.
			case USERTASK:
				applyNodeSettings(nodeJson, bpmDefineNode);
				break;
			case SIGNTASK:
				applyNodeSettings(nodeJson, bpmDefineNode);
				Object signRuleObj = nodeJson.get("signRule");
				SignRule signRule = null;
				if (!JsonUtil.isEmpty(signRuleObj)) {
					JSONObject signRuleNode = (JSONObject) signRuleObj;
					signRule = new SignRule();
					signRule.setDecideType(DecideType.fromKey(JsonUtil.getString(signRuleNode, "decideType", null)));
					signRule.setVoteType(VoteType.fromKey(JsonUtil.getString(signRuleNode, "voteType", null)));
					signRule.setFollowMode(FollowMode.fromKey(JsonUtil.getString(signRuleNode, "followMode", null)));
					// The vote amount falls back to 1 when "voteAmount" is missing.
					signRule.setVoteAmount(JsonUtil.getInt(signRuleNode, "voteAmount", 1));
				}
				bpmDefineNode.setSignRule(signRule);
				// The privileges object is keyed by PrivilegeMode keys, and each non-empty key
				// adds one PrivilegeItem in the fixed order ALL, DIRECT, ONETICKET,
				// ALLOW_ADD_SIGN; for example, an object with only the DIRECT and ALLOW_ADD_SIGN
				// keys gives a two-item list. A non-empty object holding none of these keys gives
				// an empty list, not null.
				Object privilegesObj = nodeJson.get("privileges");// 多实例的属性。
				List<PrivilegeItem> privList = null;
				if (!JsonUtil.isEmpty(privilegesObj)) {
					JSONObject privilegesNode = (JSONObject) privilegesObj;
					List<PrivilegeItem> privItems = new ArrayList<PrivilegeItem>();
					if (StringUtil.isNotEmpty(privilegesNode.optString(PrivilegeMode.ALL.getKey()))) {
						addPrivilegeItem(privItems, PrivilegeMode.ALL, privilegesNode);
					}
					if (StringUtil.isNotEmpty(privilegesNode.optString(PrivilegeMode.DIRECT.getKey()))) {
						addPrivilegeItem(privItems, PrivilegeMode.DIRECT, privilegesNode);
					}
					if (StringUtil.isNotEmpty(privilegesNode.optString(PrivilegeMode.ONETICKET.getKey()))) {
						addPrivilegeItem(privItems, PrivilegeMode.ONETICKET, privilegesNode);
					}
					if (StringUtil.isNotEmpty(privilegesNode.optString(PrivilegeMode.ALLOW_ADD_SIGN.getKey()))) {
						addPrivilegeItem(privItems, PrivilegeMode.ALLOW_ADD_SIGN, privilegesNode);
					}
					privList=privItems;
				}
				bpmDefineNode.setPrivileges(privList);
				break;
			// Both gateway kinds keep only their condition map; the branch bodies are identical.
			case EXCLUSIVEGATEWAY:
				bpmDefineNode.setConditions(buildConditions(nodeJson));// 条件
				break;
			case INCLUSIVEGATEWAY:
				bpmDefineNode.setConditions(buildConditions(nodeJson));// 条件
				break;
			// The plugin JSON becomes an object with "pluginType" set to "scriptNode" and "script"
			// set to the text under scripts.node; without a "scripts" value the node keeps no
			// plugin JSON.
			case SCRIPTTASK:
				Object scriptsObj = nodeJson.get("scripts");
				if (!JsonUtil.isEmpty(scriptsObj)) {
					JSONObject scripts = (JSONObject) scriptsObj;
					JSONObject script=createPluginJson("scriptNode");
					script.accumulate("script",  JsonUtil.getString(scripts, "node"));
					bpmDefineNode.setPluginJson(script.toString());
				}
                break;
			case RECEIVETASK:
				// receiveTask is the same object as nodeJson, so accumulate adds "pluginType" to
				// the node's own JSON, which is then serialized whole. If the node already had a
				// "pluginType" key, json-lib's accumulate turns that key into an array holding
				// both values.
				JSONObject receiveTask=nodeJson;
				receiveTask.accumulate("pluginType",
                        "message");
				bpmDefineNode.setPluginJson(receiveTask.toString());
                break;
			case SERVICETASK:
				// The whole node JSON is nested under the "service" key next to "pluginType".
				JSONObject serviceJson=createPluginJson("webService");
				serviceJson.accumulate("service",nodeJson);
				bpmDefineNode.setPluginJson(serviceJson.toString());
                break;
			// The flow key and the two flags are copied only when "callActivity" is non-empty;
			// otherwise the node keeps no call-activity setting.
			case CALLACTIVITY:
				Object callActObj = nodeJson.get("callActivity");
				if (!JsonUtil.isEmpty(callActObj)) {
					JSONObject callActivity = (JSONObject) callActObj;
					CallActivityNodeDefine callActivityNodeDefine = new CallActivityNodeDefine();
					callActivityNodeDefine.setFlowKey(JsonUtil.getString(callActivity, "flowKey"));
					callActivityNodeDefine.setSupportMuliInstance(JsonUtil.getBoolean(callActivity, "supportMuliInstance"));
					callActivityNodeDefine.setParallel(JsonUtil.getBoolean(callActivity, "isParallel"));
					bpmDefineNode.setCallActivity(callActivityNodeDefine);
				}
				break;
			case END:
				bpmDefineNode.setScripts(buildScripts(nodeJson));// 脚本
				break;
			// Any other node type keeps only its type, name and id.
			default:
				break;
			}
			bpmDefineNodes.add(bpmDefineNode);
		}
		return bpmDefineNodes;
	}
	/**
	 * Starts a plugin JSON object holding only "pluginType"; callers add their own keys
	 * afterwards.
	 */
	private static JSONObject createPluginJson(String type){
		JSONObject jsonObject=new JSONObject();
		jsonObject.accumulate("pluginType",type);
		return jsonObject;
	}
	/**
	 * Fills the settings shared by user and sign tasks: users, form, scripts, buttons, jump rules,
	 * reminders, triggered flows, attributes and notify text, each left null when its key is
	 * empty.
	 */
	private static void applyNodeSettings(JSONObject nodeJson, BpmDefineNode bpmDefineNode) {
		
		Object usersObj = nodeJson.get("users");
		String users = null;
		if(!JsonUtil.isEmpty(usersObj)){
			JSONArray usersNode = (JSONArray) usersObj;
			// The users array is stored as raw JSON text, not parsed into rules, and an empty
			// array becomes null.
			users = JsonUtil.isEmpty(usersNode)?null:usersNode.toString();
		}
		bpmDefineNode.setUsers(users);
		bpmDefineNode.setForm(buildExtForm(nodeJson));// 表单
		bpmDefineNode.setScripts(buildScripts(nodeJson));// 脚本
		bpmDefineNode.setButtons(buildButtons(nodeJson));// 按钮
		List<IJumpRule> jumpRules = null;
		Object jumpRulesObj = nodeJson.get("jumpRules");// 跳转规则
		if(!JsonUtil.isEmpty(jumpRulesObj)){
			JSONArray jumpRulesNode = (JSONArray) jumpRulesObj;
			jumpRules = new ArrayList<IJumpRule>();
			for (Object element : jumpRulesNode) {
				JSONObject jumpRule = (JSONObject) element;
				// json-lib's toBean maps each rule object's keys onto DefaultJumpRule properties
				// by name.
				jumpRules.add((IJumpRule) JSONObject.toBean(jumpRule, DefaultJumpRule.class));
			}
		}
		bpmDefineNode.setJumpRules(jumpRules);
		bpmDefineNode.setReminders(buildReminders(nodeJson));// 代办提醒。
		bpmDefineNode.setTrigerFlows(buildTrigerFlows(nodeJson)); // 触发的流程
		bpmDefineNode.setAttributes(buildAttributes(nodeJson));// 属性
		bpmDefineNode.setProcNotify(JsonUtil.getString(nodeJson, "procNotify", null));
	}

	/**
	 * Builds one BpmVariableDefine per element of "variables", or returns null when that key is
	 * empty. "isRequired" defaults to false, and "defaultVal" is kept as the raw JSON value, so it
	 * may be a string, number or nested object rather than text.
	 */
	private static List<IBpmVariableDefine> buildVariables(JSONObject bpmDefineNodeJson) {
		Object variablesObj = bpmDefineNodeJson.get("variables");
		if(JsonUtil.isEmpty(variablesObj)){
			return null;
		}
		
		JSONArray variablesNode = (JSONArray) variablesObj;
		List<IBpmVariableDefine> bpmVariableDefines = new ArrayList<IBpmVariableDefine>();
		for (Object element : variablesNode) {
			JSONObject variablesElement = (JSONObject) element;
			IBpmVariableDefine bpmVariableDefine = new BpmVariableDefine();
			bpmVariableDefine.setName(JsonUtil.getString(variablesElement, "name", null));
			bpmVariableDefine.setKey(JsonUtil.getString(variablesElement, "key", null));
			bpmVariableDefine.setDataType(JsonUtil.getString(variablesElement, "dataType", null));
			bpmVariableDefine.setRequired(JsonUtil.getBoolean(variablesElement, "isRequired", false));
			bpmVariableDefine.setDefaultVal(variablesElement.get("defaultVal"));
			bpmVariableDefine.setDescription(JsonUtil.getString(variablesElement, "description", null));
			bpmVariableDefine.setNodeId(JsonUtil.getString(variablesElement, "nodeId", null));

			bpmVariableDefines.add(bpmVariableDefine);
		}

		return bpmVariableDefines;
	}

	/**
	 * Each key of the "attributes" object becomes an Attribute whose value is that key's content
	 * read as a string, in the order json-lib's key iterator returns.
	 */
	private static List<Attribute> buildAttributes(JSONObject bpmDefineNodeJson) {
		Object attributesObj = bpmDefineNodeJson.get("attributes");

		if (JsonUtil.isEmpty(attributesObj)) {
			return null;
		}

		JSONObject attributesNode = (JSONObject) attributesObj;
		@SuppressWarnings("unchecked")
		Iterator<String> attrs = attributesNode.keys();
		List<Attribute> attributes = new ArrayList<Attribute>();

		while (attrs.hasNext()) {
			Attribute attribute = new Attribute();
			String key = attrs.next();
			attribute.setName(key);
			attribute.setValue(JsonUtil.getString(attributesNode, key));
			attributes.add(attribute);
		}

		return attributes;
	}

	/**
	 * Each reminder object is mapped onto BpmTaskReminderPo by json-lib's toBean; the list holds
	 * them through the IReminderDef type.
	 */
	private static List<IReminderDef> buildReminders(JSONObject bpmDefineNodeJson) {
		Object remindersObj = bpmDefineNodeJson.get("reminders");
		
		if (JsonUtil.isEmpty(remindersObj)) {
			return null;
		}

		JSONArray remindersNode = (JSONArray) remindersObj;
		List<IReminderDef> reminders = new ArrayList<IReminderDef>();
		for (Object element : remindersNode) {
			JSONObject reminder = (JSONObject) element;
			reminders.add((IReminderDef) JSONObject.toBean(reminder, BpmTaskReminderPo.class));
		}

		return reminders;
	}

	/**
	 * Only a JSON array value is read; any other value returns null. Each element must hold a
	 * "bpmTrigerParamPoList" array, because getJSONArray throws when it is missing. That array is
	 * parsed into parameter objects first, then discarded from the element itself, which changes
	 * the caller's JSON, so the flow DTO is mapped without it and receives the parameters through
	 * setParams.
	 */
	private static List<ITrigerFlow> buildTrigerFlows(JSONObject bpmDefineNodeJson) {
		Object trigerFlowsObj = bpmDefineNodeJson.get("trigerFlows");
		if (!JsonUtil.isJsonArray(trigerFlowsObj)) {
			return null;
		}
		JSONArray trigerFlowsNode = (JSONArray) trigerFlowsObj;
		List<ITrigerFlow> trigerFlows = new ArrayList<ITrigerFlow>();
		for (int i = 0, len = trigerFlowsNode.size(); i < len; i++) {
			JSONObject obj = trigerFlowsNode.getJSONObject(i);
			JSONArray trigerParams = obj.getJSONArray("bpmTrigerParamPoList");
			List<BpmTrigerParamPo> paramPos = JsonUtil.getDTOList(trigerParams.toString(), BpmTrigerParamPo.class);
			List<ITrigerParam> params = toTrigerParams(paramPos);
			obj.discard("bpmTrigerParamPoList"); // 去掉这个属性
			ITrigerFlow flowPo = JsonUtil.getDTO(obj.toString(), BpmTrigerFlowPo.class);
			flowPo.setParams(params);
			trigerFlows.add(flowPo);
		}

		return trigerFlows;
	}

	/**
	 * Copies the parameter objects into a list typed by the ITrigerParam interface; a null or
	 * empty input gives an empty list, never null.
	 */
	private static List<ITrigerParam> toTrigerParams(List<BpmTrigerParamPo> paramPos) {
		List<ITrigerParam> list = new ArrayList<ITrigerParam>();
		if (BeanUtils.isEmpty(paramPos)) {
			return list;
		}
		for (BpmTrigerParamPo paramPo : paramPos) {
			list.add(paramPo);
		}
		return list;
	}

	/**
	 * Each element of "buttons" is mapped onto a Button by json-lib's toBean; an empty value
	 * returns null.
	 */
	private static List<Button> buildButtons(JSONObject bpmDefineNodeJson) {
		Object buttonsObj = bpmDefineNodeJson.get("buttons");
		if (JsonUtil.isEmpty(buttonsObj)) {
			return null;
		}

		JSONArray buttonsNode = (JSONArray) buttonsObj;
		List<Button> buttonsList = new ArrayList<Button>();
		for (Object element : buttonsNode) {
			JSONObject buttonsElement = (JSONObject) element;
			buttonsList.add((Button) JSONObject.toBean(buttonsElement, Button.class));
		}

		return buttonsList;
	}

	/**
	 * The "scripts" object is keyed by script type: each key is resolved through
	 * ScriptType.fromKey, and its string value becomes the script content.
	 */
	private static List<UserScript> buildScripts(JSONObject bpmDefineNodeJson) {
		Object scriptObj = bpmDefineNodeJson.get("scripts");
		if (JsonUtil.isEmpty(scriptObj)) {
			return null;
		}
		JSONObject scriptObjJson = (JSONObject) scriptObj;
		@SuppressWarnings("unchecked")
		Iterator<String> keys = scriptObjJson.keys();
		List<UserScript> scriptList = new ArrayList<UserScript>();
		while (keys.hasNext()) {
			String key = keys.next();
			UserScript script=new UserScript();
			script.setScriptType(ScriptType.fromKey(key));
			script.setContent(JsonUtil.getString(scriptObjJson, key));
			scriptList.add(script);
		}

		return scriptList;
	}

	/**
	 * Shared by the global settings and the task nodes, so one "form" layout serves both. Both
	 * versions default to 0 when absent, and the type is set only when non-empty, as for the
	 * instance form.
	 */
	private static IExtForm buildExtForm(JSONObject baseJson) {
		Object formObj = baseJson.get("form");
		if (JsonUtil.isEmpty(formObj)) {
			return null;
		}

		JSONObject formJson = (JSONObject) formObj;
		IExtForm form = new DefaultExtForm();
		String type = JsonUtil.getString(formJson, "type", null);
		if (StringUtil.isNotEmpty(type)) {
			form.setType(FormCategory.get(type));
		}
		form.setVersion(JsonUtil.getInt(formJson, "version", 0));
		form.setMobileVersion(JsonUtil.getInt(formJson, "mobileVersion", 0));
		form.setFormValue(JsonUtil.getString(formJson, "formValue",null));
		form.setMobileValue(JsonUtil.getString(formJson, "mobileValue",null));
		form.setName(JsonUtil.getString(formJson, "name", null));
		form.setMobileName(JsonUtil.getString(formJson, "mobileName", null));
		form.setEditUrl(JsonUtil.getString(formJson, "editUrl", null));
		form.setMobileUrl(JsonUtil.getString(formJson, "mobileUrl", null));
		form.setPrevHandler(JsonUtil.getString(formJson, "prevHandler", null));
		form.setPostHandler(JsonUtil.getString(formJson, "postHandler", null));
		form.setTemplateId(JsonUtil.getString(formJson, "templateId", null));
		form.setTemplateName(JsonUtil.getString(formJson, "templateName", null));
		return form;
	}

	/**
	 * Each key of "formOpinions" becomes a ProcFormOpinion paired with that key's value read as a
	 * string.
	 */
	private static List<ProcFormOpinion> buildFormOpinions(JSONObject baseJson) {
		Object formOpinionsObj = baseJson.get("formOpinions");
		if (JsonUtil.isEmpty(formOpinionsObj)) {
			return null;
		}

		// The object is read again through JsonUtil, after the emptiness check on the raw value
		// above.
		JSONObject formOpinionsJson = JsonUtil.getJSONobject(baseJson, "formOpinions");
		@SuppressWarnings("unchecked")
		Iterator<String> keys = formOpinionsJson.keys();
		List<ProcFormOpinion> formOpinions = new ArrayList<ProcFormOpinion>();

		while (keys.hasNext()) {
			String key = keys.next();
			formOpinions.add(new ProcFormOpinion(key, JsonUtil.getString(formOpinionsJson, key)));
		}

		return formOpinions;
	}

	/**
	 * Turns an array of {id, value} objects into a map from id to value. With a duplicate id the
	 * later element overwrites the earlier one, and the HashMap does not keep the array's order.
	 */
	private static Map<String, String> buildConditions(JSONObject bpmDefineNodeJson) {
		Object conditionsObj = bpmDefineNodeJson.get("conditions");
		if (JsonUtil.isEmpty(conditionsObj)) {
			return null;
		}

		JSONArray conditionsNode = (JSONArray) conditionsObj;
		Map<String, String> conditions = new HashMap<String, String>();

		for (Object element : conditionsNode) {
			JSONObject condition = (JSONObject) element;
			conditions.put(JsonUtil.getString(condition, "id"), JsonUtil.getString(condition, "value"));
		}
		return conditions;
	}

	/**
	 * The text under the mode's key is parsed with JSONArray.fromObject, and every element must be
	 * a JSON object, which UserAssignRuleParser turns into one assign rule. For example, a
	 * two-element array yields one PrivilegeItem for that mode holding two rules, appended to the
	 * caller's list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void addPrivilegeItem(List<PrivilegeItem> privilegeItems, PrivilegeMode privilegeMode,JSONObject privNode) {
		String ids = privNode.getString(privilegeMode.getKey());
		JSONArray users=JSONArray.fromObject(ids);
		PrivilegeItem privilegeItem = new PrivilegeItem();
		privilegeItem.setPrivilegeMode(privilegeMode);
		List userAssignRules = new ArrayList();
		for (int i = 0,l =users.size(); i < l; i++) {
			JSONObject jsonUser=users.getJSONObject(i);
			userAssignRules
					.add(UserAssignRuleParser.getUserAssignRule(jsonUser));
		}
		privilegeItem.setUserRuleList(userAssignRules);
		privilegeItems.add(privilegeItem);
	}

}

/*
 * Static helpers for the process engine, each looking up its services from the application context
 * when called. getTitleByRule fills a title template, and buildBusLink starts an
 * instance-to-business-data link. setTaskSkip decides whether a newly created task is skipped, and
 * finishTask completes a task with an agree action. trigerFlow, run with a task-finish command,
 * starts each flow configured for the command's action on the task's node, copying business data
 * into it as the flow's parameters map it.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONObject;

/**
 * 流程的公共方法。
 */
public class BpmUtil {
	/**
	 * Non-greedy, so "{a}-{b}" yields the two names a and b instead of one match spanning "a}-{b";
	 * group 1 is the text inside the braces.
	 */
	private static final Pattern VAR_PATTERN = Pattern.compile("\\{(.*?)\\}");

	/**
	 * 按标题规则生成标题：规则中的"{变量}"换成参数中的值（空值换成空串），参数中没有的变量原样保留。
	 * @param rule		标题规则，如"{title}-{startorName}"
	 * @param params	变量 -> 值
	 */
	public static String getTitleByRule(String rule, Map<String, ?> params) {
		if (StringUtil.isEmpty(rule)) {
			return rule;
		}
		Matcher matcher = VAR_PATTERN.matcher(rule);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// Trimmed, so "{ title }" is looked up as title.
			String key = matcher.group(1).trim();
			// A name missing from params is not replaced and stays in the text: rule "{title}-{x}"
			// with title mapped to Leave gives "Leave-{x}".
			if (params.containsKey(key)) {
				Object value = params.get(key);
				// quoteReplacement keeps a $ or \ in the value literal instead of having it read
				// as a group reference.
				matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
			}
		}
		// Copies the text after the last replaced match, including any placeholders left in it.
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 构建流程实例与业务数据的关系，业务主键、表单标识和是否主记录由调用者设置。
	 */
	public static BpmBusRelPo buildBusLink(IBpmProcInst inst, String curUser) {
		BpmBusRelPo po = new BpmBusRelPo();
		// Each call gets a new id from UniqueIdUtil and the current time as its creation time.
		po.setId(UniqueIdUtil.getId());
		po.setProcDefId(inst.getProcDefId());
		po.setProcInstId(inst.getId());
		po.setCreateBy(curUser);
		po.setCreateTime(new Date());
		return po;
	}

	/**
	 * 返回节点配置的通知类型（逗号分隔的消息类型）；节点未配置时返回null。
	 */
	public static String getNotifyType(IBpmProcInst inst, String nodeId) {
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(inst.getProcDefId(), nodeId);
		// An unknown node gives null, just as a node without local properties does.
		if (node == null) {
			return null;
		}
		NodeAttributes attributes = node.getLocalProperties();
		return attributes == null ? null : attributes.getNotifyType();
	}

	/**
	 * 触发节点上为当前动作配置的流程：按参数把当前业务数据的源属性复制为目标属性，以当前用户启动。
	 */
	public static void trigerFlow(TaskFinishCmd cmd) {
		// The task must be in the transit variables under bpmTask_, as finishTask puts it; without
		// it, no flow is started.
		IBpmTask task = (IBpmTask) cmd.getTransitVars("bpmTask_");
		if (task == null) {
			return;
		}
		List<BpmTrigerFlowPo> flows = AppUtil.getBean(BpmTrigerFlowRepository.class)
				.findByDefIdAndNodeId(task.getProcDefId(), task.getNodeId());
		if (BeanUtils.isEmpty(flows)) {
			return;
		}
		IDataObject data = null;
		// The instance and its business data are read once for all flows; with no instance, flows
		// start without copied data.
		IBpmProcInst inst = AppUtil.getBean(BpmInstRepository.class).get(task.getProcInstId());
		if (inst != null) {
			data = AppUtil.getBean(BpmBoService.class).getDataByInst(inst);
		}
		for (BpmTrigerFlowPo flow : flows) {
			// Only flows whose action equals the command's action name are started.
			if (!cmd.getActionName().equals(flow.getAction())) {
				continue;
			}
			JSONObject busData = new JSONObject();
			// Parameters are loaded for each matching flow, because findByDefIdAndNodeId returns
			// flows without them.
			List<BpmTrigerParamPo> params = AppUtil.getBean(BpmTrigerParamRepository.class).findByMainId(flow.getId());
			if (data != null && BeanUtils.isNotEmpty(params)) {
				for (BpmTrigerParamPo param : params) {
					Object value = data.get(param.getSrcAttr());
					// Null source values are dropped; with a parameter mapping amount to total and
					// data amount=100, busData becomes {"total":100}.
					if (value != null) {
						busData.put(param.getDestAttr(), value);
					}
				}
			}
			IbpsProcInstCmd startCmd = new IbpsProcInstCmd();
			startCmd.setFlowKey(flow.getTrigerFlowKey());
			startCmd.setCurUser(cmd.getCurUser());
			// Bus data is set only when at least one value was copied.
			if (!busData.isEmpty()) {
				startCmd.setBusData(busData.toString());
			}
			// Each matching flow starts its own instance within this call, in list order, as the
			// command's current user.
			AppUtil.getBean(BpmProcInstService.class).startProcInst(startCmd);
		}
	}

	/**
	 * 由引擎任务构造本地任务（不保存）。
	 */
	public static IBpmTask convertTask(BpmDelegateTask task) {
		return AppUtil.getBean(BpmTaskService.class).convertTask(task);
	}

	/**
	 * 判断启动时产生的任务是否跳过，结果设置到任务上：流程设置了跳过第一个节点，
	 * 或节点设置了执行人为空时跳过且任务没有执行人。
	 * @param task		任务
	 * @param curUser	当前用户
	 */
	public static void setTaskSkip(IBpmTask task, String curUser) {
		// When the process-wide first-node skip is set, it decides alone; only otherwise is the
		// node's skip-when-no-executor setting checked.
		boolean skip = BpmnXmlUtil.isSkipFirstNode(task.getProcDefId());
		if (!skip && BpmnXmlUtil.isSkipExecutorEmpty(task.getProcDefId(), task.getNodeId())) {
			// Skips only when StringValidator.isZeroEmpty holds for the owner id and no assignment
			// records exist for the task.
			skip = StringValidator.isZeroEmpty(task.getOwnerId())
					&& BeanUtils.isEmpty(AppUtil.getBean(BpmTaskAssignRepository.class).getByTask(task.getId()));
		}
		// The decision is only recorded on the task's skip result; nothing here acts on it.
		task.getSkipResult().setSkipTask(skip);
	}

	/**
	 * 以同意动作由指定用户办理（跳过）任务。
	 */
	public static void finishTask(IBpmTask task, String curUser) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getId());
		cmd.setInstId(task.getProcInstId());
		// AGREE is the action name that trigerFlow compares flow actions against when run for this
		// command.
		cmd.setActionName(NodeStatus.AGREE.getKey());
		cmd.setActionType(ActionType.APPROVE);
		cmd.setCurUser(curUser);
		// Putting the task under bpmTask_ lets trigerFlow find it when it is run for this command.
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", AppUtil.getBean(BpmInstRepository.class).get(task.getProcInstId()));
		AppUtil.getBean(BpmTaskActionService.class).finishTask(cmd);
	}
}

package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.utils.BpmExecUtil;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程执行堆栈：each node an instance reaches is pushed as a row whose parent is the row of the
 * task being finished in the current action (the ActionCmd of the instance); that row is then
 * completed by the acting user. A gateway passed in between is pushed as a completed row of its
 * own. When the flow comes back to a node after a rejection, the new row takes the parent of
 * the node's last completed row, so a further rejection goes back as before.
 */
@Service
@Scope("prototype")
public class BpmExec extends AbstractDomain<String, BpmExecPo> {

	@Resource
	private BpmExecDao bpmExecDao;
	@Resource
	private BpmExecQueryDao bpmExecQueryDao;
	@Resource
	private BpmExecSeqDao bpmExecSeqDao;
	@Resource
	private IBpmDefineReader bpmDefineReader;

	@Override
	protected void init() {
		setDao(bpmExecDao);
	}

	/**
	 * 任务入栈：an unhandled row for the task's node. A task already on the stack is not pushed
	 * again.
	 */
	public void push(BpmDelegateTask task) {
		// Keeps push idempotent: a second create event for the same task adds no second row.
		if (bpmExecQueryDao.getByTaskId(task.getId()) != null) {
			return;
		}
		String instId = (String) task.getVariable("instanceId_");
		String procDefId = (String) task.getVariable("processDefId_");
		String nodeId = task.getTaskDefinitionKey();
		String parentInstId = (String) task.getVariable("parentInstanceId_");
		// Called before the insert because it also completes the source row when that row is still
		// unhandled.
		BpmExecPo src = finishSource(instId);
		// A called instance's first task comes from the parent instance's finished task.
		if (src == null && parentInstId != null) {
			src = finishSource(parentInstId);
		}
		BpmExecPo po = newExec(instId, parentInstId, nodeId,
				nodeType(procDefId, nodeId), BpmExecPo.EXEC_STATUS_INIT);
		po.setTaskId(task.getId());
		// Any multi-instance kind marks the row as a countersign task (1); otherwise it is 0.
		po.setIsMulitiTask(task.multiInstanceType() == null ? (short) 0 : (short) 1);
		// parentId may first insert a gateway row, which then becomes this row's parent.
		insert(po, parentId(po, procDefId, src));
	}

	/**
	 * 自动任务入栈：a node passed without a human task, completed at once by the acting user.
	 */
	public void pushAutoTask(BpmDelegateExecution execution) {
		String instId = (String) execution.getVariable("instanceId_");
		String procDefId = (String) execution.getVariable("processDefId_");
		String nodeId = execution.getNodeId();
		// Fetched first so that the finished task's row is completed before the automatic node is
		// stacked under it.
		BpmExecPo src = finishSource(instId);
		BpmExecPo po = newExec(instId, (String) execution.getVariable("parentInstanceId_"), nodeId,
				nodeType(procDefId, nodeId), BpmExecPo.EXEC_STATUS_COMPLETE);
		// Stamped before the insert, so the row is created already carrying its end time and
		// acting user.
		complete(po, BpmnContextUtil.getActionCmd(instId));
		insert(po, parentId(po, procDefId, src));
	}

	/**
	 * 调用子流程结束：pushes the call activity's end gateway, "subEndGateway-&lt;nodeId&gt;", as a
	 * completed row.
	 */
	public void pushCallActivityEndGateWay(BpmDelegateExecution execution) {
		String instId = (String) execution.getVariable("instanceId_");
		BpmExecPo src = finishSource(instId);
		BpmExecPo po = newExec(instId, (String) execution.getVariable("parentInstanceId_"),
				NodeType.SUBENDGATEWAY.getKey() + "-" + execution.getNodeId(), NodeType.SUBENDGATEWAY.getKey(),
				BpmExecPo.EXEC_STATUS_COMPLETE);
		complete(po, BpmnContextUtil.getActionCmd(instId));
		// The parent is the finished task's row itself, with no gateway lookup; "0" when the
		// action finished no task.
		insert(po, src == null ? "0" : src.getId());
	}

	/**
	 * 驳回出栈：the handler has already closed the rejecting row; the node's other unhandled rows
	 * (countersign siblings) are cancelled. The row of the destination is made when its task is
	 * pushed.
	 */
	public void pop(String instId, String nodeId, String token, String backHandMode, String destination,
			String destinationToken, String userId) {
		bpmExecDao.cancelExec(instId, nodeId, BpmExecPo.EXEC_STATUS_CANCEL);
	}

	/**
	 * 驳回到发起人出栈，as pop.
	 */
	public void popToStart(String instId, String nodeId, String backHandMode, String userId) {
		bpmExecDao.cancelExec(instId, nodeId, BpmExecPo.EXEC_STATUS_CANCEL);
	}

	/**
	 * Sets the status of the node's unhandled rows.
	 */
	public void cancelExec(String instId, String nodeId, Short status) {
		bpmExecDao.cancelExec(instId, nodeId, status);
	}

	/**
	 * The row of the task being finished in the instance's current action, completed here if it
	 * was still unhandled (called when the task completes, and again when the next row is pushed);
	 * null when the action finishes no task (a start).
	 */
	public BpmExecPo finishSource(String instId) {
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		// A start, or a finish command without a task id, has no source row.
		if (!(cmd instanceof TaskFinishCmd) || StringUtil.isEmpty(((TaskFinishCmd) cmd).getTaskId())) {
			return null;
		}
		BpmExecPo src = bpmExecQueryDao.getByTaskId(((TaskFinishCmd) cmd).getTaskId());
		// Only an INIT row is completed, so the second call made while pushing the next row keeps
		// the first end time and user.
		if (src != null && src.getExecStatus() == BpmExecPo.EXEC_STATUS_INIT) {
			src.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
			complete(src, cmd);
			bpmExecDao.update(src);
		}
		return src;
	}

	/**
	 * The parent of the new row po coming from src: after a rejection the parent of the node's
	 * last completed row; otherwise src, or the gateway row between src and the node.
	 */
	private String parentId(BpmExecPo po, String procDefId, BpmExecPo src) {
		// "0" marks the bottom of the stack; insert writes no flow row for it.
		if (src == null) {
			return "0";
		}
		String instId = po.getProcInstId();
		String nodeId = po.getNodeId();
		// Example: after B rejects back to A, the new A row takes the parent of A's earlier
		// completed row. The first row the query returns is used; with none, src is the parent.
		if (src.getExecStatus() == BpmExecPo.EXEC_STATUS_REJECT) {
			List<BpmExecPo> prior = bpmExecQueryDao.findByInstNodeStatus(instId, nodeId, BpmExecPo.EXEC_STATUS_COMPLETE);
			return prior.isEmpty() ? src.getId() : prior.get(0).getParentId();
		}
		IBpmNodeDefine gateway = BpmExecUtil.getInComeGateway(procDefId, nodeId, src);
		if (gateway == null) {
			return src.getId();
		}
		// Branches leaving one row through the same gateway share its row.
		for (BpmExecPo child : bpmExecQueryDao.findByPId(src.getId())) {
			if (gateway.getNodeId().equals(child.getNodeId())) {
				return child.getId();
			}
		}
		// The gateway row belongs to src's instance (a call activity's start gateway to the calling one).
		BpmExecPo gatewayPo = newExec(src.getProcInstId(), src.getParentProcInstId(), gateway.getNodeId(),
				gateway.getType().getKey(), BpmExecPo.EXEC_STATUS_COMPLETE);
		// The gateway is stamped with the acting command of src's instance, not of the new row's
		// instance.
		complete(gatewayPo, BpmnContextUtil.getActionCmd(src.getProcInstId()));
		// Inserted under src before the new row, whose parent is the id returned here.
		insert(gatewayPo, src.getId());
		return gatewayPo.getId();
	}

	private String nodeType(String procDefId, String nodeId) {
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		// A node missing from the definition yields a null node type.
		return node == null ? null : node.getType().getKey();
	}

	/**
	 * interpose and isMulitiTask start at 0; push and complete overwrite them where they apply.
	 */
	private static BpmExecPo newExec(String instId, String parentInstId, String nodeId, String nodeType, short status) {
		BpmExecPo po = new BpmExecPo();
		po.setProcInstId(instId);
		po.setParentProcInstId(parentInstId);
		po.setNodeId(nodeId);
		po.setNodeType(nodeType);
		po.setExecStatus(status);
		po.setInterpose((short) 0);
		po.setIsMulitiTask((short) 0);
		return po;
	}

	/**
	 * Stamps the end time and the acting user (and, for a finished task, whether it intervened).
	 */
	private static void complete(BpmExecPo po, ActionCmd cmd) {
		po.setEndTime(new Date());
		if (cmd != null) {
			po.setExerId(cmd.getCurUser());
			// Only a finished task can be marked as interposed; other commands leave the flag at
			// 0.
			if (cmd instanceof TaskFinishCmd && ((TaskFinishCmd) cmd).isInterpose()) {
				po.setInterpose((short) 1);
			}
		}
	}

	/**
	 * Inserts the row and, unless it is the bottom of the stack, its flow from the parent.
	 */
	private void insert(BpmExecPo po, String parentId) {
		po.setParentId(parentId);
		bpmExecDao.create(po);
		// The bottom row has no parent row, so no flow row is written for it.
		if ("0".equals(parentId)) {
			return;
		}
		BpmExecSeqPo seq = new BpmExecSeqPo();
		seq.setSrcExecId(parentId);
		// Both source fields take the parent row's id.
		seq.setSrcProcExecId(parentId);
		seq.setTargetExecId(po.getId());
		bpmExecSeqDao.create(seq);
	}
}

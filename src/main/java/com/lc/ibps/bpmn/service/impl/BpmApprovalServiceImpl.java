/*
 * Reads approval records of process instances and shapes them for display, and also updates and
 * creates them. Most reads try the running-instance tables first and fall back to the history
 * tables when nothing is found. Each returned list passes through a status-name step. The approval
 * history also merges consecutive countersign votes of one batch into a single row, marks
 * call-activity nodes and logs the viewing on a background thread. The per-node map returns
 * recorded approvals when there are any, depending on the bpm.graph.option.show.all property and
 * whether the node is a sign node, and candidate identities otherwise.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.transaction.annotation.Transactional;

/**
 * <pre> 
 * 描述：流程审批 服务实现
 * </pre>
 */
@Transactional
public class BpmApprovalServiceImpl implements BpmApprovalService {
	/**
	 * Domain object used only by updateByVo; creation goes through the repository's newInstance
	 * instead.
	 */
	@Resource
	private BpmApprove bpmApproveDomain;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmIdentityService bpmIdentityService;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;

	/**
	 * Reads running-table records only; an empty result comes back as an immutable empty list from
	 * fillStatusNames.
	 */
	public List<IBpmTaskApproval> findInstApproves(String procInstId) {
		return fillStatusNames(bpmApproveRepository.getByInstId(procInstId));
	}

	/**
	 * The finished flag is passed straight to the repository; getNodeApprovalMap calls this with
	 * true and then with false and combines the two results.
	 */
	public List<IBpmTaskApproval> findByInstNodeId(String procInstId, String nodeId, boolean finished) {
		return fillStatusNames(bpmApproveRepository.findByInstNodeId(procInstId, nodeId, finished));
	}

	public List<IBpmTaskApproval> findHisByInstNodeId(String procInstId, String nodeId, boolean finished) {
		return fillStatusNames(bpmApproveRepository.findHisByInstNodeId(procInstId, nodeId, finished));
	}

	public List<IBpmTaskApproval> getFormOpinionByInstId(String procInstId) {
		return fillStatusNames(bpmApproveRepository.getFormOpinionByInstId(procInstId));
	}

	/**
	 * Returns the instance's approval rows whose task belongs to the given countersign batch, with
	 * their qualified executors parsed.
	 */
	public List<IBpmTaskApproval> findSignApprovalHis(String batch) {
		List<BpmTaskSignPo> signs = bpmTaskSignRepository.findByBatch(batch);

		if (BeanUtils.isEmpty(signs)) {
			return Collections.emptyList();
		}

		List<BpmApprovePo> leavingHis;
		{// 查询流转历史
			// The instance id is taken from the first sign record, so every sign in one batch is
			// expected to share an instance.
			String procInstId = signs.get(0).getInstId();

			leavingHis = bpmApproveRepository.getByInstId(procInstId);
			// An empty running result means the rows are read from the history table instead.
			if (leavingHis.isEmpty()) {
				leavingHis = bpmApproveRepository.queryHistorys(procInstId);
			}
		}

		if (!BeanUtils.isEmpty(leavingHis)) {
			Iterator<BpmApprovePo> it = leavingHis.iterator();
			while (it.hasNext()) {
				BpmApprovePo leaving = it.next();
				String taskId = leaving.getTaskId();

				boolean isSign = false;
				// Signs cannot be empty here because of the early return above; a row without a
				// task id is never matched and so is removed.
				if (!BeanUtils.isEmpty(signs) && !BeanUtils.isEmpty(taskId)) {
					for (BpmTaskSignPo sign : signs) {
						if (taskId.equals(sign.getTaskId())) {
							isSign = true;
							break;
						}
					}
				}

				if (isSign) {
					// Non-matching rows are removed from the repository's list in place, so that
					// list must be mutable.
					leaving.setQualifiedExecutor(parseQualifiedExecutors(leaving.getQualfieds()));
				} else {
					it.remove();
				}
			}
		}
		return fillStatusNames(leavingHis);
	}

	/**
	 * Maps each status key to its display value through NodeStatus.fromKey, sets it on the same
	 * record objects and collects them into a new list.
	 */
	private static List<IBpmTaskApproval> fillStatusNames(List<BpmApprovePo> approves) {
		if (BeanUtils.isEmpty(approves)) {
			return Collections.emptyList();
		}

		List<IBpmTaskApproval> result = new ArrayList<IBpmTaskApproval>();
		for (BpmApprovePo approve : approves) {
			// 处理
			String status = NodeStatus.fromKey(approve.getStatus()).getValue();
			approve.setStatusName(status);

			result.add(approve);
		}

		return result;
	}

	public List<IBpmTaskApproval> findApprovalHis(String procInstId, String remark) {
		IBpmProcInst procInst = bpmInstRepository.get(procInstId);
		List<BpmApprovePo> approves = bpmApproveRepository.getByInstId(procInstId);
		// Defaults to false when the property is unset, so the delegator filtering below runs by
		// default.
		boolean showDelegator = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));

		// 如果审批的任务是委托任务，则处理后的人员只显示实际分配人员
		if (!showDelegator) {
			// Applies only when there is more than one record and the last one is pending. It
			// removes from that record's qualifiers every entry whose id equals the owner of a
			// running task change for its task. For example, qualifiers for a and b with a change
			// owned by a leave only b.
			if (approves.size() > 1 && NodeStatus.PENDING.getKey().equals(approves.get(approves.size() - 1).getStatus())) {
				BpmApprovePo approve = approves.get(approves.size() - 1);
				String qualfieds = approve.getQualfieds();
				List<Map> qualifiedList = JsonUtil.getDTOList(qualfieds, Map.class);
				List<BpmTaskChangePo> changes = bpmTaskChangeRepository.findByTask(approve.getTaskId(), ProcInstStatus.STATUS_RUNNING.getKey());
				for (BpmTaskChangePo po : changes) {
					Iterator<Map> it = qualifiedList.iterator();
					while (it.hasNext()) {
						Map item = it.next();
						if (po.getOwnerId().equals(item.get("id"))) {
							it.remove();
						}
					}
				}
				// The filtered list is written back as a JSON array string on the same record.
				approve.setQualfieds(JSONArray.fromObject(qualifiedList).toString());
				// 替换
				approves.set(approves.size() - 1, approve);
			}
		}
		// This fallback runs after the filtering, so delegator filtering affects running records
		// only. The log below is then built from the history instance.
		if (approves.isEmpty()) {
			procInst = bpmInstHisRepository.get(procInstId);
			approves = bpmApproveRepository.queryHistorys(procInstId);
		}

		// 修改集合没有button的dtos list
		List<BpmApprovePo> dtos = null;
		// dtos stays null when there are no records; markCallSubNodes then returns null and
		// fillHisStatusNames turns it into an empty list.
		if (!BeanUtils.isEmpty(approves)) {
			dtos = new ArrayList<BpmApprovePo>();

			// 会签投票记录
			BpmTaskSignPo bpmTaskSign = null;

			// 记录如果有批次情况
			String batch = null;

			// 记录最后执行 按钮的对象 填充设置批次的审批对象的权限
			BpmApprovePo lastOper = null;

			// A row is a countersign vote when it has exactly one qualified executor and a sign
			// record for its task and executor. Consecutive votes of one batch collapse into one
			// merged row; any other row passes through and resets batch. Example: votes A and B of
			// batch b1 followed by plain row C give one merged b1 row and then C.
			for (BpmApprovePo item : approves) {
				// 判断是否是会签同批次任务，会签同批次任务合并为一条
				List<QualifiedExecutor> qes = parseQualifiedExecutors(item.getQualfieds());
				if (BeanUtils.isNotEmpty(qes) && 1 == qes.size()) {
					String qeId = qes.get(0).getExecutId();
					// 查询批次查询投票结果
					bpmTaskSign = null;
					// Without a task id no sign lookup happens, so the row is treated as a plain
					// row.
					if (StringUtil.isNotEmpty(item.getTaskId())) {
						bpmTaskSign = bpmTaskSignRepository.getByTaskId(item.getTaskId(), qeId);
					}
					if (!BeanUtils.isEmpty(bpmTaskSign)) {
						// 设置批次那条数据，取第一个值
						if (StringUtil.isEmpty(batch) || !bpmTaskSign.getBatch().equals(batch)) {
							// A new batch starts a merged row copied from the first vote's
							// non-null properties. Its status is the first non-empty sign result
							// in the batch, or pending if no one has voted, and its completion
							// time comes from that same sign record.
							lastOper = new BpmApprovePo();
							BeanUtils.copyNotNullProperties(lastOper, item);
							// 取批次
							batch = bpmTaskSign.getBatch();
							lastOper.setBatch(batch);
							// 查询这条批次数据
							List<BpmTaskSignPo> signPos = bpmTaskSignRepository.findByBatch(batch);
							NodeStatus ns = NodeStatus.fromKey(findSignResult(signPos));
							// 设置状态
							lastOper.setStatus(findSignResult(signPos));
							// 设置status
							lastOper.setStatusName(ns.getValue());
							lastOper.setCompleteTime(findCompleteTime(signPos));

							// 当前经办人
							if (StringUtil.isNotEmpty(lastOper.getAuditor())) {
								// The first vote's auditor becomes the only employee qualifier,
								// and the opinion becomes "auditor:opinion;", with 无 when blank;
								// for example, auditor u1 with no opinion gives "u1:无;".
								String authorId = lastOper.getAuditor();
								lastOper.setQualfieds("[{\"id\":\"" + authorId + "\",\"type\":\"employee\"}]");
								lastOper.setOpinion(lastOper.getAuditor() + ":" + (StringUtil.isBlank(lastOper.getOpinion()) ? "无" : lastOper.getOpinion()) + ";");
							}
							// The auditor is cleared because the merged row stands for the whole
							// batch. The first vote is then merged into it as well, but its id is
							// already present, so nothing is added.
							lastOper.setAuditor("");

							// 添加倒要显示的list
							dtos.add(lastOper);
						}
						// 如果是一个批次，剩余的则不需要展示只处理设置权限
						if (bpmTaskSign.getBatch().equals(batch)) {
							// 设置权限
							mergeQualifieds(lastOper, item);
							// 执行人
							lastOper.setQualifiedExecutor(parseQualifiedExecutors(lastOper.getQualfieds()));
						}
					} else {
						// A non-vote row ends any batch, so a later vote of the same batch starts
						// a new merged row.
						item.setQualifiedExecutor(qes);
						dtos.add(item);
						batch = null;
					}
				} else {
					// Rows with zero or several qualified executors are never merged.
					item.setQualifiedExecutor(qes);
					dtos.add(item);
					batch = null;
				}
			}
		}


		// 标注子流程节点
		List<BpmApprovePo> approveHisList = markCallSubNodes(dtos);

		// 记录查看审批历史的操作日志
		BpmOperLogPo po = BpmOperLogBuilder.build(procInst, BpmOperTypeEnum.FLOW_HISTORY,ContextUtil.getCurrentUserId());
		// The history-view log uses the current user and is handed to ThreadUtil.execute, so the
		// history result is returned without waiting for the log write.
		ThreadUtil.execute(3, new BpmOperLogThread(po));
		return fillHisStatusNames(approveHisList);
	}

	/**
	 * 标注子流程
	 * 
	 * @param dtos
	 * @return
	 */
	private List<BpmApprovePo> markCallSubNodes(List<BpmApprovePo> dtos) {
		// Looks up each row's instance, running first and then history, and the node for its task
		// key. It sets callSub when the node is a call activity. Rows whose instance or node
		// cannot be found are left unchanged.
		if (BeanUtils.isEmpty(dtos)) {
			return null;
		}

		for (BpmApprovePo dto : dtos) {
			String procInstId = dto.getProcInstId();
			IBpmProcInst procInst = bpmInstRepository.get(procInstId);
			if (BeanUtils.isEmpty(procInst)) {
				procInst = bpmInstHisRepository.get(procInstId);
			}

			if (BeanUtils.isEmpty(procInst)) {
				continue;
			}

			String defId = procInst.getProcDefId();
			IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, dto.getTaskKey());
			if (BeanUtils.isEmpty(nodeDefine)) {
				continue;
			}

			if (nodeDefine instanceof CallActivityNodeDefine) {
				dto.setCallSub(true);
			}
		}

		return dtos;
	}

	/**
	 * Same status-name mapping as fillStatusNames, applied to the merged history rows.
	 */
	private static List<IBpmTaskApproval> fillHisStatusNames(List<BpmApprovePo> approves) {
		if (BeanUtils.isEmpty(approves)) {
			return Collections.emptyList();
		}

		List<IBpmTaskApproval> result = new ArrayList<IBpmTaskApproval>();
		for (BpmApprovePo approve : approves) {
			// 处理
			String status = NodeStatus.fromKey(approve.getStatus()).getValue();
			approve.setStatusName(status);
			result.add(approve);
		}

		return result;
	}

	/**
	 * @param left
	 * @param right
	 *            左侧合并右侧
	 */
	private static void mergeQualifieds(BpmApprovePo left, BpmApprovePo right) {
		// Left is the merged batch row and right is one vote. A delegated vote, one with an
		// auditor, adds that auditor as an employee qualifier and appends "auditor:opinion;". For
		// example, "u1:ok;" plus auditor u2 with a blank opinion gives "u1:ok;u2:无;". An id
		// already present is skipped, so repeated rows are not counted twice.
		JSONArray leftQualifeds = JSONArray.fromObject(left.getQualfieds());
		if(StringUtil.isNotEmpty(right.getAuditor())){
			//如果子任务也有委托，则审批记录只展示委托的那条
			for (int i = 0,size=leftQualifeds.size(); i < size; i++) {
				JSONObject json = leftQualifeds.getJSONObject(i);
				if(json.getString("id").equals(right.getAuditor())){
					return;
				}
			}
			//已委托的添加下验证条件
			JSONObject addRightAuditor=new JSONObject();
			addRightAuditor.accumulate("id", right.getAuditor());
			addRightAuditor.accumulate("type", "employee");
			leftQualifeds.add(addRightAuditor);
			StringBuilder opinionString = new StringBuilder();
			if(StringUtil.isNotBlank(left.getOpinion())){
				opinionString.append(left.getOpinion());
			}
			opinionString.append(right.getAuditor()).append(":").append(StringUtil.isBlank(right.getOpinion())?"无":right.getOpinion()).append(";");
			left.setOpinion(opinionString.toString());
			left.setQualfieds(leftQualifeds.toString());
		}else{
			JSONArray rightQualifeds = JSONArray.fromObject(right.getQualfieds());
			// Only the first qualifier is taken; the caller merges only rows that have exactly one
			// qualified executor.
			JSONObject rightQualified = rightQualifeds.getJSONObject(0);
			for (int i = 0,size=leftQualifeds.size(); i < size; i++) {
				JSONObject json = leftQualifeds.getJSONObject(i);
				if (json.getString("id").equals(rightQualified.getString("id"))) {
					// 如果存在则直接跳过
					return;
				}
			}
			leftQualifeds.add(rightQualified);
			left.setQualfieds(leftQualifeds.toString());
		}
	}

	/**
	 * 查询投票结束时间
	 * 
	 * @param signPos
	 * @return
	 */
	private static Date findCompleteTime(List<BpmTaskSignPo> signPos) {
		// Returns the vote time of the first sign record in list order that has a result, or null
		// if none has. This matches findSignResult, so status and time come from the same record.
		Date result = null;
		for (BpmTaskSignPo sp : signPos) {
			if (StringUtil.isNotEmpty(sp.getSignResult())) {
				result = sp.getVoteTime();
				// 只会一个结果，如果有则退出
				break;
			}
		}
		return result;
	}

	/**
	 * 查询投票结果
	 * 
	 * @param signPos
	 * @return
	 */
	private static String findSignResult(List<BpmTaskSignPo> signPos) {
		// Stays the pending key while no sign record in the batch has a result yet.
		String status = NodeStatus.PENDING.getKey();
		for (BpmTaskSignPo sp : signPos) {
			if (StringUtil.isNotEmpty(sp.getSignResult())) {
				status = sp.getSignResult();
				// 只会一个结果，如果有则退出
				break;
			}
		}
		return status;
	}

	/**
	 * Resolves the node from the running or history instance. For a call activity, it finds the
	 * subprocess definition by its flow key and fetches approvals by this instance id and that
	 * bpmn definition id from both tables. The result holds per-instance groups, running groups
	 * first; any other node gives an empty list.
	 */
	public List<List<IBpmTaskApproval>> findCallSubApprovalHis(String procInstId, String nodeId) {
		IBpmProcInst procInst = bpmInstRepository.get(procInstId);
		if (BeanUtils.isEmpty(procInst)) {
			procInst = bpmInstHisRepository.get(procInstId);
		}
		if (BeanUtils.isEmpty(procInst)) {
			return Collections.emptyList();
		}

		String defId = procInst.getProcDefId();
		IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, nodeId);
		if (BeanUtils.isEmpty(nodeDefine)) {
			return Collections.emptyList();
		}

		if (nodeDefine instanceof CallActivityNodeDefine) {
			CallActivityNodeDefine callActivityNodeDefine = (CallActivityNodeDefine) nodeDefine;
			// 查询子流程定义ID
			String flowKey = callActivityNodeDefine.getFlowKey();
			IBpmDefine bpmDefine = bpmDefineRepository.getByDefKey(flowKey);
			String bpmnDefId = bpmDefine.getBpmnDefId();

			List<BpmApprovePo> approves = bpmApproveRepository.findByPinstDefId(procInstId, bpmnDefId);
			List<BpmApprovePo> approvesHis = bpmApproveRepository.findHisByPinstDefId(procInstId, bpmnDefId);
			List<List<IBpmTaskApproval>> result = new ArrayList<List<IBpmTaskApproval>>();
			if (BeanUtils.isEmpty(approves) && BeanUtils.isEmpty(approvesHis)) {
				return Collections.emptyList();
			}

			if (BeanUtils.isNotEmpty(approves)) {
				groupByInstance(result, approves);
			}
			if (BeanUtils.isNotEmpty(approvesHis)) {
				groupByInstance(result, approvesHis);
			}
			return result;
		}

		return Collections.emptyList();
	}

	/**
	 * Starts a new group each time the instance id differs from the previous row's id, so it
	 * groups only adjacent rows. For example, instance ids x, x, y, x give the groups [x, x], [y],
	 * [x]. The empty starting value forces a group for the first row.
	 */
	private static void groupByInstance(List<List<IBpmTaskApproval>> result, List<BpmApprovePo> approves) {
		String cacheProcInstId = "";
		List<IBpmTaskApproval> temps = null;
		for (BpmApprovePo approve : approves) {
			if (StringUtil.isEmpty(cacheProcInstId) || !cacheProcInstId.equals(approve.getProcInstId())) {
				temps = new ArrayList<IBpmTaskApproval>();
				result.add(temps);
			}
			temps.add(approve);
			cacheProcInstId = approve.getProcInstId();
		}

	}

	@Override
	public void updateByVo(ApprovalVo approvalVo) {
		// Delegates entirely to the domain object.
		bpmApproveDomain.updateByVo(approvalVo);
	}

	/**
	 * Returns a map with hasApproval and, when something is found, data. A missing running
	 * instance switches every query below to the history tables.
	 */
	public Map<String, Object> getNodeApprovalMap(String instId, String nodeId) {
		BpmInstHisPo instHis = bpmInstHisRepository.get(instId);
		BpmInstPo inst = bpmInstRepository.get(instId);

		Map<String, Object> rtn = new HashMap<String, Object>();
		List<IBpmTaskApproval> approves = new ArrayList<IBpmTaskApproval>();
		rtn.put("hasApproval", false);

		String procDefId = null;
		IBpmNodeDefine nodeDefine = null;
		if (BeanUtils.isEmpty(inst)) {
			procDefId = instHis.getProcDefId();
			nodeDefine = bpmDefineReader.getNode(procDefId, nodeId);
		} else {
			procDefId = inst.getProcDefId();
			nodeDefine = bpmDefineReader.getNode(inst.getProcDefId(), nodeId);
		}

		// Defaults to true, so all recorded approvals are shown unless the property disables it.
		boolean showAll = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));

		{// 已完成待审批的任务记录
			// Records queried with finished set to true come first and get their qualified
			// executors parsed. With showAll off and a non-sign node, the first non-empty set is
			// returned alone.
			List<IBpmTaskApproval> hasFinishedTask;
			if (BeanUtils.isEmpty(inst)) {
				hasFinishedTask = this.findHisByInstNodeId(instId, nodeId, true);
			} else {
				hasFinishedTask = this.findByInstNodeId(instId, nodeId, true);
			}

			if (BeanUtils.isNotEmpty(hasFinishedTask)) {
				if (showAll) {
					approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
					} else {
						return fillApprovalData(rtn, hasFinishedTask, true);
					}
				}
			}
		}

		{
			// 查询已完成的任务记录
			List<IBpmTaskApproval> hasFinish;
			if (BeanUtils.isEmpty(inst)) {
				hasFinish = this.findHisByInstNodeId(instId, nodeId, false);
			} else {
				hasFinish = this.findByInstNodeId(instId, nodeId, false);
			}

			if (BeanUtils.isNotEmpty(hasFinish)) {
				if (showAll) {
					// Records queried with finished set to false are added without parsing
					// qualified executors.
					approves.addAll(withQualifiedExecutors(hasFinish, false));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinish, false));
					} else {
						return fillApprovalData(rtn, hasFinish, false);
					}
				}
			}
		}

		// If showAll is off and the node is not a sign node, any found records have already been
		// returned, so reaching the else branch means there are no approvals. In that case
		// hasApproval stays false and data holds the candidate identities.
		boolean isSingedAndHasApprove = (showAll || nodeDefine instanceof SignNodeDefine) && BeanUtils.isNotEmpty(approves);
		if (isSingedAndHasApprove) {// 如果是显示所有或者是会签时并存在审批信息时
			rtn.put("hasApproval", true);
			rtn.put("data", approves);
		} else {
			// 查询所有待审批任务的办理人
			List<BpmIdentity> identities;
			if (BeanUtils.isEmpty(inst)) {
				identities = bpmIdentityService.getHisByNode(instId, nodeId);
			} else {
				// Running instances resolve candidates through the definition and node; ended ones
				// read the stored history identities.
				identities = bpmIdentityService.findByDefIdNodeIdData(null, procDefId, instId, nodeId, true, true);
			}
			return fillIdentityData(rtn, identities);
		}

		return rtn;
	}

	@Deprecated
	public Map<String, Object> getNodeApprovalMapRun(String instId, String nodeId) {
		// Running-only variant: it returns the bare map when there is no running instance or node.
		// It queries finished set to false first, so with showAll off a non-sign node returns that
		// set when present.
		Map<String, Object> rtn = new HashMap<String, Object>();
		List<IBpmTaskApproval> approves = new ArrayList<IBpmTaskApproval>();
		rtn.put("hasApproval", false);
		IBpmNodeDefine nodeDefine = null;
		String procDefId = null;
		BpmInstPo inst = bpmInstRepository.get(instId);
		if (BeanUtils.isNotEmpty(inst)) {
			procDefId = inst.getProcDefId();
			nodeDefine = bpmDefineReader.getNode(inst.getProcDefId(), nodeId);
		}
		if (BeanUtils.isEmpty(nodeDefine)) {
			return rtn;
		}

		boolean showAll = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));

		{
			// 查询已完成的任务记录
			List<IBpmTaskApproval> hasFinish = this.findByInstNodeId(instId, nodeId, false);
			if (BeanUtils.isNotEmpty(hasFinish)) {
				if (showAll) {
					approves.addAll(withQualifiedExecutors(hasFinish, false));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinish, false));
					} else {
						return fillApprovalData(rtn, hasFinish, false);
					}
				}
			}
		}

		{// 已完成待审批的任务记录
			List<IBpmTaskApproval> hasFinishedTask = this.findByInstNodeId(instId, nodeId, true);

			if (BeanUtils.isNotEmpty(hasFinishedTask)) {
				if (showAll) {
					approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
					} else {
						return fillApprovalData(rtn, hasFinishedTask, true);
					}
				}
			}
		}

		boolean isSingedAndHasApprove = (showAll || nodeDefine instanceof SignNodeDefine) && BeanUtils.isNotEmpty(approves);
		if (isSingedAndHasApprove) {// 如果是显示所有或者是会签时并存在审批信息时
			rtn.put("hasApproval", true);
			rtn.put("data", approves);
		} else {
			// 查询所有待审批任务的办理人
			List<BpmIdentity> identities = bpmIdentityService.findByDefIdNodeIdData(null, procDefId, instId, nodeId, true, true);
			return fillIdentityData(rtn, identities);
		}

		return rtn;
	}

	@Deprecated
	public Map<String, Object> getNodeApprovalMapHis(String instId, String nodeId) {
		Map<String, Object> rtn = new HashMap<String, Object>();
		List<IBpmTaskApproval> approves = new ArrayList<IBpmTaskApproval>();
		rtn.put("hasApproval", false);
		IBpmNodeDefine nodeDefine = null;

		BpmInstHisPo inst = bpmInstHisRepository.get(instId);
		if (BeanUtils.isNotEmpty(inst)) {
			nodeDefine = bpmDefineReader.getNode(inst.getProcDefId(), nodeId);
		}

		boolean showAll = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));
		{
			// 查询已完成的任务记录
			List<IBpmTaskApproval> hasFinish = this.findHisByInstNodeId(instId, nodeId, false);
			if (BeanUtils.isNotEmpty(hasFinish)) {
				if (showAll) {
					approves.addAll(withQualifiedExecutors(hasFinish, false));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinish, false));
					} else {
						return fillApprovalData(rtn, hasFinish, false);
					}
				}
			}
		}

		{// 已完成待审批的任务记录
			List<IBpmTaskApproval> hasFinishedTask = this.findHisByInstNodeId(instId, nodeId, true);

			if (BeanUtils.isNotEmpty(hasFinishedTask)) {
				if (showAll) {
					approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
				} else {
					if (nodeDefine instanceof SignNodeDefine) {
						approves.addAll(withQualifiedExecutors(hasFinishedTask, true));
					} else {
						return fillApprovalData(rtn, hasFinishedTask, true);
					}
				}
			}
		}

		boolean isSingedAndHasApprove = (showAll || nodeDefine instanceof SignNodeDefine) && BeanUtils.isNotEmpty(approves);
		if (isSingedAndHasApprove) {// 如果是显示所有或者是会签时并存在审批信息时
			rtn.put("hasApproval", true);
			rtn.put("data", approves);
		} else {
			// 查询所有待审批任务的办理人
			List<BpmIdentity> identities = bpmIdentityService.getHisByNode(instId, nodeId);
			return fillIdentityData(rtn, identities);
		}

		return rtn;
	}

	/**
	 * 返回身份信息
	 * 
	 * @param rtn
	 * @param identities
	 * @return
	 */
	private static Map<String, Object> fillIdentityData(Map<String, Object> rtn, List<BpmIdentity> identities) {
		// Employees keep the type employee; any other identity is reported by its group type. An
		// empty list leaves the map without data.
		if (BeanUtils.isEmpty(identities)) {
			return rtn;
		}

		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (BpmIdentity identity : identities) {
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("id", identity.getId());
			temp.put("name", identity.getName());
			temp.put("type", identity.getType().equals("employee") ? "employee" : identity.getGroupType());
			data.add(temp);
		}
		rtn.put("data", data);
		return rtn;
	}

	/**
	 * 填充返回审批数据
	 * 
	 * @param rtn
	 * @param hasFinish
	 * @return
	 */
	private Map<String, Object> fillApprovalData(Map<String, Object> rtn, List<IBpmTaskApproval> hasFinish, boolean showQualifiedExecutors) {
		// Marks the map as having approvals and stores the given records, optionally with parsed
		// executors.
		rtn.put("hasApproval", true);
		rtn.put("data", withQualifiedExecutors(hasFinish, showQualifiedExecutors));
		return rtn;
	}

	/**
	 * 生成合格执行者
	 * 
	 * @param items
	 * @return
	 */
	private List<IBpmTaskApproval> withQualifiedExecutors(List<IBpmTaskApproval> items, boolean showQualifiedExecutors) {
		// Sets parsed executors on the input items themselves when the flag is true, otherwise
		// adds them unchanged, and returns a new list.
		List<IBpmTaskApproval> result = new ArrayList<IBpmTaskApproval>();
		for (IBpmTaskApproval item : items) {
			if (showQualifiedExecutors) {
				item.setQualifiedExecutor(parseQualifiedExecutors(item.getQualfieds()));
			}
			result.add(item);
		}
		return result;
	}

	/**
	 * 设置合格执行者
	 * 
	 * @param qualifeds
	 * @return
	 */
	private static List<QualifiedExecutor> parseQualifiedExecutors(String qualifeds) {
		// A string that is not a JSON array gives null. Each element needs type and id, since
		// json-lib's getString throws on a missing key; name falls back to id. For example, an
		// element with type employee and id u1 gives an executor named u1.
		List<QualifiedExecutor> qualifiedExecutors = null;
		if (!JsonUtil.isJsonArray(qualifeds)) {
			return null;
		}
		JSONArray jsonArray = JSONArray.fromObject(qualifeds);
		qualifiedExecutors = new ArrayList<QualifiedExecutor>();
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			String type = jsonObj.getString("type");
			String id = jsonObj.getString("id");
			String name = id;
			if (jsonObj.has("name")) {
				name = jsonObj.getString("name");
			}
			qualifiedExecutors.add(new QualifiedExecutor(type, id, name));
		}
		return qualifiedExecutors;
	}

	/**
	 * Copies the display fields into a new record. The status is always set to the AUTOTASK key
	 * whatever the input holds, and the record is persisted through the repository's new domain
	 * instance.
	 */
	public void create(IBpmTaskApproval approval) {
		BpmApprovePo po = new BpmApprovePo();
		po.setTaskName(approval.getTaskName());
		po.setTaskKey(approval.getTaskKey());
		po.setProcDefId(approval.getProcDefId());
		po.setProcInstId(approval.getProcInstId());
		po.setSupInstId(approval.getSupInstId());
		po.setCreateTime(approval.getCreateTime());
		po.setCompleteTime(approval.getCompleteTime());
		po.setQualfieds(approval.getQualfieds());
		po.setQualifiedExecutor(approval.getQualifiedExecutor());
		po.setAuditor(approval.getAuditor());
		po.setAuditorName(approval.getAuditorName());
		//处理状态
		po.setStatus(NodeStatus.AUTOTASK.getKey());
		BpmApprove bpmApprove = bpmApproveRepository.newInstance(po);
		bpmApprove.create();

	}
}

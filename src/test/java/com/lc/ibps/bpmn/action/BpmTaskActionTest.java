/*
 * Integration test that runs in the Spring context. It deploys small BPMN definitions and drives
 * real instances through the task action, task manager, task, instance and approval services. It
 * then checks the rows left in the task, instance, execution, approval and operation log
 * repositories, and in the engine's runtime service. Before each test the current user is set to
 * admin; the two shared definitions are deployed once, guarded by a static flag. Helpers start an
 * instance as admin, pick its first task, and finish that task with an action name and an optional
 * destination node. Several tests also deploy their own definitions inline.
 */
package com.lc.ibps.bpmn.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmOperLogRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskManagerServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

/**
 * Task actions and instance management on a running three-task process (t1, t2, t3).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmTaskActionTest {
	/**
	 * Key of the straight-line definition: start, t1, t2, t3, end.
	 */
	private static final String KEY = "actionThreeTask";
	/**
	 * Key of the definition start, t1, exclusive gateway, t2, end. It checks that a reject skips
	 * the gateway between t2 and t1.
	 */
	private static final String GATEWAY_KEY = "actionGatewayTask";
	/**
	 * Static, so it outlives the new test object JUnit makes for each method. It is never reset,
	 * so both definitions stay deployed for the rest of the run.
	 */
	private static boolean deployed;
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	/**
	 * The implementation is injected as well as the interface because the tests also call
	 * endProcByTaskId and finishTasks on it.
	 */
	@Resource
	private BpmTaskActionServiceImpl bpmTaskActionServiceImpl;
	@Resource
	private BpmTaskManagerServiceImpl bpmTaskManagerService;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private CurrentContext currentContext;
	@Resource
	private BpmOperLogRepository bpmOperLogRepository;
	@Resource
	private BpmApprovalServiceImpl bpmApprovalService;

	@Before
	public void deploy() {
		// Runs before the deployed check, so every test, not only the first, acts as admin.
		currentContext.setCurrentUserId("admin");
		if (deployed) {
			return;
		}
		deploy(KEY, "<task id=\"t1\" name=\"One\"/><task id=\"t2\" name=\"Two\"/><task id=\"t3\" name=\"Three\"/><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"t2\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"t2\" targetRef=\"t3\"/><sequenceFlow id=\"f4\" sourceRef=\"t3\" targetRef=\"end\"/>");
		// The gateway has a single outgoing flow, so passing it never needs a condition.
		deploy(GATEWAY_KEY, "<task id=\"t1\" name=\"One\"/><exclusiveGateway id=\"gw\"/><task id=\"t2\" name=\"Two\"/><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"gw\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"gw\" targetRef=\"t2\"/><sequenceFlow id=\"f4\" sourceRef=\"t2\" targetRef=\"end\"/>");
		deployed = true;
	}

	/**
	 * Wraps the given nodes and flows in a definitions document with a start event of id "start"
	 * and the bpm subjectRule attribute, then deploys it through a BpmDefine bean. The nodes
	 * passed in must include the flow that leaves "start", because this method adds only the start
	 * event itself.
	 */
	private static void deploy(String key, String nodes) {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey(key);
		po.setName(key);
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"" + key + "\"><extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/>" + nodes + "</process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
	}

	private IBpmProcInst start() {
		return start(KEY);
	}

	private IBpmProcInst start(String key) {
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("admin");
		return bpmProcInstService.startProcInst(cmd);
	}

	/**
	 * Takes the first task row of the instance, and throws IndexOutOfBoundsException if there is
	 * none. The tests call it only while an instance has a single open task; the parallel test
	 * reads the whole list itself.
	 */
	private BpmTaskPo task(IBpmProcInst inst) {
		return bpmTaskRepository.findByInstId(inst.getId()).get(0);
	}

	/**
	 * Finishes the instance's current task as admin under the given action name and returns
	 * finishTask's result. A null destination leaves the target node to the action; a node id,
	 * such as t1, names the node to go to.
	 */
	private boolean act(IBpmProcInst inst, String action, String destination) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task(inst).getTaskId());
		cmd.setInstId(inst.getId());
		cmd.setActionName(action);
		cmd.setDestination(destination);
		cmd.setCurUser("admin");
		return bpmTaskActionService.finishTask(cmd);
	}

	/**
	 * Two agrees bring the instance to t3. A plain reject then goes back one node, to t2, and
	 * marks the t3 execution and its last approval as rejected. After another agree, a reject with
	 * destination t1 skips back past t2.
	 */
	@Test
	public void rejectGoesBackToPreviousAndChosenNode() {
		IBpmProcInst inst = start();
		act(inst, "agree", null);
		act(inst, "agree", null);
		assertEquals("t3", task(inst).getNodeId());
		act(inst, "reject", null);
		assertEquals("t2", task(inst).getNodeId());
		// Looks up the first execution of t3 with no status filter; it must carry the reject
		// status.
		assertEquals(Short.valueOf(BpmExecPo.EXEC_STATUS_REJECT), bpmExecRepository.getFirstByInstNodeStatus(inst.getId(), "t3", null).getExecStatus());
		List<BpmApprovePo> approvals = bpmApproveRepository.getByInstNodeId(inst.getId(), "t3");
		// The last approval of t3 is the one the reject wrote.
		assertEquals("reject", approvals.get(approvals.size() - 1).getStatus());
		act(inst, "agree", null);
		act(inst, "reject", "t1");
		assertEquals("t1", task(inst).getNodeId());
	}

	/**
	 * With the gateway definition, a reject from t2 lands on t1 rather than on the gateway between
	 * them.
	 */
	@Test
	public void rejectPassesOverGateway() {
		IBpmProcInst inst = start(GATEWAY_KEY);
		act(inst, "agree", null);
		assertEquals("t2", task(inst).getNodeId());
		act(inst, "reject", null);
		assertEquals("t1", task(inst).getNodeId());
	}

	/**
	 * From t3, rejectToStart returns to t1, the first task after the start event.
	 */
	@Test
	public void rejectToStartGoesBackToFirstNode() {
		IBpmProcInst inst = start();
		act(inst, "agree", null);
		act(inst, "agree", null);
		act(inst, "rejectToStart", null);
		assertEquals("t1", task(inst).getNodeId());
	}

	/**
	 * Covers two ways to end by hand. endProcByTaskId on the task removes the engine's process
	 * instance and marks the instance as manually ended. endProcInst on the instance id returns
	 * true and leaves no task rows.
	 */
	@Test
	public void endByHandRemovesEngineRowsAndMarksInstance() throws Exception {
		IBpmProcInst b = start();
		bpmTaskActionServiceImpl.endProcByTaskId(task(b).getId(), null, null, "admin");
		// singleResult is null once the engine has no running instance with that id.
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(b.getBpmnInstId()).singleResult());
		assertEquals(ProcInstStatus.STATUS_MANUAL_END.getKey(), bpmInstRepository.get(b.getId()).getStatus());

		IBpmProcInst c = start();
		assertTrue(bpmProcInstService.endProcInst(c.getId()));
		assertTrue(bpmTaskRepository.findByInstId(c.getId()).isEmpty());
	}

	/**
	 * The batch suspend call accepts a single task id and marks that task suspended. Finishing the
	 * task then throws a message containing 挂起. After recoverProcess, agree succeeds and the
	 * instance moves on to t2.
	 */
	@Test
	public void suspendedTaskRefusesFinishUntilRecovered() {
		IBpmProcInst inst = start();
		String taskId = task(inst).getId();
		bpmProcInstService.batchSuspendProcInst(taskId);
		assertEquals(BpmTaskPo.SUSPEND, bpmTaskRepository.get(taskId).getSuspendState());
		try {
			act(inst, "agree", null);
			fail("finished a suspended task");
		} catch (RuntimeException expected) {
			// The message is also the assertion text, so a failure shows what was actually thrown.
			assertTrue(expected.getMessage(), expected.getMessage().contains("挂起"));
		}
		bpmTaskManagerService.recoverProcess(taskId);
		assertTrue(act(inst, "agree", null));
		assertEquals("t2", task(inst).getNodeId());
	}

	/**
	 * An unknown task id makes suspendProcess throw "未找到任务！". isSuspendByInst on an instance ended
	 * by endProcInst throws "流程实例不存在！", so an ended instance counts as missing there.
	 */
	@Test
	public void mistakesAreRefused() {
		try {
			bpmTaskManagerService.suspendProcess("noSuchTask");
			fail("suspended a missing task");
		} catch (RuntimeException expected) {
			assertEquals("未找到任务！", expected.getMessage());
		}
		IBpmProcInst inst = start();
		bpmProcInstService.endProcInst(inst.getId());
		try {
			bpmProcInstService.isSuspendByInst(inst.getId());
			fail("ended instance still running");
		} catch (RuntimeException expected) {
			assertEquals("流程实例不存在！", expected.getMessage());
		}
	}

	/**
	 * lock sets the lock state, and a second lock by another user fails with a message naming the
	 * current holder. unlock releases the lock. lockTask and unlockTask on the task service then
	 * set and clear the lock user.
	 */
	@Test
	public void lockAndUnlockTask() {
		IBpmProcInst inst = start();
		String taskId = task(inst).getId();
		bpmTaskManagerService.lock("zhangsan", taskId);
		assertEquals(BpmTaskPo.LOCK, bpmTaskRepository.get(taskId).getLockState());
		try {
			bpmTaskManagerService.lock("lisi", taskId);
			fail("locked twice");
		} catch (RuntimeException expected) {
			assertEquals("锁定任务失败，任务已被【张三】锁定！", expected.getMessage());
		}
		bpmTaskManagerService.unlock("zhangsan", true, taskId);
		assertEquals(BpmTaskPo.UNLOCK, bpmTaskRepository.get(taskId).getLockState());
		bpmTaskService.lockTask(taskId, "lisi");
		assertEquals("lisi", bpmTaskRepository.get(taskId).getLockUser());
		bpmTaskService.unlockTask(taskId);
		assertEquals(BpmTaskPo.UNLOCK, bpmTaskRepository.get(taskId).getLockState());
	}

	/**
	 * assigTask gives the task to zhangsan, who can then access it with no group ids.
	 * addAssginUsers adds lisi, who must appear among the ids of the first assigner entry and gain
	 * access; wangwu is still refused.
	 */
	@Test
	public void assignAndListCandidates() {
		IBpmProcInst inst = start();
		String taskId = task(inst).getId();
		bpmTaskService.assigTask(taskId, "zhangsan");
		assertTrue(bpmTaskService.canAccessTask(taskId, "zhangsan", Collections.<String>emptyList()));
		bpmTaskService.addAssginUsers(taskId, new String[] { "lisi" });
		// Only the first entry of getTaskAssginer is read.
		List<String> ids = Arrays.asList(bpmTaskService.getTaskAssginer(taskId).get(0).getId());
		assertTrue(ids.contains("lisi"));
		assertTrue(bpmTaskService.canAccessTask(taskId, "lisi", Collections.<String>emptyList()));
		assertFalse(bpmTaskService.canAccessTask(taskId, "wangwu", Collections.<String>emptyList()));
	}

	/**
	 * A task started with no assignment has owner id "0", and a user with no group ids cannot
	 * access it.
	 */
	@Test
	public void unassignedTaskHasNoOwnerAndAnswersAccess() {
		String taskId = task(start()).getId();
		assertEquals("0", bpmTaskRepository.get(taskId).getOwnerId());
		assertFalse(bpmTaskService.canAccessTask(taskId, "wangwu", Collections.<String>emptyList()));
	}

	/**
	 * assist returns true and keeps the same task open. Agree on t1 and reject on t2 follow, and
	 * the operation log must then hold exactly these three task rows for the instance.
	 */
	@Test
	public void actionsWriteTheirOperationLogAndAssistLeavesTheTaskOpen() throws Exception {
		IBpmProcInst inst = start();
		String taskId = task(inst).getId();
		assertTrue(act(inst, "assist", null));
		assertEquals(taskId, task(inst).getId());
		act(inst, "agree", null);
		act(inst, "reject", null);
		List<String> logs = new ArrayList<String>();
		// Waits for the log rows. It polls every 100 ms for at most 50 rounds, about five seconds,
		// until three rows are found, and rebuilds the list each round so no row is counted twice.
		for (int i = 0; i < 50 && logs.size() < 3; i++) {
			Thread.sleep(100);
			logs.clear();
			for (BpmOperLogPo log : bpmOperLogRepository.findAll()) {
				// Only rows of this instance that carry a task id are kept; other log rows are
				// skipped.
				if (inst.getId().equals(log.getProcInstId()) && log.getTaskId() != null) {
					logs.add(log.getNodeId() + ":" + log.getOperType() + ":" + log.getContent() + ":" + log.getCreateBy());
				}
			}
			// Sorting removes any dependence on read order; "t1:agree" sorts before "t1:assist",
			// which gives the expected string.
			Collections.sort(logs);
		}
		assertEquals("[t1:agree:同意:admin, t1:assist:协办:admin, t2:reject:驳回:admin]", logs.toString());
	}

	/**
	 * delProcInst removes a running instance. delTestInstByDefKey on KEY then removes b together
	 * with its tasks, but leaves the instance of the gateway definition.
	 */
	@Test
	public void deleteInstanceAndTestInstances() {
		IBpmProcInst a = start();
		assertTrue(bpmProcInstService.delProcInst(a.getId()));
		assertNull(bpmInstRepository.get(a.getId()));
		IBpmProcInst b = start();
		IBpmProcInst other = start(GATEWAY_KEY);
		bpmProcInstService.delTestInstByDefKey(KEY);
		assertNull(bpmInstRepository.get(b.getId()));
		assertTrue(bpmTaskRepository.findByInstId(b.getId()).isEmpty());
		assertNotNull(bpmInstRepository.get(other.getId()));
	}

	@Test
	public void batchCallsTakeTwoTasksOfOneInstance() throws Exception {
		// A parallel split into tasks a and b, both flowing straight to end, so one instance has
		// two open tasks at once.
		deploy("actionParallelEnd", "<parallelGateway id=\"split\"/><task id=\"a\" name=\"A\"/><task id=\"b\" name=\"B\"/><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"split\"/><sequenceFlow id=\"f2\" sourceRef=\"split\" targetRef=\"a\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"split\" targetRef=\"b\"/><sequenceFlow id=\"f4\" sourceRef=\"a\" targetRef=\"end\"/>"
				+ "<sequenceFlow id=\"f5\" sourceRef=\"b\" targetRef=\"end\"/>");
		IBpmProcInst inst = start("actionParallelEnd");
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals(2, tasks.size());
		// The batch calls take task ids joined by a comma.
		String ids = tasks.get(0).getId() + "," + tasks.get(1).getId();
		assertTrue(bpmProcInstService.batchSuspendProcInst(ids));
		assertEquals(BpmTaskPo.SUSPEND, bpmTaskRepository.get(tasks.get(1).getId()).getSuspendState());
		assertTrue(bpmProcInstService.batchRecoverProcInst(ids));
		assertEquals(BpmTaskPo.UNSUSPEND, bpmTaskRepository.get(tasks.get(1).getId()).getSuspendState());
		// Ending through both task ids removes the running instance; its history row is marked as
		// manually ended.
		bpmTaskManagerService.endProcessByTaskIds(ids, null, "stop", "admin");
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals(ProcInstStatus.STATUS_MANUAL_END.getKey(), bpmInstRepository.getHistoryById(inst.getId()).getStatus());
	}

	@Test
	public void removingInstancesWithTheirCalledInstancesRemovesEachTreeOnce() {
		// A child definition with one task, c1, that the caller below starts twice.
		deploy("actionChild", "<task id=\"c1\" name=\"C\"/><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"c1\"/><sequenceFlow id=\"f2\" sourceRef=\"c1\" targetRef=\"end\"/>");
		// After t1, the call activity starts actionChild twice in parallel, so agreeing on t1
		// gives each caller instance two child instances.
		deploy("actionCaller", "<task id=\"t1\" name=\"One\"/><callActivity id=\"call\" calledElement=\"actionChild\"><multiInstanceLoopCharacteristics isSequential=\"false\">"
				+ "<loopCardinality>2</loopCardinality></multiInstanceLoopCharacteristics></callActivity><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"call\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"call\" targetRef=\"end\"/>");
		IBpmProcInst a = start("actionCaller");
		act(a, "agree", null);
		IBpmProcInst b = start("actionCaller");
		act(b, "agree", null);
		List<BpmInstPo> children = bpmInstRepository.findByParentId(a.getId(), false);
		assertEquals(2, children.size());
		// Removes the parent together with one of its own children. The whole tree must still go
		// once: the parent, the other child, and the tasks of the named child.
		bpmInstRepository.newInstance().removeByIds(new String[] { a.getId(), children.get(0).getId() });
		assertNull(bpmInstRepository.get(a.getId()));
		assertNull(bpmInstRepository.get(children.get(1).getId()));
		assertTrue(bpmTaskRepository.findByInstId(children.get(0).getId()).isEmpty());
		// Both called instances of b are test instances of actionChild: the first removes b's tree.
		bpmProcInstService.delTestInstByDefKey("actionChild");
		assertNull(bpmInstRepository.get(b.getId()));
	}

	@Test
	public void statusChangeByInstanceIdWithReasonIsStored() {
		IBpmProcInst inst = start();
		// The domain object is loaded with the stored instance; the status change, given with user
		// and reason, sets the instance to suspended.
		bpmInstRepository.newInstance(bpmInstRepository.get(inst.getId())).updateStatusByInstanceId(ProcInstStatus.STATUS_SUSPEND.getKey(), "admin", "audit");
		assertEquals(ProcInstStatus.STATUS_SUSPEND.getKey(), bpmInstRepository.get(inst.getId()).getStatus());
	}

	/**
	 * finishTasks takes the comma-joined task ids of two instances and agrees each one, moving
	 * both from t1 to t2. No instance id is set on the command.
	 */
	@Test
	public void batchFinishMovesEachTaskOn() {
		IBpmProcInst a = start();
		IBpmProcInst b = start();
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskIds(task(a).getId() + "," + task(b).getId());
		cmd.setActionName("agree");
		cmd.setCurUser("admin");
		bpmTaskActionServiceImpl.finishTasks(cmd);
		assertEquals("t2", task(a).getNodeId());
		assertEquals("t2", task(b).getNodeId());
	}

	/**
	 * After endProcInst only history remains; delProcInst still returns true and removes that
	 * history row.
	 */
	@Test
	public void deleteEndedInstanceRemovesItsHistory() {
		IBpmProcInst inst = start();
		assertTrue(bpmProcInstService.endProcInst(inst.getId()));
		assertTrue(bpmProcInstService.delProcInst(inst.getId()));
		assertNull(bpmInstRepository.getHistoryById(inst.getId()));
	}

	/**
	 * Approval history lists status names in order: the start, agree on t1, reject on t2, agree on
	 * t1 again, rejectToStart on t2, and the open t1 task still waiting.
	 */
	@Test
	public void approvalHistoryNamesRejectedSteps() {
		IBpmProcInst inst = start();
		act(inst, "agree", null);
		act(inst, "reject", null);
		act(inst, "agree", null);
		act(inst, "rejectToStart", null);
		List<String> names = new ArrayList<String>();
		for (IBpmTaskApproval approval : bpmApprovalService.findApprovalHis(inst.getId(), null)) {
			names.add(((BpmApprovePo) approval).getStatusName());
		}
		assertEquals("[发起, 同意, 驳回, 同意, 驳回发起人, 待审批]", names.toString());
	}

	/**
	 * actionEndButton assigns t1 to the employee zhangsan through the userAssign plugin. wangwu,
	 * who is not a candidate, gets a permission error when ending b. zhangsan ends a: no engine
	 * instance is left, a moves to history as manually ended, and b still waits at t1.
	 */
	@Test
	public void candidateEndsTheProcessByTheButtonOthersAreRefused() throws Exception {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("actionEndButton");
		po.setName("End button");
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"actionEndButton\"><startEvent id=\"start\"/>"
				+ "<userTask id=\"t1\" name=\"One\"><extensionElements><bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\">"
				+ "<![CDATA[[{\"type\":\"employee\",\"ids\":\"zhangsan\"}]]]></userAssign></bpm:plugins></extensionElements></userTask><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		// Two instances, so the refused attempt and the allowed one each act on their own
		// instance.
		IBpmProcInst[] insts = new IBpmProcInst[2];
		for (int i = 0; i < 2; i++) {
			IbpsProcInstCmd cmd = new IbpsProcInstCmd();
			cmd.setFlowKey("actionEndButton");
			cmd.setCurUser("admin");
			insts[i] = bpmProcInstService.startProcInst(cmd);
		}
		IBpmProcInst a = insts[0], b = insts[1];
		try {
			bpmTaskManagerService.endProcessByTaskIds(task(b).getId(), null, "stop", "wangwu");
			fail("a stranger ended the process");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("没有执行该操作的权限"));
		}
		bpmTaskManagerService.endProcessByTaskIds(task(a).getId(), null, "stop", "zhangsan");
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(a.getBpmnInstId()).singleResult());
		assertNull(bpmInstRepository.get(a.getId()));
		assertEquals(ProcInstStatus.STATUS_MANUAL_END.getKey(), bpmInstRepository.getHistoryById(a.getId()).getStatus());
		assertEquals("t1", task(b).getNodeId());
	}
}

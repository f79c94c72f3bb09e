/*
 * Tests exclusive, parallel and inclusive gateways, an embedded subprocess with and without
 * multi-instance, and call activities, including a multi-instance call, an unknown called key, a
 * call right after start and rejects inside a child. deploy, flow, cond and user assemble the
 * process body, and start launches as admin with an optional variable. act finds the open task at
 * a node and finishes it, while nodes lists the node ids of open tasks, sorted. Besides tasks, the
 * tests read execution rows through BpmExecQueryDao to check how their parent links chain across
 * gateways and from parent to child instances.
 */
package com.lc.ibps.bpmn.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.RuntimeService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

/** 网关、内嵌子流程和调用活动经平台的监听运行。 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class ProcShapeTest {
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExecQueryDao bpmExecQueryDao;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private CurrentContext currentContext;

	/**
	 * Sets admin as the context user before each test, because finish acts as admin and the tests
	 * pass no user to it.
	 */
	@Before
	public void setUp() {
		currentContext.setCurrentUserId("admin");
	}

	@Test
	public void exclusiveGatewayTakesFlowWhoseConditionHolds() {
		// Conditions are XML-escaped inside the string; started with amount 200, only "amount >
		// 100" holds, so the sole open task is at big.
		deploy("shapeExcl", "<startEvent id=\"start\"/><exclusiveGateway id=\"gw\"/><task id=\"big\"/><task id=\"small\"/><endEvent id=\"end\"/>"
				+ flow("start", "gw") + cond("gw", "big", "amount &gt; 100") + cond("gw", "small", "amount &lt;= 100")
				+ flow("big", "end") + flow("small", "end"));
		assertEquals(Collections.singletonList("big"), nodes(start("shapeExcl", "amount", 200).getId()));
	}

	@Test
	public void parallelGatewayJoinsOnce() {
		// An empty condition makes cond emit plain flows for the parallel split.
		assertJoinsOnce("parallelGateway", "shapePar", "");
	}

	@Test
	public void inclusiveGatewayJoinsOnce() {
		// Both inclusive branches get the always-true condition, so both a and b are taken.
		assertJoinsOnce("inclusiveGateway", "shapeIncl", "1 == 1");
	}

	private void assertJoinsOnce(String gateway, String key, String condition) {
		deploy(key, "<startEvent id=\"start\"/><" + gateway + " id=\"split\"/><task id=\"a\"/><task id=\"b\"/><" + gateway
				+ " id=\"join\"/><task id=\"c\"/><endEvent id=\"end\"/>" + flow("start", "split")
				+ cond("split", "a", condition) + cond("split", "b", condition) + flow("a", "join") + flow("b", "join")
				+ flow("join", "c") + flow("c", "end"));
		// Once a is finished the join must wait, leaving only b open, and finishing b passes the
		// join exactly once to c.
		String instId = start(key, null, null).getId();
		finish(instId, "a");
		assertEquals(Collections.singletonList("b"), nodes(instId));
		finish(instId, "b");
		assertEquals(Collections.singletonList("c"), nodes(instId));
		List<BpmExecPo> c = bpmExecQueryDao.findByInstNodeStatus(instId, "c", BpmExecPo.EXEC_STATUS_INIT);
		List<BpmExecPo> join = bpmExecQueryDao.findByInstNodeStatus(instId, "join", BpmExecPo.EXEC_STATUS_COMPLETE);
		assertEquals(1, c.size());
		assertEquals(1, join.size());
		// Exactly one initial c row must exist, and its parent must be the single completed join
		// row, not a or b.
		assertEquals(join.get(0).getId(), c.get(0).getParentId());
		// Only c's row may remain in the initial state, and none remains after c is finished.
		assertEquals(1, bpmExecQueryDao.findByInstStatus(instId, BpmExecPo.EXEC_STATUS_INIT).size());
		finish(instId, "c");
		assertTrue(bpmExecQueryDao.findByInstStatus(instId, BpmExecPo.EXEC_STATUS_INIT).isEmpty());
	}

	@Test
	public void embeddedSubProcessRunsOnceAndPerInstance() {
		// sub runs its inner task once, while msub has a parallel loop cardinality of 2, so after
		// s1 two m1 tasks are open at once.
		deploy("shapeSub", "<startEvent id=\"start\"/><task id=\"t0\"/><subProcess id=\"sub\"><startEvent id=\"sStart\"/><task id=\"s1\"/><endEvent id=\"sEnd\"/>"
				+ flow("sStart", "s1") + flow("s1", "sEnd") + "</subProcess><subProcess id=\"msub\">"
				+ "<multiInstanceLoopCharacteristics isSequential=\"false\"><loopCardinality>2</loopCardinality></multiInstanceLoopCharacteristics>"
				+ "<startEvent id=\"mStart\"/><task id=\"m1\"/><endEvent id=\"mEnd\"/>" + flow("mStart", "m1") + flow("m1", "mEnd")
				+ "</subProcess><task id=\"after\"/><endEvent id=\"end\"/>" + flow("start", "t0") + flow("t0", "sub") + flow("sub", "msub")
				+ flow("msub", "after") + flow("after", "end"));
		String instId = start("shapeSub", null, null).getId();
		finish(instId, "t0");
		finish(instId, "s1");
		assertEquals(Arrays.asList("m1", "m1"), nodes(instId));
		finish(instId, "m1");
		finish(instId, "m1");
		assertEquals(Collections.singletonList("after"), nodes(instId));
	}

	@Test
	public void callActivityStartsChildAndGoesOnWhenChildEnds() {
		deploy("shapeChild", "<startEvent id=\"start\"/><task id=\"ct\"/><endEvent id=\"end\"/>" + flow("start", "ct") + flow("ct", "end"));
		deploy("shapeParent", "<startEvent id=\"start\"/><task id=\"t0\"/><callActivity id=\"call\" calledElement=\"shapeChild\"/><task id=\"after\"/><endEvent id=\"end\"/>"
				+ flow("start", "t0") + flow("t0", "call") + flow("call", "after") + flow("after", "end"));
		// The variable money is given the value 7 at start and must reach the child engine
		// instance as a variable.
		String instId = start("shapeParent", "money", 7).getId();
		finish(instId, "t0");
		List<BpmInstPo> children = bpmInstRepository.findByParentId(instId, false);
		assertEquals(1, children.size());
		BpmInstPo child = children.get(0);
		assertEquals(instId, child.getParentInstId());
		assertEquals(7, runtimeService.getVariable(child.getBpmnInstId(), "money"));
		// While the child runs, the parent keeps no execution row in the initial state.
		assertTrue(bpmExecQueryDao.findByInstStatus(instId, BpmExecPo.EXEC_STATUS_INIT).isEmpty());
		BpmExecPo ct = bpmExecQueryDao.findByInstNodeStatus(child.getId(), "ct", null).get(0);
		BpmExecPo gateway = bpmExecQueryDao.get(ct.getParentId());
		// The child's first execution row hangs under a row whose node id is
		// "subStartGateway-call", and that row hangs under the parent's t0 row.
		assertEquals("subStartGateway-call", gateway.getNodeId());
		assertEquals(bpmExecQueryDao.findByInstNodeStatus(instId, "t0", null).get(0).getId(), gateway.getParentId());
		// Finishing the child's only task ends it and moves the parent on to after.
		finish(child.getId(), "ct");
		assertEquals(Collections.singletonList("after"), nodes(instId));
		assertTrue(bpmExecQueryDao.findByInstStatus(child.getId(), BpmExecPo.EXEC_STATUS_INIT).isEmpty());
	}

	@Test
	public void multiInstanceCallActivityWritesAndCompletesItsCallRow() {
		deploy("shapeMChild", "<startEvent id=\"start\"/><task id=\"ct\"/><endEvent id=\"end\"/>" + flow("start", "ct") + flow("ct", "end"));
		// Each pass deploys a distinct key, shapeMCallfalse or shapeMCalltrue, calling the same
		// child definition twice.
		for (String sequential : Arrays.asList("false", "true")) {
			String key = "shapeMCall" + sequential;
			deploy(key, "<startEvent id=\"start\"/><task id=\"t0\"/><callActivity id=\"call\" calledElement=\"shapeMChild\"><multiInstanceLoopCharacteristics isSequential=\""
					+ sequential + "\"><loopCardinality>2</loopCardinality></multiInstanceLoopCharacteristics></callActivity><task id=\"after\"/><endEvent id=\"end\"/>"
					+ flow("start", "t0") + flow("t0", "call") + flow("call", "after") + flow("after", "end"));
			String instId = start(key, null, null).getId();
			finish(instId, "t0");
			// Only one approval row exists for the call node, in CALL_SUB_PROC status while
			// children run and COMPLETE afterwards.
			List<BpmApprovePo> rows = bpmApproveRepository.findByInstNodeId(instId, "call", false);
			assertEquals(1, rows.size());
			assertEquals(NodeStatus.CALL_SUB_PROC.getKey(), rows.get(0).getStatus());
			for (int i = 0; i < 2; i++) {
				List<BpmInstPo> children = bpmInstRepository.findByParentId(instId, false);
				// Parallel calls start both children at once, so the count goes 2 then 1;
				// sequential calls hold one child at a time; the message, such as "false1", names
				// the failing pass.
				assertEquals(sequential + i, "true".equals(sequential) ? 1 : 2 - i, children.size());
				finish(children.get(0).getId(), "ct");
			}
			assertEquals(Collections.singletonList("after"), nodes(instId));
			rows = bpmApproveRepository.findByInstNodeId(instId, "call", false);
			assertEquals(1, rows.size());
			assertEquals(NodeStatus.COMPLETE.getKey(), rows.get(0).getStatus());
		}
	}

	@Test
	public void callActivityWithUnknownKeyLeavesTaskInPlace() {
		// The call activity names a key that was never deployed.
		deploy("shapeLost", "<startEvent id=\"start\"/><task id=\"t0\"/><callActivity id=\"call\" calledElement=\"shapeNoSuchKey\"/><endEvent id=\"end\"/>"
				+ flow("start", "t0") + flow("t0", "call") + flow("call", "end"));
		String instId = start("shapeLost", null, null).getId();
		try {
			finish(instId, "t0");
			fail();
		} catch (ActivitiObjectNotFoundException e) {
			// 引擎找不到被调用的流程，办理回滚。
		}
		// After the exception, t0 is still open, no child exists, and t0's row is still the single
		// initial one.
		assertEquals(Collections.singletonList("t0"), nodes(instId));
		assertTrue(bpmInstRepository.findByParentId(instId, false).isEmpty());
		assertEquals(1, bpmExecQueryDao.findByInstNodeStatus(instId, "t0", BpmExecPo.EXEC_STATUS_INIT).size());
	}

	@Test
	public void rejectInsideCalledProcessStaysInIt() {
		// The child runs c1 for lisi then c2 for wangwu, and the parent calls it between p1 and
		// p2.
		deploy("rjChild", "<startEvent id=\"start\"/>" + user("c1", "lisi") + user("c2", "wangwu") + "<endEvent id=\"end\"/>"
				+ flow("start", "c1") + flow("c1", "c2") + flow("c2", "end"));
		deploy("rjParent", "<startEvent id=\"start\"/>" + user("p1", "zhangsan") + "<callActivity id=\"call\" calledElement=\"rjChild\"/>"
				+ user("p2", "lisi") + "<endEvent id=\"end\"/>" + flow("start", "p1") + flow("p1", "call") + flow("call", "p2") + flow("p2", "end"));
		IBpmProcInst parent = start("rjParent", null, null);
		act(parent.getId(), "p1", "agree", "zhangsan");
		String child = bpmInstRepository.findByParentId(parent.getId(), false).get(0).getId();
		try {
			act(child, "c1", "reject", "lisi");
			fail();
		} catch (RuntimeException e) {
			// Rejecting at the child's first node must fail with exactly this message.
			assertEquals("第一个节点无法再继续驳回!", e.getMessage());
		}
		act(child, "c1", "agree", "lisi");
		act(child, "c2", "reject", "wangwu");
		act(child, "c1", "agree", "lisi");
		// Reject and rejectToStart from c2 both return to c1 inside the child, where lisi is again
		// the executor.
		act(child, "c2", "rejectToStart", "wangwu");
		assertEquals("lisi", bpmTaskAssignRepository.getByTask(bpmTaskRepository.findByInstId(child).get(0).getId()).get(0).getExecutor());
		act(child, "c1", "agree", "lisi");
		act(child, "c2", "agree", "wangwu");
		// Once the child ends, the parent reaches p2, and finishing p2 ends the parent in the
		// engine.
		act(parent.getId(), "p2", "agree", "lisi");
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(parent.getBpmnInstId()).singleResult());
	}

	@Test
	public void callActivityRightAfterStartStartsChild() {
		deploy("shapeFirstChild", "<startEvent id=\"start\"/><task id=\"ct\"/><endEvent id=\"end\"/>" + flow("start", "ct") + flow("ct", "end"));
		deploy("shapeFirstCall", "<startEvent id=\"start\"/><callActivity id=\"call\" calledElement=\"shapeFirstChild\"/><task id=\"after\"/><endEvent id=\"end\"/>"
				+ flow("start", "call") + flow("call", "after") + flow("after", "end"));
		// The call follows start directly, so the child already exists when startProcInst returns.
		String instId = start("shapeFirstCall", null, null).getId();
		List<BpmInstPo> children = bpmInstRepository.findByParentId(instId, false);
		assertEquals(1, children.size());
		finish(children.get(0).getId(), "ct");
		assertEquals(Collections.singletonList("after"), nodes(instId));
	}

	/**
	 * Uses the key as both process id and name, and always adds the {title} subject rule before
	 * the given body.
	 */
	private void deploy(String key, String body) {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey(key);
		po.setName(key);
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"" + key
				+ "\"><extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ body + "</process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
	}

	/**
	 * A flow is a conditional flow with an empty condition, which cond writes without a
	 * conditionExpression.
	 */
	private static String flow(String from, String to) {
		return cond(from, to, "");
	}

	private static String cond(String from, String to, String condition) {
		// The flow id is source and target joined by an underscore, so one pair of nodes can have
		// only one flow; a non-empty condition is wrapped in ${} and must already be XML-escaped.
		return "<sequenceFlow id=\"" + from + "_" + to + "\" sourceRef=\"" + from + "\" targetRef=\"" + to + "\">"
				+ (condition.isEmpty() ? "" : "<conditionExpression>${" + condition + "}</conditionExpression>") + "</sequenceFlow>";
	}

	private IBpmProcInst start(String key, String var, Object value) {
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("admin");
		// A variable is added only when a name is given; value may be any object, such as the
		// integer 7.
		if (var != null) {
			cmd.addVariable(var, value);
		}
		return bpmProcInstService.startProcInst(cmd);
	}

	private static String user(String id, String user) {
		// Builds a userTask whose userAssign plugin names one employee id; the id is spliced in
		// raw, as in the run tests.
		return "<userTask id=\"" + id + "\"><extensionElements><bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\">"
				+ "<![CDATA[[{\"type\":\"employee\",\"ids\":\"" + user + "\"}]]]></userAssign></bpm:plugins></extensionElements></userTask>";
	}

	private void finish(String instId, String nodeId) {
		act(instId, nodeId, "agree", "admin");
	}

	/**
	 * Acts on the first open task at the node and returns; with two m1 tasks, the first one listed
	 * is taken. finishTask must return true, and the test fails if no task sits at the node.
	 */
	private void act(String instId, String nodeId, String action, String user) {
		for (BpmTaskPo task : bpmTaskRepository.findByInstId(instId)) {
			if (nodeId.equals(task.getNodeId())) {
				IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
				cmd.setTaskId(task.getTaskId());
				cmd.setInstId(instId);
				cmd.setActionName(action);
				cmd.setCurUser(user);
				assertTrue(bpmTaskActionService.finishTask(cmd));
				return;
			}
		}
		fail("no task at " + nodeId);
	}

	private List<String> nodes(String instId) {
		List<String> nodes = new ArrayList<String>();
		for (BpmTaskPo task : bpmTaskRepository.findByInstId(instId)) {
			nodes.add(task.getNodeId());
		}
		// Sorting makes the result independent of query order, so lists with repeats, such as two
		// m1 entries, compare deterministically.
		Collections.sort(nodes);
		return nodes;
	}
}

/*
 * Integration tests of countersign nodes, run against the Spring context from
 * ibps-bpmn-context.xml. Each test deploys a small BPMN definition through startWithNext and
 * starts an instance whose node s1 is assigned the given signers. Signers then vote through
 * finishTask, and the test checks the open tasks, the task-sign rows, the approval rows and the
 * last sign result. The helpers share the injected repositories, and taskOf finds a user's task
 * through the sign rows. So start must run first, and vote, nodes and signResult only work on an
 * instance id it returned.
 */
package com.lc.ibps.bpmn.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.SignServiceImpl;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class SignTaskTest {
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private SignServiceImpl signService;
	@Resource
	private CurrentContext currentContext;
	@Resource
	private BpmApprovalServiceImpl bpmApprovalService;

	/** Deploys start → sign node s1 (parallel, given rule and privileges) → t2 → end, starts it with the signers for s1. */
	private String start(String key, String rule, String privileges, String... signers) {
		// Passes sequential=false, so the signers of s1 get parallel tasks.
		return start(key, false, rule, privileges, signers);
	}

	/**
	 * Same as start, but the caller chooses isSequential, and t2 stays a plain task.
	 */
	private String start(String key, boolean sequential, String rule, String privileges, String... signers) {
		return startWithNext(key, sequential, rule, privileges, "<task id=\"t2\" name=\"Two\"/>", signers);
	}

	/** As start, with the given node t2 after s1. */
	private String startWithNext(String key, boolean sequential, String rule, String privileges, String next, String... signers) {
		// Deploy and start both run as admin, and the history tests expect admin as the executor
		// of the first history row.
		currentContext.setCurrentUserId("admin");
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey(key);
		po.setName(key);
		// The process id is the key, so setFlowKey(key) finds this definition. rule is spliced in
		// as attributes of bpm:signSetting, and privileges as raw XML after it. next must hold an
		// element with id t2, since flows f2 and f3 point to it. The boolean prints as "true" or
		// "false" in isSequential.
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"x\"><process id=\""
				+ key + "\"><extensionElements><bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><userTask id=\"s1\" name=\"Sign\"><extensionElements><bpm:signSetting " + rule + "/>" + privileges
				+ "</extensionElements><multiInstanceLoopCharacteristics isSequential=\"" + sequential + "\"/></userTask>" + next + "<endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"s1\"/><sequenceFlow id=\"f2\" sourceRef=\"s1\" targetRef=\"t2\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"t2\" targetRef=\"end\"/></process></definitions>");
		// The definition object comes from the Spring context and must be given its data before
		// deploy.
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("admin");
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		// Each signer becomes an employee identity whose id and name are both the signer string.
		// All of them are bound to s1, so the tests expect one s1 task per signer.
		for (String signer : signers) {
			identities.add(new DefaultBpmIdentity(signer, signer, "employee"));
		}
		cmd.addBpmIdentity("s1", identities);
		return bpmProcInstService.startProcInst(cmd).getId();
	}

	/**
	 * Finds the first open task of the instance whose sign rows name the user as voter. It throws
	 * AssertionError when there is none, so a call whose result is unused still acts as an
	 * assertion.
	 */
	private BpmTaskPo taskOf(String instId, String user) {
		for (BpmTaskPo task : bpmTaskRepository.findByInstId(instId)) {
			for (BpmTaskSignPo sign : bpmTaskSignRepository.findByTaskId(task.getId())) {
				if (user.equals(sign.getVoterId())) {
					return task;
				}
			}
		}
		throw new AssertionError("no task of " + user);
	}

	private void vote(String instId, String user, String action) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		// The finish command takes getTaskId, while addSignTask in the tests is given getId.
		cmd.setTaskId(taskOf(instId, user).getTaskId());
		cmd.setInstId(instId);
		cmd.setActionName(action);
		cmd.setCurUser(user);
		// A refused vote fails the test here rather than later.
		assertTrue(bpmTaskActionService.finishTask(cmd));
	}

	/**
	 * One entry per open task, so three open s1 tasks give three "s1" entries.
	 */
	private List<String> nodes(String instId) {
		List<String> nodes = new ArrayList<String>();
		for (BpmTaskPo task : bpmTaskRepository.findByInstId(instId)) {
			nodes.add(task.getNodeId());
		}
		return nodes;
	}

	private String signResult(String instId) {
		return bpmTaskSignRepository.getLastResult(instId, "s1", null).getSignResult();
	}

	@Test
	public void signNodeCreatesOneTaskSignRowAndPendingApprovalPerSigner() {
		// Three signers with an agree threshold of 2 votes and no followMode.
		String instId = start("signCreate", "decideType=\"agree\" voteType=\"amount\" voteAmount=\"2\"", "", "zhangsan", "lisi", "wangwu");
		assertEquals(Arrays.asList("s1", "s1", "s1"), nodes(instId));
		List<BpmTaskSignPo> signs = bpmTaskSignRepository.getVoteByInstNode(instId, "s1");
		assertEquals(3, signs.size());
		// The first and last sign rows share a batch, since all signers started together.
		assertEquals(signs.get(0).getBatch(), signs.get(2).getBatch());
		// Before any vote, each sign row holds "no" and each approval row is pending.
		assertEquals("no", signs.get(0).getVoteResult());
		List<BpmApprovePo> approves = bpmApproveRepository.findByInstNodeId(instId, "s1", true);
		assertEquals(3, approves.size());
		assertEquals("pending", approves.get(0).getStatus());
	}

	@Test
	public void agreeRuleOfTwoVotesPassesAfterTwoAgreesAndCancelsTheRest() {
		String instId = start("signAgree", "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"2\"", "",
				"zhangsan", "lisi", "wangwu");
		// 1 agree is below the threshold of 2, so two s1 tasks stay open.
		vote(instId, "zhangsan", "agree");
		assertEquals(2, nodes(instId).size());
		// The second agree reaches 2, so wangwu's task is closed and only t2 is open.
		vote(instId, "lisi", "agree");
		assertEquals(Arrays.asList("t2"), nodes(instId));
		assertEquals("agree", signResult(instId));
	}

	@Test
	public void opposeRuleFailsWhenTheOpposeThresholdIsReached() {
		String instId = start("signOppose", "decideType=\"oppose\" voteType=\"percent\" followMode=\"complete\" voteAmount=\"60\"", "",
				"zhangsan", "lisi", "wangwu");
		// 1 oppose out of 3 is about 33 percent, below 60, so the node stays open after lisi
		// agrees.
		vote(instId, "zhangsan", "oppose");
		vote(instId, "lisi", "agree");
		assertEquals(1, nodes(instId).size());
		// 2 opposes out of 3 is about 67 percent, which reaches 60, so the node ends with the
		// result oppose.
		vote(instId, "wangwu", "oppose");
		assertEquals(Arrays.asList("t2"), nodes(instId));
		assertEquals("oppose", signResult(instId));
	}

	@Test
	public void sequentialSignHandsTheTaskOnAndPassesOnTheSecondAgree() {
		String instId = start("signSequential", true, "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"2\"", "",
				"zhangsan", "lisi", "wangwu");
		// A sequential node still writes all three sign rows at start, although only one task is
		// open at a time.
		assertEquals(3, bpmTaskSignRepository.getVoteByInstNode(instId, "s1").size());
		vote(instId, "zhangsan", "agree");
		assertEquals(Arrays.asList("s1"), nodes(instId));
		vote(instId, "lisi", "agree");
		assertEquals(Arrays.asList("t2"), nodes(instId));
		assertEquals("agree", signResult(instId));
	}

	@Test
	public void addedSignerGetsATaskAndEmptyAssigneesAreRefused() {
		// Two signers with a threshold of 3, so the node cannot end on their votes alone.
		String instId = start("signAdd", "decideType=\"agree\" voteType=\"amount\" voteAmount=\"3\"", "", "zhangsan", "lisi");
		BpmTaskPo task = taskOf(instId, "zhangsan");
		// An empty executor array returns FAIL, and the next count shows that no task was added.
		assertEquals(ResultMessage.FAIL, signService.addSignTask(task.getId(), null, null, new String[0], null, null).getResult());
		assertEquals(ResultMessage.SUCCESS, signService.addSignTask(task.getId(), null, null, new String[] { "wangwu" }, null, null).getResult());
		assertEquals(3, nodes(instId).size());
		taskOf(instId, "wangwu");
		// This overload takes the node id and the engine instance id instead of a task id, and
		// adds a fourth task.
		assertEquals(ResultMessage.SUCCESS, signService.addSignTask("s1", task.getBpmnInstId(), new String[] { "admin" }, null, null).getResult());
		assertEquals(4, nodes(instId).size());
	}

	@Test
	public void signerAddedToSequentialNodeVotesAfterTheCurrentOne() {
		String instId = start("signAddSeq", true, "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"3\"", "",
				"zhangsan", "lisi");
		vote(instId, "zhangsan", "agree");
		signService.addSignTask(taskOf(instId, "lisi").getId(), null, null, new String[] { "wangwu" }, null, null);
		vote(instId, "lisi", "agree");
		assertEquals(Arrays.asList("s1"), nodes(instId));
		vote(instId, "wangwu", "agree");
		assertEquals(Arrays.asList("t2"), nodes(instId));
		assertEquals("agree", signResult(instId));
	}

	@Test
	public void oneTicketPrivilegeLetsOneVoterDecide() {
		// The threshold is 3, but lisi holds the oneticket privilege, so a single oppose decides
		// the node. The privilege is stored on the last result row.
		String instId = start("signOneTicket", "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"3\"",
				"<bpm:privileges><bpm:privilege mode=\"oneticket\">[{\"type\":\"employee\",\"ids\":\"lisi\"}]</bpm:privilege></bpm:privileges>",
				"zhangsan", "lisi", "wangwu");
		vote(instId, "lisi", "oppose");
		assertEquals(Arrays.asList("t2"), nodes(instId));
		assertEquals("oppose", signResult(instId));
		assertEquals("oneticket", bpmTaskSignRepository.getLastResult(instId, "s1", null).getPrivilege());
	}

	@Test
	public void approvalHistoryMergesTheVotesOfABatchIntoOneRow() {
		String instId = start("signHistory", "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"2\"", "",
				"zhangsan", "lisi", "wangwu");
		vote(instId, "zhangsan", "agree");
		vote(instId, "lisi", "oppose");
		// Row 0 is the start step done by admin. Row 1 is the s1 batch merged into one row,
		// listing all three signers as executors. Its opinion joins only the two voters, as
		// voter:opinion; in vote order.
		List<IBpmTaskApproval> his = bpmApprovalService.findApprovalHis(instId, null);
		assertEquals(2, his.size());
		BpmApprovePo sign = (BpmApprovePo) his.get(1);
		assertEquals("s1 3 zhangsan:无;lisi:无;", sign.getTaskKey() + " " + sign.getQualifiedExecutor().size() + " " + sign.getOpinion());
		assertEquals("admin", his.get(0).getQualifiedExecutor().get(0).getExecutId());
	}

	@Test
	public void approvalHistoryKeepsTwoBatchesInARowAsTwoRows() {
		String rule = "decideType=\"agree\" voteType=\"amount\" followMode=\"complete\" voteAmount=\"2\"";
		// t2 is a second sign node with the same rule, whose signers wangwu and admin come from
		// the userAssign plugin. Two agrees on s1 therefore open two t2 tasks.
		String instId = startWithNext("signTwice", false, rule, "", "<userTask id=\"t2\" name=\"Sign again\"><extensionElements><bpm:signSetting " + rule
				+ "/><bpm:plugins><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\"wangwu,admin\"}]]]></userAssign>"
				+ "</bpm:plugins></extensionElements><multiInstanceLoopCharacteristics isSequential=\"false\"/></userTask>", "zhangsan", "lisi");
		vote(instId, "zhangsan", "agree");
		vote(instId, "lisi", "agree");
		assertEquals(Arrays.asList("t2", "t2"), nodes(instId));

		List<IBpmTaskApproval> his = bpmApprovalService.findApprovalHis(instId, null);
		// The history has three rows: start, the s1 batch and the t2 batch with its 2 executors.
		// The two sign nodes in a row are not merged into one.
		assertEquals(3, his.size());
		assertEquals("t2 2", his.get(2).getTaskKey() + " " + his.get(2).getQualifiedExecutor().size());
	}
}

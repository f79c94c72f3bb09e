/*
 * Integration tests that deploy small BPMN definitions written as XML strings, start instances,
 * finish their tasks, and then check the rows and query results the platform leaves behind. The
 * helpers users, deploy, start and finish build the assignment extension, deploy a start, t1, t2,
 * end chain and drive the two service calls. start and finish set the shared CurrentContext user
 * before each call, so each command runs as the user it names. Every test uses its own definition
 * key, so instances from different tests are not confused when the Spring context is reused.
 */
package com.lc.ibps.bpmn.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmIdentityServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmProcStatusServiceImpl;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;

/** Runs a two-task approval from start to end as the users its nodes name. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class ProcRunTest {
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmExecRepository bpmExecRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmTaskDao bpmTaskDao;
	/**
	 * The concrete service classes are injected for the query, identity, approval and status calls
	 * the tests make on them.
	 */
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private BpmApprovalServiceImpl bpmApprovalService;
	@Resource
	private BpmIdentityServiceImpl bpmIdentityService;
	@Resource
	private BpmProcStatusServiceImpl bpmProcStatusService;
	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;
	@Resource
	private CurrentContext currentContext;
	/**
	 * Activiti's engine service, used only to confirm that the engine holds no running instance
	 * once a process has ended.
	 */
	@Resource
	private RuntimeService runtimeService;

	/**
	 * Returns a userAssign plugin block that names the given ids as employee candidates in a JSON
	 * array inside CDATA; ids are spliced in raw, so they must not contain a double quote or the
	 * CDATA end marker.
	 */
	static String users(String ids) {
		return "<extensionElements><bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\""
				+ ids + "\"}]]]></userAssign></bpm:plugins></extensionElements>";
	}

	/** Deploys a definition whose first task is for zhangsan and second for lisi. */
	static void deploy(String key, String attrs) {
		// The process always has the same shape, with the subject rule {title} first in
		// bpm:attributes and attrs spliced after it, so callers pass extra attribute elements or
		// an empty string.
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey(key);
		po.setName("Run " + key);
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"" + key + "\">"
				+ "<extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/>" + attrs
				+ "</bpm:attributes></extensionElements><startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\">" + users("zhangsan")
				+ "</userTask><userTask id=\"t2\" name=\"Two\">" + users("lisi") + "</userTask><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"t2\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"t2\" targetRef=\"end\"/></process></definitions>");
		// A BpmDefine bean is fetched for every deploy and given its data before deploy is called.
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
	}

	/**
	 * The context user is set before the command runs, and the business key is "biz-" plus the
	 * flow key, so "runQuery" gives "biz-runQuery", the key answersTheQueriesOfARunAndItsEnd looks
	 * up.
	 */
	private IBpmProcInst start(String key, String user) {
		currentContext.setCurrentUserId(user);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setBusinessKey("biz-" + key);
		cmd.setCurUser(user);
		return bpmProcInstService.startProcInst(cmd);
	}

	/**
	 * Finishes the task with the agree action, using the task's getTaskId rather than getId, and
	 * returns finishTask's result; the opinion "ok " plus the user is what the opinion query test
	 * expects back.
	 */
	private boolean finish(IBpmProcInst inst, BpmTaskPo task, String user) {
		currentContext.setCurrentUserId(user);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getTaskId());
		cmd.setInstId(inst.getId());
		cmd.setActionName("agree");
		cmd.setApprovalOpinion("ok " + user);
		cmd.setCurUser(user);
		return bpmTaskActionService.finishTask(cmd);
	}

	@Test
	public void runsFromStartToEndAsCandidatesAndArchives() {
		deploy("runTwoTask", "");
		IBpmProcInst inst = start("runTwoTask", "wangwu");
		// No title is supplied, yet the instance must still get a non-null subject.
		assertNotNull(bpmProcInstService.getProcInst(inst.getId()).getSubject());
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals("t1", tasks.get(0).getNodeId());
		// The executor comes from the userAssign candidates written into t1.
		assertEquals("zhangsan", bpmTaskAssignRepository.getByTask(tasks.get(0).getId()).get(0).getExecutor());
		List<BpmApprovePo> pending = bpmApproveRepository.getByInstNodeId(inst.getId(), "t1");
		assertEquals("pending", pending.get(0).getStatus());
		// The instance must also have an initial execution row from the moment it starts.
		assertNotNull(bpmExecRepository.getInit(inst.getId()));

		assertTrue(finish(inst, tasks.get(0), "zhangsan"));
		// After t1 is finished, the only open task is expected to be the one at t2.
		BpmTaskPo second = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		assertEquals("t2", second.getNodeId());
		assertTrue(finish(inst, second, "lisi"));

		assertTrue(bpmTaskRepository.findByInstId(inst.getId()).isEmpty());
		// An ended instance leaves the running table and can be read only from history, where its
		// status is "end".
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals("end", bpmInstRepository.getHistoryById(inst.getId()).getStatus());
		List<BpmApprovePo> his = bpmApproveRepository.queryHistorys(inst.getId());
		// The last history row must be lisi's agree on t2.
		assertEquals("lisi agree", his.get(his.size() - 1).getAuditor() + " " + his.get(his.size() - 1).getStatus());
	}

	@Test
	public void refusesSuspendedAndLockedTasksAndFlagsInterposer() {
		deploy("runRefuse", "");
		IBpmProcInst inst = start("runRefuse", "wangwu");
		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		// Suspend and recover take the engine instance id, while isSuspendByInst takes the
		// platform instance id.
		bpmProcInstService.suspendProcInst(inst.getBpmnInstId());
		assertTrue(bpmProcInstService.isSuspendByInst(inst.getId()));
		try {
			finish(inst, task, "zhangsan");
			fail("suspended");
		} catch (RuntimeException e) {
			// Finishing a task on a suspended instance must throw, and the message must contain
			// the expected marker text.
			assertTrue(e.getMessage().contains("挂起"));
		}
		bpmProcInstService.recoverProcInst(inst.getBpmnInstId());
		assertFalse(bpmProcInstService.isSuspendByInst(inst.getId()));
		// Locking the task for lisi makes zhangsan's finish throw with a message carrying the lock
		// marker.
		bpmTaskDao.lock(task.getId(), "lisi", BpmTaskPo.LOCK);
		try {
			finish(inst, task, "zhangsan");
			fail("locked");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("锁定"));
		}
		// Unlocking passes a null user together with the UNLOCK flag.
		bpmTaskDao.lock(task.getId(), null, BpmTaskPo.UNLOCK);
		// Once unlocked, wangwu, who started the instance and is not t1's candidate, can finish t1
		// and is recorded as its auditor.
		assertTrue(finish(inst, task, "wangwu"));
		assertEquals("t2", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
		assertEquals("wangwu", bpmApproveRepository.getByInstNodeId(inst.getId(), "t1").get(0).getAuditor());
	}

	@Test
	public void skipsFirstNodeWhenTheDefinitionSaysSo() {
		// With skipFirstNode set to true, starting as zhangsan leaves the first open task at t2
		// rather than t1.
		deploy("runSkip", "<bpm:attribute name=\"skipFirstNode\" value=\"true\"/>");
		IBpmProcInst inst = start("runSkip", "zhangsan");
		assertEquals("t2", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
	}

	@Test
	public void savesDraftAndStartsItLater() {
		deploy("runDraft", "");
		currentContext.setCurrentUserId("wangwu");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("runDraft");
		cmd.setCurUser("wangwu");
		// A draft gets a "draft" status and no tasks, and it is listed among wangwu's drafts.
		IBpmProcInst draft = bpmProcInstService.saveDraft(cmd);
		assertEquals("draft", bpmProcInstService.getProcInst(draft.getId()).getStatus());
		assertTrue(bpmTaskRepository.findByInstId(draft.getId()).isEmpty());
		assertTrue(has(bpmInstRepository.queryDrafts("wangwu", new DefaultQueryFilter()), draft.getId()));
		// Starting the draft with a null second argument keeps the draft's instance id and opens
		// t1.
		IBpmProcInst inst = bpmProcInstService.startDraftProcInst(bpmProcInstService.getProcInst(draft.getId()), null);
		assertEquals(draft.getId(), inst.getId());
		assertEquals("t1", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
		assertEquals("wangwu", bpmInstRepository.get(inst.getId()).getCreateBy());
		assertTrue(has(bpmInstRepository.queryRequest("wangwu", new DefaultQueryFilter()), inst.getId()));

		assertTrue(finish(inst, bpmTaskRepository.findByInstId(inst.getId()).get(0), "zhangsan"));
		List<IBpmNodeDefine> nodes = bpmProcInstService.findApprovalNodes(inst.getId());
		// After t1 is finished, t1 must be the last entry in the approval node list.
		assertEquals("t1", nodes.get(nodes.size() - 1).getNodeId());
	}

	/**
	 * Matches on id; equals is called on each row's id, so a row with a null id throws.
	 */
	private static boolean has(List<BpmInstPo> list, String id) {
		return list.stream().anyMatch(p -> p.getId().equals(id));
	}

	@Test
	public void answersTheQueriesOfARunAndItsEnd() {
		deploy("runQuery", "");
		IBpmProcInst inst = start("runQuery", "wangwu");
		// The instance is advanced past t1, so the queries below see one node done and one task
		// open for lisi.
		assertTrue(finish(inst, bpmTaskRepository.findByInstId(inst.getId()).get(0), "zhangsan"));
		String id = inst.getId();
		assertEquals(id, bpmProcInstService.getProcInstByBpmnInst(inst.getBpmnInstId()).getId());
		assertEquals(id, bpmProcInstService.getInfoByBizKey("biz-runQuery").getId());
		assertTrue(has(bpmInstRepository.queryRequest("wangwu", new DefaultQueryFilter()), id));
		assertTrue(has(bpmInstRepository.queryHandled("zhangsan", new DefaultQueryFilter()), id));
		// The user task query is called with an empty parameter map and a null Page cast, which
		// selects the Page overload.
		assertTrue(bpmTaskService.queryByUser("lisi", new HashMap<String, String>(), (Page) null).stream().anyMatch(t -> id.equals(t.getProcInstId())));
		assertTrue(bpmTaskService.countByUser("lisi", new HashMap<String, String>(), (Page) null) > 0);
		assertEquals("lisi", bpmIdentityService.getByNode(id, "t2").get(0).getId());
		assertEquals(true, bpmApprovalService.getNodeApprovalMap(id, "t1").get("hasApproval"));
		// At this point exactly three approval history rows are expected.
		assertEquals(3, bpmApprovalService.findApprovalHis(id, null).size());
		List<BpmApprovePo> opinions = bpmApproveRepository.getFormOpinionByInstId(id);
		assertEquals("ok zhangsan", opinions.get(opinions.size() - 1).getOpinion());
		// Running statistics are queried as admin with the true flag, and must show one running
		// instance under the definition name.
		assertTrue(bpmInstRepository.queryRunningStat(new DefaultQueryFilter(), "admin", true).stream()
				.anyMatch((RunningStatVO v) -> "Run runQuery".equals(v.getProcName()) && v.getRunning() == 1));

		assertTrue(finish(inst, bpmTaskRepository.findByInstId(id).get(0), "lisi"));
		assertTrue(has(bpmInstRepository.queryCompleted("wangwu", new DefaultQueryFilter()), id));
		// Once the instance has ended, lookup by engine instance id must still resolve to the same
		// platform id.
		assertEquals(id, bpmProcInstService.getProcInstByBpmnInst(inst.getBpmnInstId()).getId());
		// End statistics must count the instance as one normal end under the definition name.
		assertTrue(bpmInstHisQueryDao.queryEndStat(new DefaultQueryFilter()).stream()
				.anyMatch((EndStatVO v) -> "Run runQuery".equals(v.getProcName()) && v.getNormalend() == 1));
	}

	@Test
	public void refusesACommandWithoutDefinition() {
		try {
			// A command without a flow key or any definition id must be refused with exactly this
			// message.
			bpmProcInstService.startProcInst(new IbpsProcInstCmd());
			fail("no definition");
		} catch (RuntimeException e) {
			assertEquals("没有传入流程定义ID,请传入ProcDefId,FlowKey,BpmnDefId中的任何一个", e.getMessage());
		}
	}

	@Test
	public void startsAProcessThatEndsAtOnce() {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("runEmpty");
		po.setName("Run empty");
		// Start flows straight to end, so the instance ends inside startProcInst.
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"runEmpty\"><extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		IBpmProcInst inst = start("runEmpty", "wangwu");
		assertTrue(bpmTaskRepository.findByInstId(inst.getId()).isEmpty());
		// No tasks exist, and the engine query by instance id finds nothing.
		assertNull(runtimeService.createProcessInstanceQuery().processInstanceId(inst.getBpmnInstId()).singleResult());
	}

	@Test
	public void flowStatusCarriesEachNodesStatusAndColour() {
		deploy("runStatus", "");
		IBpmProcInst inst = start("runStatus", "wangwu");
		assertTrue(finish(inst, bpmTaskRepository.findByInstId(inst.getId()).get(0), "zhangsan"));
		// The status JSON is keyed by node id, and each entry holds a status and a border colour.
		JSONObject status = JSONObject.fromObject(bpmProcStatusService.getProcInstStatus(inst.getId()));
		assertEquals("agree #00CC00", status.getJSONObject("t1").getString("status") + " " + status.getJSONObject("t1").getString("borderColor"));
		assertEquals("pending #FF0000", status.getJSONObject("t2").getString("status") + " " + status.getJSONObject("t2").getString("borderColor"));
		// An unknown instance id gives an empty JSON object rather than an exception.
		assertEquals("{}", JSONObject.fromObject(bpmProcStatusService.getProcInstStatus("no-such-inst")).toString());
	}

	private static List<String> ids(String json, String key) {
		// Parses a JSON array string and takes the named string field of each element; each
		// element is cast to JSONObject, so an array of anything else throws ClassCastException.
		return ((List<?>) JSONArray.fromObject(json)).stream().map(o -> ((JSONObject) o).getString(key)).collect(Collectors.toList());
	}

	@Test
	public void stringQueriesListTheirRowsAsJson() {
		deploy("runJson", "");
		// Two instances are started: a moves on to t2 and b stays at t1, so the requests query
		// must list both while only a is handled by zhangsan and pending for lisi.
		IBpmProcInst a = start("runJson", "wangwu");
		IBpmProcInst b = start("runJson", "wangwu");
		assertTrue(finish(a, bpmTaskRepository.findByInstId(a.getId()).get(0), "zhangsan"));
		assertTrue(ids(bpmProcInstService.queryRequest("wangwu", new DefaultQueryFilter()), "id").containsAll(Arrays.asList(a.getId(), b.getId())));
		assertTrue(ids(bpmProcInstService.queryHandled("zhangsan", new DefaultQueryFilter()), "id").contains(a.getId()));
		assertTrue(ids(bpmTaskService.queryByUser("lisi", new HashMap<String, String>(), new DefaultQueryFilter()), "procInstId").contains(a.getId()));
		// A user with no drafts gets the literal "[]".
		assertEquals("[]", bpmProcInstService.queryDrafts("nobody", new DefaultQueryFilter()));
	}

	@Test
	public void subjectRuleRendersBusinessFieldsAsSubmitted() {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("runBoSubject");
		po.setName("Run bo subject");
		// The definition binds the "leave" business object and a subject rule with three
		// placeholders; note is absent from busData and must render as empty.
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"x\"><process id=\"runBoSubject\">"
				+ "<extensionElements><bpm:boDefine key=\"leave\" boSaveMode=\"table\"/><bpm:globalForm type=\"inner\" key=\"leaveForm\"/>"
				+ "<bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"{leave.name}|{leave.nameFull}|{leave.note}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\">" + users("zhangsan") + "</userTask><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		currentContext.setCurrentUserId("wangwu");
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("runBoSubject");
		cmd.setCurUser("wangwu");
		// In the Java literal, four backslashes become two in the JSON text, which JSON parsing
		// turns into one, so the expected subject holds a single backslash and the "$5" exactly as
		// submitted.
		cmd.setBusData("{\"name\":\"Ann\",\"nameFull\":\"Ann Lee $5 \\\\ 1\"}");
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
		assertEquals("Ann|Ann Lee $5 \\ 1|", bpmProcInstService.getProcInst(inst.getId()).getSubject());
	}

	@Test
	public void startsADefinitionWhoseXmlNamesNoSubjectRule() {
		// The first key deploys with no extensionElements at all, the second with attributes that
		// carry only skipFirstNode false; in both, the subject falls back to the definition name
		// "Run " plus the key, and t1 stays the first task.
		for (String key : new String[] { "runNoRule", "runNoRuleAttr" }) {
			BpmDefinePo po = new BpmDefinePo();
			po.setDefKey(key);
			po.setName("Run " + key);
			po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"" + key + "\">"
					+ (key.endsWith("Attr") ? "<extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"skipFirstNode\" value=\"false\"/></bpm:attributes></extensionElements>" : "")
					+ "<startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\">" + users("zhangsan") + "</userTask><endEvent id=\"end\"/>"
					+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
			BpmDefine define = AppUtil.getBean(BpmDefine.class);
			define.setData(po);
			define.deploy();
			IBpmProcInst inst = start(key, "wangwu");
			assertEquals("Run " + key, bpmProcInstService.getProcInst(inst.getId()).getSubject());
			assertEquals("t1", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
		}
	}
}

/*
 * Integration tests that run in a Spring context, deploy small BPMN definitions built from inline
 * XML, start and advance their instances, and then check three kinds of output: messages captured
 * by the in-memory JMS producer, saved notice copies with their receivers, and operation log rows.
 * start deploys a linear start, t1, t2, end flow and starts it as admin. finish completes the
 * first open task with "agree". model builds a task notice for a given node and list of
 * candidates. Each test records the producer's list size before acting and reads only the entries
 * added after that point.
 */
package com.lc.ibps.bpmn.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.builder.BpmOperNotifyBuilder;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmOperLogRepository;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.components.jms.impl.InMemoryJmsProducer;
import com.lc.ibps.components.jms.model.DefaultMsgVo;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class NotifyTest {
	/**
	 * Namespace declaration pasted into each bpm element so that the bpm prefix resolves inside
	 * the XML that start() assembles.
	 */
	private static final String BPM = "xmlns:bpm=\"http://www.bpmhome.cn/bpm\"";
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmOperNotifyRepository bpmOperNotifyRepository;
	@Resource
	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao;
	@Resource
	private BpmOperLogRepository bpmOperLogRepository;
	@Resource
	private InMemoryJmsProducer jmsProducer;
	@Resource
	private CurrentContext currentContext;

	/** Deploys start - t1 (notices by mail) - t2 (no notice type) - end with the given process plugins, and starts it as admin. */
	private IBpmProcInst start(String key, String processPlugins) {
		// Sets the current user before deploy and start; the log test later expects every row's
		// creator to be admin.
		currentContext.setCurrentUserId("admin");
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey(key);
		po.setName("Def " + key);
		// Only t1 carries a notifyType (mail), so notices for t2 send nothing. The subjectRule
		// value Leave becomes the instance subject. processPlugins goes inside the process
		// extensionElements, and an empty string adds no plugins.
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"" + key + "\"><extensionElements>"
				+ "<bpm:attributes " + BPM + "><bpm:attribute name=\"subjectRule\" value=\"Leave\"/></bpm:attributes>" + processPlugins + "</extensionElements>"
				+ "<startEvent id=\"start\"/><task id=\"t1\" name=\"Check\"><extensionElements><bpm:attributes " + BPM + "><bpm:attribute name=\"notifyType\" value=\"mail\"/></bpm:attributes></extensionElements></task>"
				+ "<task id=\"t2\" name=\"Quiet\"/><endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/>"
				+ "<sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"t2\"/><sequenceFlow id=\"f3\" sourceRef=\"t2\" targetRef=\"end\"/></process></definitions>");
		// The definition object is taken from the container and given its data before deploy is
		// called, so deploy works on this po.
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(key);
		cmd.setCurUser("admin");
		return bpmProcInstService.startProcInst(cmd);
	}

	private void finish(IBpmProcInst inst) {
		IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
		// Takes the first task found for the instance. Because the flow is linear, only one task
		// is open at a time, so two calls move through t1, then t2, then the end.
		finish.setTaskId(bpmTaskRepository.findByInstId(inst.getId()).get(0).getTaskId());
		finish.setInstId(inst.getId());
		finish.setActionName("agree");
		finish.setCurUser("admin");
		assertTrue(bpmTaskActionService.finishTask(finish));
	}

	private NotifyTaskModel model(IBpmProcInst inst, String nodeId, ActionType type, String... ids) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setInstId(inst.getId());
		// Registers a command that carries only the instance id as the current action command
		// before the notice model is built.
		BpmnContextUtil.setActionCmd(cmd);
		List<Map<String, String>> identitys = new ArrayList<Map<String, String>>();
		// Each id becomes a map with that id and type employee, kept in argument order; for
		// example, "lisi" and "wangwu" give two entries.
		for (String id : ids) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", id);
			m.put("type", "employee");
			identitys.add(m);
		}
		BpmTaskPo task = bpmTaskRepository.findByInstId(inst.getId()).get(0);
		Map<String, Object> vars = new HashMap<String, Object>();
		// The currentUser variable is what the first test later expects as the message's sender
		// id.
		vars.put("currentUser", "zhangsan");
		// The final argument, "not complete", is the text that the reject notice quotes.
		return NotifyTaskModel.getNotifyModel(task.getId(), inst.getBpmnInstId(), inst.getId(), inst.getSubject(), nodeId, "n",
				null, vars, identitys, type, type.getValue(), "not complete");
	}

	@Test
	public void taskNoticesReachCandidatesAgentAndDelegator() {
		IBpmProcInst inst = start("notifyTask", "");
		List<DefaultMsgVo> sent = jmsProducer.getSent();
		int before = sent.size();
		// A plain approve notice produces one message addressed to both candidates in the order
		// they were given.
		NotifyUtil.publishNotifyEvent(model(inst, "t1", ActionType.APPROVE, "lisi", "wangwu"));
		assertEquals("To do: " + inst.getSubject(), sent.get(before).getSubject());
		assertEquals(Arrays.asList("lisi", "wangwu"), sent.get(before).getReceiverIds());
		assertEquals("mail", sent.get(before).getMessageType());
		assertEquals("zhangsan", sent.get(before).getSenderId());

		NotifyTaskModel agentModel = model(inst, "t1", ActionType.APPROVE, "lisi", "wangwu");
		// After an agent is set, the same publish produces two messages: one addressed only to
		// wangwu and one addressed to lisi, whose content names both candidates.
		agentModel.setAgent("wangwu", "lisi");
		NotifyUtil.publishNotifyEvent(agentModel);
		assertEquals(Arrays.asList("wangwu"), sent.get(before + 1).getReceiverIds());
		assertEquals(Arrays.asList("lisi"), sent.get(before + 2).getReceiverIds());
		assertEquals("<p>李四, 王五 acts on " + inst.getSubject() + " for you</p>", sent.get(before + 2).getContent());

		// A reject notice uses a different body that quotes the opinion passed to model().
		NotifyUtil.publishNotifyEvent(model(inst, "t1", ActionType.REJECT, "zhangsan"));
		assertEquals("<p>" + inst.getSubject() + " was sent back: not complete</p>", sent.get(before + 3).getContent());
		// a node with no notice type sends nothing
		NotifyUtil.publishNotifyEvent(model(inst, "t2", ActionType.APPROVE, "lisi"));
		// Three publishes added four messages (indexes before to before+3), and the t2 notice must
		// add none.
		assertEquals(before + 4, sent.size());
	}

	@Test
	public void aCreatedTaskWithANotifyTypeSendsItsNoticeToTheCandidates() {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("noticeCreated");
		po.setName("noticeCreated");
		// Here t1 is a userTask with two notice types and a userAssign plugin that names lisi, so
		// simply starting the process creates t1 and sends its notice.
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"x\"><process id=\"noticeCreated\">"
				+ "<extensionElements><bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"Leave\"/></bpm:attributes></extensionElements><startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\"><extensionElements>"
				+ "<bpm:attributes><bpm:attribute name=\"notifyType\" value=\"mail,sms\"/></bpm:attributes><bpm:plugins><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\"lisi\"}]]]></userAssign></bpm:plugins>"
				+ "</extensionElements></userTask><endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		// The size is taken after deploy, so only messages caused by starting the instance are
		// counted.
		int before = jmsProducer.getSent().size();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("noticeCreated");
		cmd.setCurUser("admin");
		bpmProcInstService.startProcInst(cmd);

		// A view over just the new messages: one per notice type, in the order the types are
		// listed.
		List<DefaultMsgVo> sent = jmsProducer.getSent().subList(before, jmsProducer.getSent().size());
		assertEquals(2, sent.size());
		assertEquals("mail", sent.get(0).getMessageType());
		assertEquals("sms", sent.get(1).getMessageType());
		assertEquals("To do: Leave", sent.get(0).getSubject());
		assertEquals(Collections.singletonList("lisi"), sent.get(1).getReceiverIds());
	}

	@Test
	public void processEndSendsAndSavesTheCopy() {
		// The procNotify plugin sends an inner message to lisi and wangwu when the process reaches
		// its end event.
		IBpmProcInst inst = start("notifyEnd", "<bpm:plugins " + BPM + "><bpm:procNotify>"
				+ "[{\"eventType\":\"endEvent\",\"messageTypes\":\"inner\",\"users\":[{\"type\":\"employee\",\"ids\":\"lisi,wangwu\"}]}]"
				+ "</bpm:procNotify></bpm:plugins>");
		// Two finishes complete t1 and t2, which ends the instance and fires the end notice.
		finish(inst);
		finish(inst);
		BpmOperNotifyPo notify = null;
		// Scans every saved notice, keeps the last one that belongs to this instance, and loads it
		// together with its receivers; if none matches, notify stays null.
		for (BpmOperNotifyPo po : bpmOperNotifyRepository.findAll()) {
			if (inst.getId().equals(po.getProcInstId())) {
				notify = bpmOperNotifyRepository.loadCascade(po.getId());
			}
		}
		assertEquals("Ended: " + inst.getSubject(), notify.getNotifyTitle());
		assertEquals("notifyEnd", notify.getProcDefKey());
		List<String> receivers = new ArrayList<String>();
		for (BpmOperNotifyRecerPo r : notify.getBpmOperNotifyRecerPoList()) {
			receivers.add(r.getReceiverId());
		}
		assertEquals(Arrays.asList("lisi", "wangwu"), receivers);
		// The end notice is expected to be the last message the producer captured.
		DefaultMsgVo last = jmsProducer.getSent().get(jmsProducer.getSent().size() - 1);
		assertEquals("inner", last.getMessageType());
		assertEquals(Arrays.asList("lisi", "wangwu"), last.getReceiverIds());

		// Marks the copy as read for lisi only. build(notify, user) then fills isRead for that
		// user (Y for lisi, N for wangwu) and takes the definition name from start(), "Def
		// notifyEnd".
		bpmOperNotifyRecerDao.read(notify.getId(), "lisi");
		BpmOperNotifyBuilder.build(notify, "lisi");
		assertEquals("Y", notify.getIsRead());
		assertEquals("Def notifyEnd", notify.getProcDefName());
		BpmOperNotifyBuilder.build(notify, "wangwu");
		assertEquals("N", notify.getIsRead());
	}

	@Test
	public void smsListedBeforeMailLeavesMailTheHtmlBody() {
		IBpmProcInst inst = start("notifySmsFirst", "<bpm:plugins " + BPM + "><bpm:procNotify>"
				+ "[{\"eventType\":\"endEvent\",\"messageTypes\":\"sms,mail\",\"users\":[{\"type\":\"employee\",\"ids\":\"lisi\"}]}]"
				+ "</bpm:procNotify></bpm:plugins>");
		List<DefaultMsgVo> sent = jmsProducer.getSent();
		int before = sent.size();
		// Sends an approval template notice to lisi as sms and then mail. The sms message gets the
		// plain sentence, and the mail message gets the same sentence wrapped in a paragraph tag,
		// even though sms is listed first.
		NotifyUtil.notify(bpmTaskRepository.findByInstId(inst.getId()).get(0), null, "lisi", "sms,mail", TemplateType.BPMN_APPROVAL.getKey(), "admin");
		assertEquals(inst.getSubject() + " waits for you", sent.get(before).getContent());
		assertEquals("<p>" + inst.getSubject() + " waits for you</p>", sent.get(before + 1).getContent());
		finish(inst);
		finish(inst);
		// The end notice also lists sms before mail, so these are the last two messages, and mail
		// still carries the HTML body.
		assertEquals("sms", sent.get(sent.size() - 2).getMessageType());
		assertEquals("<p>" + inst.getSubject() + " has ended</p>", sent.get(sent.size() - 1).getContent());
	}

	@Test
	public void actionsWriteOperationLogs() throws InterruptedException {
		IBpmProcInst inst = start("notifyLog", "");
		// The reason "wait" shows up in brackets in the suspend log content that the assertion
		// expects.
		bpmProcInstService.suspendProcInst(inst.getBpmnInstId(), false, "wait");
		bpmProcInstService.recoverProcInst(inst.getBpmnInstId(), false, "");
		// Reading the approval history is expected to write a flowHistory log row.
		AppUtil.getBean(BpmApprovalServiceImpl.class).findApprovalHis(inst.getId(), "seen");
		finish(inst);
		finish(inst);
		List<String> types = new ArrayList<String>();
		// Polls up to 50 times at 100 ms intervals (about 5 seconds) and rebuilds the list on each
		// pass. It stops once at least five rows exist for this instance, since the rows may
		// appear after the calls have returned.
		for (int i = 0; i < 50 && types.size() < 5; i++) {
			Thread.sleep(100);
			types.clear();
			for (BpmOperLogPo log : bpmOperLogRepository.findAll()) {
				if (inst.getId().equals(log.getProcInstId())) {
					types.add(log.getOperType() + ":" + log.getCreateBy() + ":" + log.getContent());
				}
			}
		}
		// containsAll ignores the order of the rows and any extra ones, and the list is printed if
		// the assertion fails.
		assertTrue(types.toString(), types.containsAll(Arrays.asList("start:admin:启动流程", "suspend:admin:挂起(wait)",
				"recover:admin:恢复", "flowHistory:admin:查看审批历史", "end:admin:结束流程")));
	}
}

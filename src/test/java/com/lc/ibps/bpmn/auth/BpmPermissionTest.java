/*
 * Checks task buttons and the permission check that guards them. The first test stores a minimal
 * definition, a task on its apply node and one candidate. It then lists the buttons the candidate
 * gets and calls validatePression for allowed and refused users. Finally it hands the task over
 * through a running task change, so a new user passes. The second test works on node objects alone
 * and shows how BpmButtonUtil filters a node's buttons by node type without altering the node.
 */
package com.lc.ibps.bpmn.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.utils.BpmButtonUtil;
import com.lc.ibps.bpmn.utils.BpmPermissionUtil;

/**
 * The buttons of a task and who may press them: its candidates, whoever it was handed to, and the
 * super user.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmPermissionTest {
	/**
	 * Minimal process: start, one user task apply, then end, linked by two flows; apply declares
	 * no buttons.
	 */
	private static final String XML = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" "
			+ "xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"http://www.bpmhome.cn\"><process id=\"permLeave\" "
			+ "name=\"Leave\" isExecutable=\"true\"><startEvent id=\"start\"/><userTask id=\"apply\" name=\"Apply\"/>"
			+ "<endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"apply\"/>"
			+ "<sequenceFlow id=\"f2\" sourceRef=\"apply\" targetRef=\"end\"/></process></definitions>";
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmTaskDao bpmTaskDao;
	@Resource
	private BpmTaskAssign bpmTaskAssign;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;

	@Test
	public void theCandidateTheTransfereeAndTheSuperUserMayPressTheTasksButtons() throws Exception {
		BpmDefinePo def = new BpmDefinePo();
		def.setName("Leave");
		def.setDefKey("permLeave");
		def.setBpmnXml(XML);
		bpmDefineDao.create(def);
		BpmTaskPo task = new BpmTaskPo();
		task.setId("permTask1");
		task.setTaskId("permTask1");
		task.setSubject("Leave of zhangsan");
		task.setNodeId("apply");
		task.setProcInstId("permInst1");
		task.setProcDefId(def.getDefId());
		task.setStatus("NORMAL");
		bpmTaskDao.create(task);
		// lisi becomes the only candidate of the task.
		bpmTaskAssign.addCandidate(task, Arrays.asList(DefaultBpmIdentity.getIdentityByUserId("lisi")));

		List<String> aliases = new ArrayList<String>();
		// apply has no buttons of its own, so the expected list is what getButtons gives a user
		// task for lisi.
		for (Button button : BpmButtonUtil.getButtons(bpmDefineReader.getNode(def.getDefId(), "apply"), task, "lisi",
				Collections.<String>emptyList())) {
			aliases.add(button.getAlias());
		}
		assertEquals("[agree, oppose, reject, rejectToStart, assist, lock, unlock, forceUnlock, approvalHistory, flowImage, print, endProcess, "
				+ "delegate, startCommu, suspendProcess, recoverProcess, startTrans, custom]", aliases.toString());

		BpmPermissionUtil.validatePression("permTask1", "agree", "lisi");
		// admin passes even though it is not a candidate.
		BpmPermissionUtil.validatePression("permTask1", "agree", "admin");
		// wangwu is not a candidate, and noSuchButton is not among the task's buttons, so both
		// calls are refused.
		refused("wangwu", "agree");
		refused("lisi", "noSuchButton");

		// A running change owned by lisi that hands the task to employee wangwu.
		BpmTaskChangePo change = new BpmTaskChangePo();
		change.setTaskId("permTask1");
		change.setOwnerId("lisi");
		change.setStatus("running");
		change.setCreateTime(new Date());
		BpmTaskChangeAssignPo to = new BpmTaskChangeAssignPo();
		to.setType("employee");
		to.setExecutor("wangwu");
		change.setBpmTaskChangeAssignPoList(Arrays.asList(to));
		bpmTaskChangeRepository.newInstance(change).saveCascade();
		// After the handover, wangwu passes the check that refused him earlier.
		BpmPermissionUtil.validatePression("permTask1", "agree", "wangwu");
	}

	/**
	 * Expects validatePression to throw with a message that includes the task subject. fail throws
	 * an AssertionError, which is not an Exception, so a missing refusal escapes the catch and
	 * fails the test.
	 */
	private static void refused(String userId, String alias) {
		try {
			BpmPermissionUtil.validatePression("permTask1", alias, userId);
			fail(userId + " " + alias);
		} catch (Exception e) {
			assertEquals("对于任务\"Leave of zhangsan\",您没有执行该操作的权限.", e.getMessage());
		}
	}

	@Test
	public void aNodesOwnButtonsKeepThoseItsTypeAndTaskAllow() {
		// Two nodes, a user task and a sign task, each get the same four buttons.
		BaseNodeDefine user = new UserTaskNodeDefine();
		user.setType(NodeType.USERTASK);
		BaseNodeDefine sign = new SignNodeDefine();
		sign.setType(NodeType.SIGNTASK);
		for (BaseNodeDefine node : Arrays.asList(user, sign)) {
			node.setButtonList(new ArrayList<Button>(Arrays.asList(new Button("Agree", "agree", false), new Button("Print", "print", false),
					new Button("Reply", "commu", false), new Button("Pass on", "startTrans", false))));
		}
		// The user task drops commu; the sign task drops both commu and startTrans.
		assertEquals("[agree, print, startTrans]", aliases(BpmButtonUtil.getButtons(user)));
		assertEquals("[agree, print]", aliases(BpmButtonUtil.getButtons(sign)));
		// The nodes' own lists still hold all four buttons, so getButtons returns a filtered list
		// and leaves the node unchanged.
		assertEquals("[agree, print, commu, startTrans]", aliases(user.getButtonList()));
		assertEquals("[agree, print, commu, startTrans]", aliases(sign.getButtonList()));
	}

	private static String aliases(List<Button> buttons) {
		List<String> aliases = new ArrayList<String>();
		for (Button button : buttons) {
			aliases.add(button.getAlias());
		}
		return aliases.toString();
	}
}

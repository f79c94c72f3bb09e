/*
 * Tests task transfer on a one-task process chgRun that admin starts. Each transfer record is
 * built by shift and driven through BpmTaskChangeRepository.newInstance(...).shift or unshift. The
 * test checks the record's status, its owner and executor lists, and whether the task shows in the
 * receiver's to-do query. Finishing the task as the receiver turns the record to completed. Each
 * step depends on the record that the step before it left running.
 */
package com.lc.ibps.bpmn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskChangeServiceImpl;

/**
 * Task transfer on a running task: its owner hands it on, takes it back, hands it on again, and the new
 * executor finds it in the to-do list and finishes it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmTaskChangeTest {
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	@Resource
	private BpmTaskChangeService bpmTaskChangeService;

	@Test
	public void ownerShiftsTakesBackAndShiftsAgainThenTheReceiverFinishes() {
		BpmDefinePo def = new BpmDefinePo();
		def.setDefKey("chgRun");
		def.setName("chgRun");
		def.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"chgRun\"><extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><task id=\"t1\" name=\"One\"/><endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(def);
		define.deploy();
		IbpsProcInstCmd start = new IbpsProcInstCmd();
		start.setFlowKey("chgRun");
		start.setCurUser("admin");
		IBpmProcInst inst = bpmProcInstService.startProcInst(start);
		// The process has a single task, so the instance has exactly one.
		String taskId = bpmTaskRepository.findByInstId(inst.getId()).get(0).getId();
		// These params limit findByUser to this instance, and before any transfer zhangsan sees
		// nothing.
		Map<String, String> params = Collections.singletonMap("procInstId", inst.getId());
		assertTrue(bpmTaskRepository.findByUser("zhangsan", params).isEmpty());

		BpmTaskChangePo first = shift(inst, taskId, "wangwu");
		assertEquals("running", bpmTaskChangeRepository.getStatus(taskId, "wangwu", null));
		// In these maps, oid is the owner and id is the executor of the running transfer.
		assertEquals("[{oid=admin, id=wangwu, employee=employee}]", bpmTaskChangeRepository.findUserByTask(taskId, "running").toString());
		assertTrue(bpmTaskChangeService.findByTask(taskId, "running").contains("\"ownerId\":\"admin\""));
		// The same record is given status cancel before admin takes the task back. Afterwards no
		// transfer is running, and wangwu's record reads cancel.
		first.setStatus("cancel");
		bpmTaskChangeRepository.newInstance(first).unshift("admin");
		assertEquals("[]", bpmTaskChangeService.findByTask(taskId, "running"));
		assertEquals("cancel", bpmTaskChangeRepository.getStatus(taskId, "wangwu", null));

		shift(inst, taskId, "zhangsan");
		// After the second transfer, zhangsan's to-do list holds the task.
		assertEquals(taskId, bpmTaskRepository.findByUser("zhangsan", params).get(0).getId());
		IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
		finish.setTaskId(taskId);
		finish.setInstId(inst.getId());
		finish.setActionName("agree");
		finish.setCurUser("zhangsan");
		// Finishing the task as zhangsan completes the running transfer, with zhangsan as its
		// executor.
		bpmTaskActionService.finishTask(finish);
		assertEquals("zhangsan", bpmTaskChangeRepository.findByTask(taskId, "completed").get(0).getExecutor());
		assertEquals("[{oid=admin, id=zhangsan, employee=employee}]",
				((BpmTaskChangeServiceImpl) bpmTaskChangeService).findUserByTask(taskId, "completed").toString());
		// A null status returns both records, the cancelled one and the completed one.
		assertEquals(2, bpmTaskChangeRepository.findByTask(taskId, null).size());
	}

	@Test
	public void anUnknownChangeLoadsAsNull() {
		// An unknown id loads as null rather than throwing.
		assertNull(bpmTaskChangeRepository.loadCascade("noSuchChange"));
	}

	/**
	 * Builds a running shift from admin to one employee executor and applies it as admin. It
	 * returns the record so the caller can cancel it later.
	 */
	private BpmTaskChangePo shift(IBpmProcInst inst, String taskId, String to) {
		BpmTaskChangePo po = new BpmTaskChangePo();
		po.setTaskId(taskId);
		po.setProcInstId(inst.getId());
		po.setOwnerId("admin");
		po.setChangeType("shift");
		po.setStatus("running");
		BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
		assign.setType("employee");
		assign.setExecutor(to);
		po.setBpmTaskChangeAssignPoList(Arrays.asList(assign));
		bpmTaskChangeRepository.newInstance(po).shift("admin");
		return po;
	}
}

package com.lc.ibps.bpmn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskChangeServiceImpl;

/**
 * Task transfer on a stored task: its owner hands it on, takes it back, hands it on again, and the new
 * executor completes it.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmTaskChangeTest {
	@Resource
	private BpmTaskDao bpmTaskDao;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	@Resource
	private BpmTaskChangeService bpmTaskChangeService;
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Test
	public void ownerShiftsTakesBackAndShiftsAgainThenTheExecutorCompletes() {
		BpmTaskPo task = new BpmTaskPo();
		task.setId("chgTask1");
		task.setTaskId("chgTask1");
		task.setName("Approve");
		task.setSubject("Leave of lisi");
		task.setNodeId("approve");
		task.setProcInstId("chgInst1");
		bpmTaskDao.create(task);

		BpmTaskChangePo first = shift("wangwu");
		assertEquals("running", bpmTaskChangeRepository.getStatus("chgTask1", "wangwu", null));
		assertEquals("[{oid=lisi, id=wangwu, employee=employee}]", bpmTaskChangeRepository.findUserByTask("chgTask1", "running").toString());
		assertTrue(bpmTaskChangeService.findByTask("chgTask1", "running").contains("\"ownerId\":\"lisi\""));

		first.setStatus("cancel");
		bpmTaskChangeRepository.newInstance(first).unshift("lisi");
		assertEquals("[]", bpmTaskChangeService.findByTask("chgTask1", "running"));
		assertEquals("cancel", bpmTaskChangeRepository.getStatus("chgTask1", "wangwu", null));

		shift("zhangsan");
		BpmDelegateTask delegate = (BpmDelegateTask) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BpmDelegateTask.class }, (proxy, method, args) -> "chgTask1");
		bpmTaskChangeRepository.newInstance().complete(delegate, "zhangsan");
		BpmTaskChangePo done = bpmTaskChangeRepository.findByTask("chgTask1", "completed").get(0);
		assertEquals("zhangsan", done.getExecutor());
		assertEquals("[{oid=lisi, id=zhangsan, employee=employee}]",
				((BpmTaskChangeServiceImpl) bpmTaskChangeService).findUserByTask("chgTask1", "completed").toString());
		assertEquals(2, bpmTaskChangeRepository.findByTask("chgTask1", null).size());
	}

	@Test
	public void aTransferredTaskIsInTheReceiversListAndItsChangeEndsWhenFinished() {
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
		String taskId = bpmTaskRepository.findByInstId(inst.getId()).get(0).getId();
		Map<String, String> params = Collections.singletonMap("procInstId", inst.getId());
		assertTrue(bpmTaskRepository.findByUser("zhaoliu", params).isEmpty());

		BpmTaskChangePo po = new BpmTaskChangePo();
		po.setTaskId(taskId);
		po.setProcInstId(inst.getId());
		po.setOwnerId("admin");
		po.setChangeType("shift");
		po.setStatus("running");
		BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
		assign.setType("employee");
		assign.setExecutor("zhaoliu");
		po.setBpmTaskChangeAssignPoList(Arrays.asList(assign));
		bpmTaskChangeRepository.newInstance(po).shift("admin");
		assertEquals(taskId, bpmTaskRepository.findByUser("zhaoliu", params).get(0).getId());

		IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
		finish.setTaskId(taskId);
		finish.setInstId(inst.getId());
		finish.setActionName("agree");
		finish.setCurUser("zhaoliu");
		bpmTaskActionService.finishTask(finish);
		assertEquals("zhaoliu", bpmTaskChangeRepository.findByTask(taskId, "completed").get(0).getExecutor());
	}

	private BpmTaskChangePo shift(String to) {
		BpmTaskChangePo po = new BpmTaskChangePo();
		po.setTaskId("chgTask1");
		po.setProcInstId("chgInst1");
		po.setOwnerId("lisi");
		po.setChangeType("shift");
		po.setStatus("running");
		po.setCreateTime(new Date());
		BpmTaskChangeAssignPo assign = new BpmTaskChangeAssignPo();
		assign.setType("employee");
		assign.setExecutor(to);
		po.setBpmTaskChangeAssignPoList(Arrays.asList(assign));
		bpmTaskChangeRepository.newInstance(po).shift("lisi");
		return po;
	}
}

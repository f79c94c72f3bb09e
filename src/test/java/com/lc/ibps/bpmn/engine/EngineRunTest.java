package com.lc.ibps.bpmn.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.TaskService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class EngineRunTest {
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private TaskService taskService;
	@Resource
	private CurrentContext currentContext;

	@Test
	public void deployedDefinitionRunsFromFirstTaskToSecond() {
		currentContext.setCurrentUserId("admin");
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("engineTwoTask");
		po.setName("Two tasks");
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"engineTwoTask\"><extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><task id=\"t1\" name=\"One\"/><task id=\"t2\" name=\"Two\"/><endEvent id=\"end\"/>"
				+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"t2\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"t2\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();

		IbpsProcInstCmd start = new IbpsProcInstCmd();
		start.setFlowKey("engineTwoTask");
		start.setCurUser("admin");
		IBpmProcInst inst = bpmProcInstService.startProcInst(start);
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(inst.getId());
		assertEquals("t1", tasks.get(0).getNodeId());
		assertEquals("t1", taskService.createTaskQuery().taskId(tasks.get(0).getTaskId()).singleResult().getTaskDefinitionKey());

		IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
		finish.setTaskId(tasks.get(0).getTaskId());
		finish.setInstId(inst.getId());
		finish.setActionName("agree");
		finish.setCurUser("admin");
		assertTrue(bpmTaskActionService.finishTask(finish));
		assertEquals("t2", bpmTaskRepository.findByInstId(inst.getId()).get(0).getNodeId());
	}
}

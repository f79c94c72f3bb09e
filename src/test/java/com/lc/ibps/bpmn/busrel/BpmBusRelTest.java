/*
 * Checks the links between an instance and its business records. Each test sets up a definition
 * whose XML names business object leave, then feeds task data through the submit helper. That
 * helper publishes the PREV step of finishing a task as an event; the assertions run right after
 * publishing, so they rely on the handling having finished by then. The tests cover pair mode with
 * a given key, table mode with sub-table rows added and removed, data given at process start that
 * later task data merges into, and instance mode saving data that has no key yet.
 */
package com.lc.ibps.bpmn.busrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.bo.service.IBoInstanceService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

/**
 * The links between an instance and its business data, made as a task's submitted data is saved
 * (the PREV step of finishing a task): a form's own record (pair), then the rows of a sub-table of the
 * instance's business object (table), added and removed.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmBusRelTest {
	/**
	 * Process relLeave, whose business object leave is saved in table mode, plus a subject rule.
	 * The other tests derive their XML from it by replacing the key or the quoted save mode.
	 */
	private static final String XML = "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" "
			+ "xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"http://www.bpmhome.cn\"><process id=\"relLeave\" "
			+ "name=\"Leave\" isExecutable=\"true\"><extensionElements><bpm:boDefine key=\"leave\" boSaveMode=\"table\"/>"
			+ "<bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements><startEvent id=\"start\"/><userTask id=\"apply\" name=\"Apply\"/><endEvent id=\"end\"/>"
			+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"apply\"/><sequenceFlow id=\"f2\" sourceRef=\"apply\" "
			+ "targetRef=\"end\"/></process></definitions>";
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmTaskDao bpmTaskDao;
	@Resource
	private IBoInstanceService boInstanceService;
	@Resource
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Test
	public void savingTheBusinessDataOfATaskLinksItsRecordsToTheInstance() {
		BpmDefinePo def = new BpmDefinePo();
		def.setName("Leave");
		def.setDefKey("relLeave");
		def.setBpmnXml(XML);
		bpmDefineDao.create(def);
		BpmInstPo inst = new BpmInstPo();
		inst.setId("relInst1");
		inst.setProcDefId(def.getDefId());
		inst.setProcDefKey("relLeave");
		bpmInstDao.create(inst);
		BpmTaskPo task = new BpmTaskPo();
		task.setId("relTask1");
		task.setTaskId("relTask1");
		task.setNodeId("apply");
		task.setProcInstId("relInst1");
		task.setProcDefId(def.getDefId());
		bpmTaskDao.create(task);
		// Stores a leave record with days 3 in table mode; its id serves as the business key for
		// the pair submits.
		String leaveId = boInstanceService.save("table", boInstanceService.createDataObject("leave", null, "{\"days\":3}")).getResultId();

		Map<String, Object> form = new HashMap<String, Object>();
		form.put("form_identity_", "leave");
		submit(inst, task, "pair", leaveId, form, null);
		// Submitting the same key twice must still leave one link, so links are not duplicated.
		submit(inst, task, "pair", leaveId, form, null);
		assertEquals("relInst1", bpmBusRelRepository.getByBusKey(leaveId, "leave").getProcInstId());
		assertEquals(1, bpmBusRelRepository.getByInst("relInst1").size());

		// Table mode with one row in sub-table items adds a second link for that row.
		submit(inst, task, "table", null, new HashMap<String, Object>(), "{\"items\":[{\"day\":\"mon\"}]}");
		List<BpmBusRelPo> rels = bpmBusRelRepository.getByInst("relInst1");
		assertEquals(2, rels.size());
		// The row's link comes second; it is named after the sub-table and marked not main (0).
		BpmBusRelPo item = rels.get(1);
		assertEquals("items", item.getFormIdentify());
		assertEquals(Integer.valueOf(0), item.getIsMain());

		// An empty items list removes the row's link, while the main link stays.
		submit(inst, task, "table", null, new HashMap<String, Object>(), "{\"items\":[]}");
		assertNull(bpmBusRelRepository.getByBusKey(item.getBusinesskey(), null));
		assertEquals(1, bpmBusRelRepository.getByInst("relInst1").size());
	}

	@Test
	public void businessDataGivenAtStartIsStoredAndRelatedThenTaskDataMergesIntoIt() {
		BpmDefinePo def = new BpmDefinePo();
		def.setName("Leave");
		def.setDefKey("relStart");
		def.setDefXml(XML.replace("relLeave", "relStart"));
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(def);
		// Deployed through the domain object rather than written as a row, so the process can
		// actually be started.
		define.deploy();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("relStart");
		cmd.setCurUser("lisi");
		cmd.setSubject("Leave");
		// Business data given at start is stored and linked as the main record (isMain 1).
		cmd.setBusData("{\"days\":3}");
		BpmInstPo inst = (BpmInstPo) bpmProcInstService.startProcInst(cmd);
		List<BpmBusRelPo> rels = bpmBusRelRepository.getByInst(inst.getId());
		assertEquals(1, rels.size());
		assertEquals(Integer.valueOf(1), rels.get(0).getIsMain());

		// Task data holding only reason is submitted for the instance's first task.
		submit(inst, bpmTaskRepository.findByInstId(inst.getId()).get(0), "table", null, new HashMap<String, Object>(), "{\"reason\":\"ill\"}");
		JSONObject data = JSONObject.fromObject(boInstanceService.getDataObject("table", rels.get(0).getBusinesskey(), "leave", null).getData());
		// The stored record keeps days from the start and gains reason, so submitted fields merge
		// into it rather than replace it.
		assertEquals(3, data.getInt("days"));
		assertEquals("ill", data.getString("reason"));
	}

	@Test
	public void firstSubmitInInstanceModeSavesTheDataAndLinksIt() {
		BpmDefinePo def = new BpmDefinePo();
		def.setName("Leave");
		def.setDefKey("relInstLeave");
		// Only boSaveMode holds the quoted value "table", so this replace switches the save mode
		// to instance.
		def.setBpmnXml(XML.replace("relLeave", "relInstLeave").replace("\"table\"", "\"instance\""));
		bpmDefineDao.create(def);
		BpmInstPo inst = new BpmInstPo();
		inst.setId("relInst2");
		inst.setProcDefId(def.getDefId());
		bpmInstDao.create(inst);
		BpmTaskPo task = new BpmTaskPo();
		task.setId("relTask2");
		task.setProcInstId("relInst2");
		task.setProcDefId(def.getDefId());
		bpmTaskDao.create(task);

		// No business key is given, so the first submit has to save the data before it can link
		// it.
		submit(inst, task, "instance", null, new HashMap<String, Object>(), "{\"days\":2}");
		List<BpmBusRelPo> rels = bpmBusRelRepository.getByInst("relInst2");
		assertEquals(1, rels.size());
		// The saved data reads back exactly as submitted.
		assertEquals("{\"days\":2}", boInstanceService.getDataObject("instance", rels.get(0).getBusinesskey(), "leave", null).getData());
	}

	/**
	 * Builds a finish command carrying the mode, key, variables and data. It passes the task and
	 * the instance as transit variables under bpmTask_ and processInstance.
	 */
	private static void submit(BpmInstPo inst, BpmTaskPo task, String dataMode, String businessKey, Map<String, Object> vars,
			String busData) {
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setTaskId(task.getId());
		cmd.setInstId(inst.getId());
		cmd.setCurUser("lisi");
		cmd.setDataMode(dataMode);
		cmd.setBusinessKey(businessKey);
		cmd.setVariables(vars);
		cmd.setBusData(busData);
		cmd.addTransitVars("bpmTask_", task);
		cmd.addTransitVars("processInstance", inst);
		// AopType.PREV selects the step before the task is finished; only that step is published
		// here.
		AppUtil.publishEvent(new DoNextEvent(new DoNextModel(cmd, AopType.PREV)));
	}
}

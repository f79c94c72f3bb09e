/*
 * Checks what IBpmDefineReader parses out of stored BPMN XML. The stored helper writes a
 * definition row with its XML directly, without deploying, and each test reads nodes back by
 * definition id. The first test uses a classpath resource and walks from the start event through a
 * user task and a gateway to the end. The second builds XML inline, with subprocesses nested two
 * deep, node variables and process-level executor attributes.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.core.io.ClassPathResource;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.util.StreamUtils;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmDefineReaderTest {
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private IBpmDefineReader bpmDefineReader;

	/**
	 * Writes a definition row holding XML only; the reader parses what is stored, so no engine
	 * deployment is needed.
	 */
	private BpmDefinePo stored(String key, String bpmnXml) {
		BpmDefinePo po = new BpmDefinePo();
		po.setName("Leave");
		po.setDefKey(key);
		po.setBpmnXml(bpmnXml);
		bpmDefineDao.create(po);
		return po;
	}

	@Test
	public void readsNodesLinksConditionsAndAttributes() throws Exception {
		BpmDefinePo po = stored("readerLeave", StreamUtils.copyToString(new ClassPathResource("bpmn/readerLeave.bpmn.xml").getInputStream(), StandardCharsets.UTF_8));

		IBpmNodeDefine start = bpmDefineReader.getStartEvent(po.getDefId());
		assertEquals("start", start.getNodeId());
		// The start event's first outgoing node is the user task apply.
		IBpmNodeDefine apply = start.getOutgoingNodeList().get(0);
		assertEquals(NodeType.USERTASK, apply.getType());
		assertEquals("select", apply.getLocalProperties().getJumpType());
		// A user assignment plugin context is attached to apply.
		assertNotNull(apply.getPluginContext(UserAssignPluginContext.class));

		IBpmNodeDefine days = bpmDefineReader.getNode(po.getDefId(), "days");
		assertEquals(NodeType.EXCLUSIVEGATEWAY, days.getType());
		// The gateway days has two outgoing flows. Its condition map is keyed by target node, so
		// manager's condition reads days > 3.
		assertEquals(2, days.getOutgoingNodeList().size());
		assertEquals("days > 3", days.getConditionMap().get("manager"));
		// Both branches end at end, which gives it two incoming nodes.
		assertEquals(2, bpmDefineReader.getNode(po.getDefId(), "end").getIncomeNodeList().size());
		assertEquals("{title}-{startorName}",
				bpmDefineReader.getBpmProcDefine(po.getDefId()).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());
	}

	@Test
	public void nestedSubProcessNodesVariablesAndProcessAllowEmptyAreRead() throws Exception {
		// Template for a single attribute inside extensionElements; String.format fills in the
		// name and value.
		String attrs = "<extensionElements><bpm:attributes><bpm:attribute name=\"%s\" value=\"%s\"/></bpm:attributes></extensionElements>";
		// Flow: start → outer subprocess (which holds inner, which holds user task deep) → user
		// task after with variable days → end. The process sets allowExecutorEmpty true.
		BpmDefinePo po = stored("readerNested", "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"x\">"
				+ "<process id=\"readerNested\" name=\"Nested\"><extensionElements><bpm:attributes><bpm:attribute name=\"allowExecutorEmpty\" value=\"true\"/>"
				+ "<bpm:attribute name=\"skipExecutorEmpty\" value=\"false\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><subProcess id=\"outer\"><startEvent id=\"oStart\"/><subProcess id=\"inner\"><startEvent id=\"iStart\"/>"
				+ "<userTask id=\"deep\">" + String.format(attrs, "jumpType", "select") + "</userTask><endEvent id=\"iEnd\"/>"
				+ "<sequenceFlow id=\"i1\" sourceRef=\"iStart\" targetRef=\"deep\"/><sequenceFlow id=\"i2\" sourceRef=\"deep\" targetRef=\"iEnd\"/></subProcess>"
				+ "<endEvent id=\"oEnd\"/><sequenceFlow id=\"o1\" sourceRef=\"oStart\" targetRef=\"inner\"/><sequenceFlow id=\"o2\" sourceRef=\"inner\" targetRef=\"oEnd\"/></subProcess>"
				+ "<userTask id=\"after\"><extensionElements><bpm:variables><bpm:variable name=\"Days\" key=\"days\" type=\"int\"/></bpm:variables></extensionElements></userTask>"
				+ "<endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"outer\"/><sequenceFlow id=\"f2\" sourceRef=\"outer\" targetRef=\"after\"/>"
				+ "<sequenceFlow id=\"f3\" sourceRef=\"after\" targetRef=\"end\"/></process></definitions>");

		// deep sits two subprocesses down and is still found by id, with its own jumpType.
		assertEquals("select", bpmDefineReader.getNode(po.getDefId(), "deep").getLocalProperties().getJumpType());
		assertEquals("days", ((BpmProcExtendDefine) bpmDefineReader.getBpmProcDefine(po.getDefId()).getBpmProcExtendDefine()).getVarList("after").get(0).getKey());
		// deep sets no executor attribute of its own, so true here comes from the process-level
		// allowExecutorEmpty.
		assertTrue(BpmnXmlUtil.isAllowEmptyIdentity(po.getDefId(), "deep"));
	}
}

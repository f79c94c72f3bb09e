package com.lc.ibps.bpmn.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

	@Test
	public void readsNodesLinksConditionsAndAttributes() throws Exception {
		BpmDefinePo po = new BpmDefinePo();
		po.setName("Leave");
		po.setDefKey("readerLeave");
		po.setBpmnXml(StreamUtils.copyToString(new ClassPathResource("bpmn/readerLeave.bpmn.xml").getInputStream(), StandardCharsets.UTF_8));
		bpmDefineDao.create(po);

		IBpmNodeDefine start = bpmDefineReader.getStartEvent(po.getDefId());
		assertEquals("start", start.getNodeId());
		IBpmNodeDefine apply = start.getOutgoingNodeList().get(0);
		assertEquals(NodeType.USERTASK, apply.getType());
		assertEquals("select", apply.getLocalProperties().getJumpType());
		assertNotNull(apply.getPluginContext(UserAssignPluginContext.class));

		IBpmNodeDefine days = bpmDefineReader.getNode(po.getDefId(), "days");
		assertEquals(NodeType.EXCLUSIVEGATEWAY, days.getType());
		assertEquals(2, days.getOutgoingNodeList().size());
		assertEquals("days > 3", days.getConditionMap().get("manager"));
		assertEquals(2, bpmDefineReader.getNode(po.getDefId(), "end").getIncomeNodeList().size());
		assertEquals("{title}-{startorName}",
				bpmDefineReader.getBpmProcDefine(po.getDefId()).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());
	}
}

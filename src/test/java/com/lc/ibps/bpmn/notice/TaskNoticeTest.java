package com.lc.ibps.bpmn.notice;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.common.template.persistence.dao.TemplateDao;
import com.lc.ibps.common.template.persistence.entity.TemplatePo;
import com.lc.ibps.components.jms.impl.InMemoryJmsProducer;
import com.lc.ibps.components.jms.model.DefaultMsgVo;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class TaskNoticeTest {
	@Resource
	private TemplateDao templateDao;
	@Resource
	private InMemoryJmsProducer jmsProducer;
	@Resource
	private BpmProcInstService bpmProcInstService;

	@Test
	public void noticeIsRenderedFromTheDefaultTemplateAndSent() {
		TemplatePo template = new TemplatePo();
		template.setTemplateKey("noticeTestKey");
		template.setIsDefault("Y");
		template.setSubject("To do: ${taskSubject}");
		template.setHtml("<p>${taskSubject} waits for you</p>");
		template.setPlain("${taskSubject} waits for you");
		templateDao.create(template);

		NotifyTaskModel model = new NotifyTaskModel();
		model.addVars("taskSubject", "Leave of lisi").addVars("currentUser", "zhangsan");
		List<Map<String, String>> receivers = new ArrayList<Map<String, String>>();
		Map<String, String> receiver = new HashMap<String, String>();
		receiver.put("id", "lisi");
		receiver.put("type", "employee");
		receivers.add(receiver);
		int before = jmsProducer.getSent().size();
		NotifyUtil.notify("mail", "noticeTestKey", model, receivers);

		DefaultMsgVo sent = jmsProducer.getSent().get(before);
		assertEquals("To do: Leave of lisi", sent.getSubject());
		assertEquals("<p>Leave of lisi waits for you</p>", sent.getContent());
		assertEquals(Collections.singletonList("lisi"), sent.getReceiverIds());
	}

	@Test
	public void aCreatedTaskWithANotifyTypeSendsItsNoticeToTheCandidates() {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("noticeCreated");
		po.setName("noticeCreated");
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" targetNamespace=\"x\"><process id=\"noticeCreated\">"
				+ "<extensionElements><bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"Leave\"/></bpm:attributes></extensionElements><startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\"><extensionElements>"
				+ "<bpm:attributes><bpm:attribute name=\"notifyType\" value=\"mail,sms\"/></bpm:attributes><bpm:plugins><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\"lisi\"}]]]></userAssign></bpm:plugins>"
				+ "</extensionElements></userTask><endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		int before = jmsProducer.getSent().size();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("noticeCreated");
		cmd.setCurUser("admin");
		bpmProcInstService.startProcInst(cmd);

		List<DefaultMsgVo> sent = jmsProducer.getSent().subList(before, jmsProducer.getSent().size());
		assertEquals(2, sent.size());
		assertEquals("mail", sent.get(0).getMessageType());
		assertEquals("sms", sent.get(1).getMessageType());
		assertEquals("To do: Leave", sent.get(0).getSubject());
		assertEquals(Collections.singletonList("lisi"), sent.get(1).getReceiverIds());
	}
}

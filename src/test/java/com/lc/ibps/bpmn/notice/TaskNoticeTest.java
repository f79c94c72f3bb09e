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

import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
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
}

package com.lc.ibps.bpmn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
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

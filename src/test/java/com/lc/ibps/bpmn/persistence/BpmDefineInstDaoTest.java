package com.lc.ibps.bpmn.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmDefineInstDaoTest {
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmDefineQueryDao bpmDefineQueryDao;
	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmInstQueryDao bpmInstQueryDao;
	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;

	@Test
	public void definitionRoundTripsWithItsXmlRow() {
		BpmDefinePo po = new BpmDefinePo();
		po.setName("Leave");
		po.setDefKey("daoLeave");
		po.setVersion(1);
		po.setIsMain("Y");
		po.setDefXml("<designer/>");
		po.setBpmnXml("<definitions/>");
		bpmDefineDao.create(po);

		BpmDefinePo read = bpmDefineQueryDao.get(po.getDefId());
		assertEquals("daoLeave", read.getDefKey());
		assertEquals("<designer/>", read.getDefXml());
		assertEquals("<definitions/>", read.getBpmnXml());
		assertEquals(Integer.valueOf(2), Integer.valueOf(bpmDefineQueryDao.getMaxVersion("daoLeave") + 1));
	}

	@Test
	public void instanceIsCopiedToItsHistoryRow() {
		BpmInstPo inst = new BpmInstPo();
		inst.setSubject("Leave of lisi");
		inst.setProcDefKey("daoLeave");
		inst.setStatus("running");
		inst.setParentInstId("0");
		bpmInstDao.create(inst);
		assertNotNull(bpmInstQueryDao.get(inst.getId()));

		inst.setStatus("end");
		bpmInstDao.createHistory(inst);
		assertEquals("end", bpmInstHisQueryDao.get(inst.getId()).getStatus());
		assertEquals("Leave of lisi", bpmInstQueryDao.getHistoryById(inst.getId()).getSubject());
	}
}

package com.lc.ibps.bpmn.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmGuideDaoTest {
	@Resource
	private BpmGuideDao bpmGuideDao;
	@Resource
	private BpmGuideQueryDao bpmGuideQueryDao;

	@Test
	public void createGivesIdAndGetByDefIdReadsItBack() {
		BpmGuidePo po = new BpmGuidePo();
		po.setDefId("guideDef1");
		po.setContent("fill the form, then submit");
		bpmGuideDao.create(po);

		assertNotNull(po.getId());
		BpmGuidePo read = bpmGuideQueryDao.getByDefId("guideDef1");
		assertEquals(po.getId(), read.getId());
		assertEquals("fill the form, then submit", read.getContent());

		bpmGuideDao.delete(po.getId());
		assertNull(bpmGuideQueryDao.getByDefId("guideDef1"));
	}
}

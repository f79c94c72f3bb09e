/*
 * Stores a part-type agent with its definition and condition rows through the agent repository,
 * and checks that loadCascade brings them back with names filled in from related data. The second
 * test ties an agent to a definition key that has no row. It shows that loading and building still
 * succeed with null definition names, and that an unknown id loads as null.
 */
package com.lc.ibps.bpmn.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.bpmn.builder.BpmAgentBuilder;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmAgentTest {
	@Resource
	private BpmAgentRepository bpmAgentRepository;
	@Resource
	private BpmDefineDao bpmDefineDao;

	@Test
	public void agentIsSavedWithItsDefinitionsAndConditionsAndLoadedBack() {
		BpmDefinePo define = new BpmDefinePo();
		define.setName("Agent leave");
		define.setDefKey("agentLeave");
		define.setIsMain("Y");
		// This definition row supplies the name that loadCascade later attaches to the agent's
		// definition entry.
		bpmDefineDao.create(define);

		BpmAgentPo po = new BpmAgentPo();
		po.setAgentType(BpmAgentPo.AGENT_TYPE_PART);
		po.setDelegatorId("lisi");
		po.setAgenterId("wangwu");
		po.setIsEnabled(BpmAgentPo.ENABLED);
		po.setEffectiveTime(new Date());
		po.setExpiryTime(new Date(System.currentTimeMillis() + 86400000L));
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agentLeave");
		po.setBpmAgentDefPoList(Arrays.asList(def));
		BpmAgentConditionPo condition = new BpmAgentConditionPo();
		condition.setAgenterId("zhangsan");
		condition.setCondition("{\"days\":3}");
		po.setBpmAgentConditionPoList(Arrays.asList(condition));
		BpmAgent agent = bpmAgentRepository.newInstance(po);
		// saveCascade gives po its id and writes the child rows; every assertion below reads back
		// through that id.
		agent.saveCascade();

		BpmAgentPo read = bpmAgentRepository.loadCascade(po.getId());
		assertEquals("wangwu", read.getAgenterId());
		// The name comes from the definition row with key agentLeave; nothing set on the child
		// entry holds it.
		assertEquals("Agent leave", read.getBpmAgentDefPoList().get(0).getProcDefName());
		// The condition row is linked to its agent by the agent's id, set during the cascade save.
		assertEquals(po.getId(), read.getBpmAgentConditionPoList().get(0).getAgentId());
		assertEquals("zhangsan", read.getBpmAgentConditionPoList().get(0).getAgenterId());
	}

	@Test
	public void anAgentOfAGoneDefinitionLoadsAndBuildsAndAGoneAgentLoadsAsNull() {
		BpmAgentPo po = new BpmAgentPo();
		po.setAgentType(BpmAgentPo.AGENT_TYPE_PART);
		po.setDelegatorId("lisi");
		po.setAgenterId("wangwu");
		po.setIsEnabled(BpmAgentPo.ENABLED);
		// No definition row with key agentGone is created in this test.
		po.setProcDefKey("agentGone");
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agentGone");
		po.setBpmAgentDefPoList(Arrays.asList(def));
		bpmAgentRepository.newInstance(po).saveCascade();

		BpmAgentPo read = bpmAgentRepository.loadCascade(po.getId());
		assertNull(read.getBpmAgentDefPoList().get(0).getProcDefName());
		// build fills in display names: the agent's name resolves from its user id, while the
		// definition name stays null.
		BpmAgentBuilder.build(read);
		assertEquals("王五", read.getAgenterName());
		assertNull(read.getProcDefName());
		// An id with no row loads as null rather than throwing.
		assertNull(bpmAgentRepository.loadCascade("noSuchAgent"));
	}
}

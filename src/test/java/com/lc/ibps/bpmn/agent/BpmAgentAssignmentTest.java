/*
 * Checks which agents the task assignment finds for the users zhangsan and lisi. Each test stores
 * definition rows and agent rows through the Spring context, then calls BpmIdentityUtil. The
 * agents helper turns the resulting identity map into a sorted delegator=agent string, so every
 * expectation reads as text such as {lisi=wangwu}. Agent periods are set relative to the current
 * clock, so the tests work on whatever day they run.
 */
package com.lc.ibps.bpmn.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskServiceImpl;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;

/**
 * Agents as the assignment of a task finds them: BpmIdentityUtil asks BpmAgentValidator for the agents of
 * the task's users on the task's definition.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmAgentAssignmentTest {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), the unit for agent period offsets.
	 */
	private static final long DAY = 86400000L;
	@Resource
	private BpmAgentRepository bpmAgentRepository;
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	@Resource
	private BpmProcInstService bpmProcInstService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTaskServiceImpl bpmTaskService;
	@Resource
	private BpmTaskActionService bpmTaskActionService;

	@Test
	public void agentsOfEachTypeTakeTheirUsersTasksUntilDisabledOrDeleted() {
		// Both keys get main definition rows, so agents can be tied to them by key.
		define("agJobA");
		define("agJobB");
		// An all-type agent active from yesterday to tomorrow: every task of zhangsan goes to
		// wangwu.
		BpmAgentPo all = agent(BpmAgentPo.AGENT_TYPE_ALL, "zhangsan", "wangwu", -DAY, DAY);
		// A part-type agent for lisi; the definition list set below limits it to agJobA.
		BpmAgentPo part = agent(BpmAgentPo.AGENT_TYPE_PART, "lisi", "wangwu", -DAY, DAY);
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agJobA");
		part.setBpmAgentDefPoList(Arrays.asList(def));
		// A condition-type agent with no default agent. On agJobB, lisi's tasks go to the
		// condition row's agent zhangsan only when the variable days is above 3.
		BpmAgentPo cond = agent(BpmAgentPo.AGENT_TYPE_CONDITION, "lisi", null, -DAY, DAY);
		cond.setProcDefKey("agJobB");
		BpmAgentConditionPo condition = new BpmAgentConditionPo();
		condition.setAgenterId("zhangsan");
		condition.setCondition("[{\"key\":\"days\",\"op\":\">\",\"value\":\"3\"}]");
		cond.setBpmAgentConditionPoList(Arrays.asList(condition));
		// saveCascade stores each agent together with its definition and condition rows.
		for (BpmAgentPo po : Arrays.asList(all, part, cond)) {
			bpmAgentRepository.newInstance(po).saveCascade();
		}

		// On agJobA with days 5, lisi matches the part agent and zhangsan the all agent. The
		// condition agent is bound to agJobB and does not apply.
		assertEquals("{lisi=wangwu, zhangsan=wangwu}", agents("agJobA", 5));
		// On agJobB the part agent no longer matches. But 5 > 3 meets the condition, so lisi's
		// tasks go to zhangsan.
		assertEquals("{lisi=zhangsan, zhangsan=wangwu}", agents("agJobB", 5));
		// With days 1 the condition fails, and the condition agent has no default agent, so lisi
		// gets no entry at all.
		assertEquals("{zhangsan=wangwu}", agents("agJobB", 1));

		BpmAgent domain = bpmAgentRepository.newInstance();
		// Disabling the all agent drops zhangsan's entry, while lisi's part agent still applies.
		domain.setEnable(all.getId(), "disabled");
		assertEquals("{lisi=wangwu}", agents("agJobA", 5));
		// A cascade delete of all three agents removes every entry; the get below confirms the
		// condition agent's row is gone.
		domain.deleteByIdsCascade(new String[] { all.getId(), part.getId(), cond.getId() });
		assertEquals("{}", agents("agJobA", 5));
		assertNull(bpmAgentRepository.get(cond.getId()));
	}

	@Test
	public void anAgentWhosePeriodHasEndedOrNotBegunIsNotApplied() {
		define("agJobC");
		// Ended: active from three days ago until yesterday.
		BpmAgentPo ended = agent(BpmAgentPo.AGENT_TYPE_ALL, "lisi", "wangwu", -3 * DAY, -DAY);
		// Not begun: active from tomorrow for two days.
		BpmAgentPo coming = agent(BpmAgentPo.AGENT_TYPE_ALL, "lisi", "zhangsan", DAY, 3 * DAY);
		bpmAgentRepository.newInstance(ended).saveCascade();
		bpmAgentRepository.newInstance(coming).saveCascade();
		// Neither period covers the present moment, so lisi must have no agent; checking for the
		// key prefix covers both candidate agents.
		assertFalse(agents("agJobC", 5).contains("lisi="));
		bpmAgentRepository.newInstance().deleteByIdsCascade(new String[] { ended.getId(), coming.getId() });
	}

	@Test
	public void submittedExecutorsNeedAGroupTypeOnlyWhenTheyAreParties() {
		// Three executors for node t1: an employee, a party with a groupType and a party without
		// one.
		Map<String, List<BpmIdentity>> map = BpmIdentityUtil.getBpmIdentity("[{\"nodeId\":\"t1\",\"executors\":["
				+ "{\"id\":\"lisi\",\"name\":\"lisi\",\"type\":\"employee\"},{\"id\":\"org-fin\",\"name\":\"fin\",\"type\":\"party\",\"groupType\":\"org\"},"
				+ "{\"id\":\"grp-review\",\"name\":\"review\",\"type\":\"party\"}]}]");
		List<BpmIdentity> identities = map.get("t1");
		// The party without a groupType is dropped, leaving the employee and the org party in
		// submitted order.
		assertEquals(2, identities.size());
		assertEquals("lisi", identities.get(0).getId());
		assertEquals("org", identities.get(1).getGroupType());
	}

	private void define(String key) {
		BpmDefinePo define = new BpmDefinePo();
		define.setName(key);
		define.setDefKey(key);
		define.setIsMain("Y");
		bpmDefineDao.create(define);
	}

	/**
	 * Builds an enabled agent whose period runs from now+from to now+to milliseconds; from -DAY to
	 * DAY gives a two-day window centred on now.
	 */
	private static BpmAgentPo agent(String type, String delegator, String agenter, long from, long to) {
		BpmAgentPo po = new BpmAgentPo();
		po.setAgentType(type);
		po.setDelegatorId(delegator);
		po.setAgenterId(agenter);
		po.setIsEnabled(BpmAgentPo.ENABLED);
		po.setEffectiveTime(new Date(System.currentTimeMillis() + from));
		po.setExpiryTime(new Date(System.currentTimeMillis() + to));
		return po;
	}

	/** delegator=agent of zhangsan and lisi for a task of the definition, sorted by delegator. */
	private static String agents(String defKey, int days) {
		List<BpmIdentity> users = Arrays.<BpmIdentity>asList(DefaultBpmIdentity.getIdentityByUserId("zhangsan"),
				DefaultBpmIdentity.getIdentityByUserId("lisi"));
		// days is the only variable passed in, and it is the value that condition agents test.
		Map<String, List<BpmIdentity>> map = BpmIdentityUtil.buildAgentIdentityMap(users, defKey,
				Collections.<String, Object>singletonMap("days", days));
		StringBuilder sb = new StringBuilder("{");
		// A TreeSet sorts the delegators so the string does not depend on map order; only the
		// first agent in each list is shown.
		for (String delegator : new TreeSet<String>(map.keySet())) {
			// The separator is added once the builder holds more than the opening brace.
			sb.append(sb.length() > 1 ? ", " : "").append(delegator).append('=').append(map.get(delegator).get(0).getId());
		}
		return sb.append('}').toString();
	}
}

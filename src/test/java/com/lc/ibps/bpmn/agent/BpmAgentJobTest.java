package com.lc.ibps.bpmn.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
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
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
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
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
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
public class BpmAgentJobTest {
	private static final long DAY = 86400000L;
	@Resource
	private BpmAgentRepository bpmAgentRepository;
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmTaskDao bpmTaskDao;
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
		define("agJobA");
		define("agJobB");
		BpmAgentPo all = agent(BpmAgentPo.AGENT_TYPE_ALL, "zhangsan", "wangwu", -DAY, DAY);
		BpmAgentPo part = agent(BpmAgentPo.AGENT_TYPE_PART, "lisi", "wangwu", -DAY, DAY);
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agJobA");
		part.setBpmAgentDefPoList(Arrays.asList(def));
		BpmAgentPo cond = agent(BpmAgentPo.AGENT_TYPE_CONDITION, "lisi", null, -DAY, DAY);
		cond.setProcDefKey("agJobB");
		BpmAgentConditionPo condition = new BpmAgentConditionPo();
		condition.setAgenterId("zhangsan");
		condition.setCondition("[{\"key\":\"days\",\"op\":\">\",\"value\":\"3\"}]");
		cond.setBpmAgentConditionPoList(Arrays.asList(condition));
		for (BpmAgentPo po : Arrays.asList(all, part, cond)) {
			bpmAgentRepository.newInstance(po).saveCascade();
		}

		assertEquals("{lisi=wangwu, zhangsan=wangwu}", agents("agJobA", 5));
		assertEquals("{lisi=zhangsan, zhangsan=wangwu}", agents("agJobB", 5));
		assertEquals("{zhangsan=wangwu}", agents("agJobB", 1));

		BpmAgent domain = bpmAgentRepository.newInstance();
		domain.setEnable(all.getId(), "disabled");
		assertEquals("{lisi=wangwu}", agents("agJobA", 5));
		domain.deleteByIdsCascade(new String[] { all.getId(), part.getId(), cond.getId() });
		assertEquals("{}", agents("agJobA", 5));
		assertNull(bpmAgentRepository.get(cond.getId()));
	}

	@Test
	public void anAgentWhosePeriodHasEndedOrNotBegunIsNotApplied() {
		define("agJobC");
		BpmAgentPo ended = agent(BpmAgentPo.AGENT_TYPE_ALL, "lisi", "wangwu", -3 * DAY, -DAY);
		BpmAgentPo coming = agent(BpmAgentPo.AGENT_TYPE_ALL, "lisi", "zhangsan", DAY, 3 * DAY);
		bpmAgentRepository.newInstance(ended).saveCascade();
		bpmAgentRepository.newInstance(coming).saveCascade();
		assertFalse(agents("agJobC", 5).contains("lisi="));
		bpmAgentRepository.newInstance().deleteByIdsCascade(new String[] { ended.getId(), coming.getId() });
	}

	@Test
	public void theAgentIsRecordedAsTheChangeOfTheDelegatorsTask() {
		define("agJobD");
		BpmTaskPo task = new BpmTaskPo();
		task.setId("agTask1");
		task.setTaskId("agTask1");
		task.setName("Approve");
		task.setProcInstId("agInst1");
		bpmTaskDao.create(task);
		BpmAgentPo part = agent(BpmAgentPo.AGENT_TYPE_PART, "zhangsan", "lisi", -DAY, DAY);
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agJobD");
		part.setBpmAgentDefPoList(Arrays.asList(def));
		bpmAgentRepository.newInstance(part).saveCascade();

		List<BpmIdentity> users = Arrays.<BpmIdentity>asList(DefaultBpmIdentity.getIdentityByUserId("zhangsan"));
		BpmDelegateTask delegate = (BpmDelegateTask) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { BpmDelegateTask.class }, (proxy, method, args) -> "agTask1");
		bpmTaskChangeRepository.newInstance().assign(delegate, BpmIdentityUtil.buildAgentIdentityMap(users, "agJobD", null));
		assertEquals("[{oid=zhangsan, id=lisi, employee=employee}]", bpmTaskChangeRepository.findUserByTask("agTask1", "running").toString());
		assertEquals("Approve", bpmTaskChangeRepository.findByTask("agTask1", "running").get(0).getTaskName());
		bpmAgentRepository.newInstance().deleteByIdsCascade(new String[] { part.getId() });
	}

	@Test
	public void aPlainTaskOfAPrincipalReachesTheAgentAndItsChangeEndsWithIt() {
		BpmDefinePo po = new BpmDefinePo();
		po.setDefKey("agJobRun");
		po.setName("agJobRun");
		po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"agJobRun\">"
				+ "<extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
				+ "<startEvent id=\"start\"/><userTask id=\"t1\" name=\"One\"><extensionElements><bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\"lisi\"}]]]></userAssign></bpm:plugins></extensionElements></userTask>"
				+ "<endEvent id=\"end\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"t1\"/><sequenceFlow id=\"f2\" sourceRef=\"t1\" targetRef=\"end\"/></process></definitions>");
		BpmDefine define = AppUtil.getBean(BpmDefine.class);
		define.setData(po);
		define.deploy();
		BpmAgentPo part = agent(BpmAgentPo.AGENT_TYPE_PART, "lisi", "wangwu", -DAY, DAY);
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("agJobRun");
		part.setBpmAgentDefPoList(Arrays.asList(def));
		bpmAgentRepository.newInstance(part).saveCascade();
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey("agJobRun");
		cmd.setCurUser("admin");
		IBpmProcInst inst = bpmProcInstService.startProcInst(cmd);
		bpmAgentRepository.newInstance().deleteByIdsCascade(new String[] { part.getId() });

		String taskId = bpmTaskRepository.findByInstId(inst.getId()).get(0).getId();
		assertEquals("[{oid=lisi, id=wangwu, employee=employee}]", bpmTaskChangeRepository.findUserByTask(taskId, "running").toString());
		assertTrue(bpmTaskService.canAccessTask(taskId, "wangwu", Collections.<String>emptyList()));
		IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
		finish.setTaskId(taskId);
		finish.setInstId(inst.getId());
		finish.setActionName("agree");
		finish.setCurUser("wangwu");
		bpmTaskActionService.finishTask(finish);
		assertEquals("wangwu", bpmTaskChangeRepository.findByTask(taskId, "completed").get(0).getExecutor());
	}

	private void define(String key) {
		BpmDefinePo define = new BpmDefinePo();
		define.setName(key);
		define.setDefKey(key);
		define.setIsMain("Y");
		bpmDefineDao.create(define);
	}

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
		Map<String, List<BpmIdentity>> map = BpmIdentityUtil.buildAgentIdentityMap(users, defKey,
				Collections.<String, Object>singletonMap("days", days));
		StringBuilder sb = new StringBuilder("{");
		for (String delegator : new TreeSet<String>(map.keySet())) {
			sb.append(sb.length() > 1 ? ", " : "").append(delegator).append('=').append(map.get(delegator).get(0).getId());
		}
		return sb.append('}').toString();
	}
}

/*
 * Runs a whole definition lifecycle against the module's Spring context. It builds BPMN XML for
 * two serial user tasks, each assigned to one employee, and deploys it as an administrator. It
 * then starts an instance as a third user and completes each open task as its first assignee.
 * Finally it prints the history status and every approval record.
 */
package com.lc.ibps.bpmn.example;

import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

/**
 * Starts the module's Spring context and takes one definition through its life: deploys a leave
 * process whose two tasks name zhangsan and lisi, starts it as wangwu, completes each task as the
 * user its node names, and prints what happened.
 */
public class BpmnExample {

	/**
	 * Builds one userTask element whose userAssign plugin lists a single employee id. The id and
	 * name are pasted in unescaped, so they must not contain quotes, angle brackets or a CDATA
	 * end.
	 */
	private static String task(String id, String name, String user) {
		return "<userTask id=\"" + id + "\" name=\"" + name + "\"><extensionElements><bpm:plugins xmlns:bpm=\"http://www.bpmhome.cn/bpm\">"
				+ "<userAssign xmlns=\"http://www.bpmhome.cn/bpm/plugins/userAssign\"><![CDATA[[{\"type\":\"employee\",\"ids\":\"" + user
				+ "\"}]]]></userAssign></bpm:plugins></extensionElements></userTask>";
	}

	public static void main(String[] args) {
		// Every service, repository and domain object below is taken from this one context, so
		// they share its beans and CurrentContext.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("ibps-bpmn-context.xml");
		try {
			CurrentContext currentContext = context.getBean(CurrentContext.class);
			BpmTaskRepository tasks = context.getBean(BpmTaskRepository.class);
			BpmTaskAssignRepository assigns = context.getBean(BpmTaskAssignRepository.class);

			currentContext.setCurrentUserId("admin");
			BpmDefinePo po = new BpmDefinePo();
			po.setDefKey("leave");
			po.setName("Leave");
			// The XML has one start, the two user tasks in series and one end, linked by three
			// sequence flows. Its process-level extension holds a subjectRule attribute.
			po.setDefXml("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"x\"><process id=\"leave\">"
					+ "<extensionElements><bpm:attributes xmlns:bpm=\"http://www.bpmhome.cn/bpm\"><bpm:attribute name=\"subjectRule\" value=\"{title}\"/></bpm:attributes></extensionElements>"
					+ "<startEvent id=\"start\"/>" + task("manager", "Manager", "zhangsan") + task("finance", "Finance", "lisi") + "<endEvent id=\"end\"/>"
					+ "<sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"manager\"/><sequenceFlow id=\"f2\" sourceRef=\"manager\" targetRef=\"finance\"/>"
					+ "<sequenceFlow id=\"f3\" sourceRef=\"finance\" targetRef=\"end\"/></process></definitions>");
			BpmDefine define = context.getBean(BpmDefine.class);
			// setData must come before deploy, which works on the data loaded into the domain
			// object.
			define.setData(po);
			define.deploy();
			System.out.println("Deployed 'leave': start -> Manager (zhangsan) -> Finance (lisi) -> end");

			// The current user is switched before starting, and the command also names the same
			// user as curUser.
			currentContext.setCurrentUserId("wangwu");
			IbpsProcInstCmd start = new IbpsProcInstCmd();
			start.setFlowKey("leave");
			start.setBusinessKey("leave-1");
			start.setCurUser("wangwu");
			IBpmProcInst inst = context.getBean(BpmProcInstService.class).startProcInst(start);
			System.out.println("wangwu started '" + inst.getSubject() + "', status " + inst.getStatus());

			List<BpmTaskPo> open;
			// The loop ends only when the instance has no open task. Each pass finishes the first
			// task found, so with two serial tasks it runs twice.
			while (!(open = tasks.findByInstId(inst.getId())).isEmpty()) {
				BpmTaskPo task = open.get(0);
				// The executor of the task's first assignment becomes the current user, so the
				// task is finished as its assignee. Both lookups throw if no assignment exists.
				String user = assigns.getByTask(task.getId()).get(0).getExecutor();
				currentContext.setCurrentUserId(user);
				IbpsTaskFinishCmd finish = new IbpsTaskFinishCmd();
				// The command takes the engine task id from getTaskId, while the assignment lookup
				// used the record id from getId.
				finish.setTaskId(task.getTaskId());
				finish.setInstId(inst.getId());
				// recordApproval stores this action name as the approval record's status, and the
				// opinion alongside it.
				finish.setActionName("agree");
				finish.setApprovalOpinion("fine by " + user);
				finish.setCurUser(user);
				context.getBean(BpmTaskActionService.class).finishTask(finish);
				System.out.println("Task '" + task.getName() + "' for " + user + ": agreed");
			}

			// After the last task the instance is read through getHistoryById to print its final
			// status.
			System.out.println("Ended, history status " + context.getBean(BpmInstRepository.class).getHistoryById(inst.getId()).getStatus());
			for (BpmApprovePo a : context.getBean(BpmApproveRepository.class).queryHistorys(inst.getId())) {
				System.out.println("  " + a.getTaskKey() + " " + a.getAuditor() + " " + a.getStatus() + " \"" + a.getOpinion() + "\"");
			}
		} finally {
			// Closing in finally shuts the context even when a step throws. System.exit still runs
			// afterwards only if no exception escaped.
			context.close();
		}
		// The operation log is written by a pool of non-daemon threads, which would keep the JVM up.
		System.exit(0);
	}
}

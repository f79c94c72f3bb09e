/*
 * Contract for the process execution stack. It reads executions by instance and node, by task and
 * by parent execution, and also reads the identities that handled an execution and the nodes
 * reached after one.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.List;

/**
 * 流程执行堆栈 资源库接口。get and the single-row reads fill srcExecList.
 */
public interface BpmExecRepository extends IRepository<String, BpmExecPo, BpmExec> {

	/**
	 * 实例在节点上最近的执行，status为null时不限状态；没有则返回null。
	 */
	BpmExecPo getFirstByInstNodeStatus(String instId, String nodeId, Short status);

	/**
	 * 实例的初始执行（堆栈底部）。
	 */
	BpmExecPo getInit(String instId);

	/**
	 * 处理该执行的身份（执行人），没有则为空列表。
	 */
	List<BpmIdentity> findBpmIdentityById(String execId);

	/**
	 * 实例在节点上最近的执行（status为null时不限状态）的来源执行；没有则返回null。
	 */
	BpmExecPo getPrevProcExec(String instId, String nodeId, Short status);

	/**
	 * Single-row read by task ID. Per the file's note, it fills srcExecList like the other
	 * single-row reads.
	 */
	BpmExecPo getByTaskId(String taskId);

	/**
	 * 来源为该执行的执行。
	 */
	List<BpmExecPo> findByPId(String parentId);

	/**
	 * 实例在节点最近一次执行之后到达的节点ID，includeSelf时含该节点本身。
	 */
	List<String> findBehandNodeIds(String instId, String nodeId, boolean includeSelf);
}

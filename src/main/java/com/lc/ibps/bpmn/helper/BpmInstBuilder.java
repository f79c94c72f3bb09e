/*
 * Fills each process instance's current-node field with a comma-joined list of the names of its
 * tasks, loaded from the task repository by instance id, taking one name per distinct node id.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.api.form.sql.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BpmInstBuilder {

	public static void build(List<BpmInstPo> list) {
		if(BeanUtils.isEmpty(list)){
			return;
		}
		
		for(BpmInstPo po : list){
			build(po);
		}
	}
	
	public static void build(BpmInstPo po) {
		if(BeanUtils.isEmpty(po)){
			return;
		}
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(po.getId());
		
		if(BeanUtils.isEmpty(tasks)){
			return;
		}
		StringBuilder sb = new StringBuilder();
		Set<String> nodeIds = new HashSet<>();
		for(BpmTaskPo task : tasks){
			// Only the first task seen for a node id contributes a name. For example, tasks
			// (A,"X"), (A,"X2"), (B,"Y") give "X,Y".
			if(nodeIds.contains(task.getNodeId())){
				continue;
			}
			nodeIds.add(task.getNodeId());
			sb.append(task.getName()).append(",");
		}
		// The task list is non-empty, so at least one "name," was appended; this strips the
		// trailing comma.
		sb.setLength(sb.length() - 1);
		po.setCurNode(sb.toString());
	}
}

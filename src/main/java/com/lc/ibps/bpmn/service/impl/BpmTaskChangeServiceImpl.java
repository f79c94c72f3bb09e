/*
 * Reads a task's change records, filtered by task id and status, and returns them either as JSON
 * text or as a list of user maps, without changing any data.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.service.BpmTaskChangeService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmTaskChangeServiceImpl implements BpmTaskChangeService {
	
	@Resource
	private BpmTaskChangeRepository bpmTaskChangeRepository;
	
	/**
	 * Returns the change records as a JSON array text; when there are none, an empty list's text
	 * is returned instead of null.
	 */
	@Override
	public String findByTask(String taskId, String status) {
		List<BpmTaskChangePo> taskChanges = bpmTaskChangeRepository.findByTask(taskId, status);
		if(BeanUtils.isEmpty(taskChanges)) {
			return Collections.emptyList().toString();
		}
		return JsonUtil.getJSONString(taskChanges);
	}

	/**
	 * Unlike findByTask, this returns the repository's list as it is, with no JSON conversion and
	 * no special handling for an empty result.
	 */
	public List<Map<String, String>> findUserByTask(String taskId, String status) {
		return bpmTaskChangeRepository.findUserByTask(taskId, status);
	}

}

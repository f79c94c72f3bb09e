package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads engine execution ids; the list reads use sqlSessionTemplate directly because they return
 * plain id strings, not ActExecutionPo rows.
 */
@Repository
public class ActExecutionQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActExecutionPo> implements ActExecutionQueryDao {
	@Override
	public String getNamespace() {
		return ActExecutionPo.class.getName();
	}

	/**
	 * Ids of the executions called from this execution (their SUPER_EXEC_).
	 */
	@Override
	public List<String> getBySuperId(String superId) {
		return sqlSessionTemplate.selectList(getStatement("getBySuperId"), superId);
	}

	/**
	 * Ids of the child executions of this execution.
	 */
	@Override
	public List<String> getByParentId(String parentId) {
		return sqlSessionTemplate.selectList(getStatement("getByParentId"), parentId);
	}

	/**
	 * Ids of the executions whose process instance, or calling execution, is one of the given ids.
	 */
	@Override
	public List<String> getByInstList(List<String> instList) {
		// Matching either column also returns executions of called sub-processes.
		return sqlSessionTemplate.selectList(getStatement("getByInstList"), instList);
	}
}

/*
 * Saves one process operation log entry as a Runnable task. The record comes from the constructor
 * or setter, and run() gets the log repository from the application context, wraps the record in a
 * domain object and calls save(). An empty record makes run() return without logging or saving.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmOperLogRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre> 
 * 描述：流程日志记录类
 * </pre>
 */
public class BpmOperLogThread implements Runnable{	
	protected Logger logger = LoggerFactory.getLogger(getClass());
	
	protected BpmOperLogPo bpmOperLogPo;
			
	public BpmOperLogThread(){}
	
	public BpmOperLogThread(BpmOperLogPo bpmOperLogPo){
		this.bpmOperLogPo = bpmOperLogPo;		
	}

	public BpmOperLogPo getBpmOperLogPo() {
		return bpmOperLogPo;
	}

	public void setBpmOperLogPo(BpmOperLogPo bpmOperLogPo) {
		this.bpmOperLogPo = bpmOperLogPo;
	}

	@Override
	public void run() {
		if(BeanUtils.isEmpty(bpmOperLogPo)) {
			return;
		}
		logger.debug("流程操作日志记录：流程定义key：{},操作类型：{},操作人：{}", this.bpmOperLogPo.getProcDefKey(),this.bpmOperLogPo.getOperType(),this.bpmOperLogPo.getCreateBy());
		// The repository is looked up on each run, so the application context must be ready by the
		// time the task executes.
		BpmOperLogRepository bpmOperLogRepository = AppUtil.getBean(BpmOperLogRepository.class);
		BpmOperLog bpmOperLog = bpmOperLogRepository.newInstance(this.bpmOperLogPo);
		bpmOperLog.save();
	}
}

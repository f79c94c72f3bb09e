package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;

/**
 * 流程审批记录服务。
 */
public interface BpmApprovalService {

	/**
	 * 按值对象更新审批记录。
	 */
	void updateByVo(ApprovalVo approvalVo);
}

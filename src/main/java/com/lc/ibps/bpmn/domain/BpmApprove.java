/*
 * Domain object for process approval records. Most methods pass straight to BpmApproveDao for
 * archiving, deleting by one or many instances, and updating waiting status. updateByVo first
 * reads the record through the query DAO.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程审批信息 
 * <br>
 */
@Transactional
@Scope("prototype")
public class BpmApprove extends AbstractDomain<String, BpmApprovePo>{

	@Resource
	private BpmApproveDao bpmApproveDao;
	@Resource
	private BpmApproveQueryDao bpmApproveQueryDao;
	
	@Override
	protected void init() {
		setDao(bpmApproveDao);
	}
	
	public void archiveHistory(String status){
		bpmApproveDao.archiveHistory(status);
	}
	
	public void delByInstId(String instId){
		bpmApproveDao.delByInstId(instId);
	}
	
	public void delByInstList(List<String> instIds){
		bpmApproveDao.delByInstList(instIds);
	}
	
	public void updStatusByWait(String instId, String nodeId, String status, String userId){
		bpmApproveDao.updStatusByWait(instId, nodeId, status, userId);
	}
	
	public void updateByVo(ApprovalVo valVo){
		String instId = valVo.getInstId();
		// The record is matched by instance, node and task together. If none matches, nothing is
		// updated and no error is raised.
		BpmApprovePo po = bpmApproveQueryDao.getByInstNodeId(instId, valVo.getNodeId(), valVo.getTaskId());
		if(BeanUtils.isNotEmpty(po)){
			// The stored status becomes the key of the vo's node status.
			po.setStatus(valVo.getNodeStatus().getKey());
			bpmApproveDao.update(po);
		}
	}
}

/*
 * Records task reassignments with their target executor rows, revokes and completes them, and
 * deletes them by instance. saveCascade is the core step: it saves the main row, optionally clears
 * old executor rows, then inserts each executor row linked to the main id. The shift and unshift
 * methods persist first and then queue an operation log on a background thread. assign builds one
 * reassignment per owner from an identity map. The DAOs are fetched from the application context
 * in init rather than injected.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * Description： 任务改派表 业务实体定义
 * </pre>
 */
@Service
@Scope("prototype")
public class BpmTaskChange extends AbstractDomain<String, BpmTaskChangePo> {
	
    /**
     * These DAO fields stay null until init runs.
     */
    private BpmTaskChangeDao bpmTaskChangeDao = null;
    private BpmTaskChangeQueryDao bpmTaskChangeQueryDao = null;
    private BpmTaskQueryDao bpmTaskQueryDao = null;
	private BpmTaskChangeAssignDao bpmTaskChangeAssignDao = null;
	
    public BpmTaskChange() {
    }

	@Override
	protected void init() {
		this.bpmTaskChangeDao = AppUtil.getBean(BpmTaskChangeDao.class);
		this.bpmTaskChangeQueryDao = AppUtil.getBean(BpmTaskChangeQueryDao.class);
		this.bpmTaskQueryDao = AppUtil.getBean(BpmTaskQueryDao.class);
		this.bpmTaskChangeAssignDao = AppUtil.getBean(BpmTaskChangeAssignDao.class);
		setDao(this.bpmTaskChangeDao);
	}
	
	@Override
	protected void onSave() {
		// With a preset id, the new flag follows whether a row exists, so save inserts an unknown
		// id and updates a known one.
		if(BeanUtils.isNotEmpty(this.getId())) {
			this.setNewFlag(BeanUtils.isEmpty(this.bpmTaskChangeQueryDao.get(this.getId())));
		}
	}
	
	/**
	 * 转办
	 */
	@Deprecated
	public void shift() {
		// This variant reads the current user from the action command bound to the instance.
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(getData().getProcInstId());
		this.saveCascade();
		this.logOperation(BpmOperTypeEnum.SHFIT, actionCmd.getCurUser());
	}
	
	/**
	 * 转办
	 * @param userId
	 */
	public void shift(String userId) {
		// The change is saved before the log is built, so the log follows a successful save.
		this.saveCascade();
		this.logOperation(BpmOperTypeEnum.SHFIT, userId);
	}

	/**
	 * 撤回改派。
	 */
	@Deprecated
	public void unshift() {
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(getData().getProcInstId());
		this.update();
		this.logOperation(BpmOperTypeEnum.REVOKE, actionCmd.getCurUser());
	}
	
	/**
	 * 撤回改派。
	 */
	public void unshift(String userId) {
		// Only the main row is updated; executor rows stay as they are.
		this.update();
		this.logOperation(BpmOperTypeEnum.REVOKE, userId);
	}
	
	private void logOperation(BpmOperTypeEnum bpmOperTypeEnum, String userId) {
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		// The log is built from the task loaded by the change's task id.
		IBpmTask bpmTask = bpmTaskRepository.get(getData().getTaskId());
		BpmOperLogPo bpmOperLog = BpmOperLogBuilder.build(bpmTask, bpmOperTypeEnum, userId);
		ThreadUtil.execute(3, new BpmOperLogThread(bpmOperLog));
	}
	
	public void saveCascade() {
		this.save();
		// With the delete flag set, old executor rows are replaced instead of added to.
		if(getData().isDelBeforeSave()){
			this.bpmTaskChangeAssignDao.deleteByMainId(getId());
		}
		if(BeanUtils.isNotEmpty(getData().getBpmTaskChangeAssignPoList())){
			for(BpmTaskChangeAssignPo subObj:getData().getBpmTaskChangeAssignPoList()){
				// Each child row is linked to the id after save, so an id assigned during save is
				// used.
				subObj.setTaskChangeId(getId());
				this.bpmTaskChangeAssignDao.create(subObj);
			}
		}
	}

	public void deleteByIdsCascade(String[] ids) {
		// Executor rows of each id are deleted before the main rows.
		for(String id:ids){
			this.bpmTaskChangeAssignDao.deleteByMainId(id);
		}
		this.deleteByIds(ids);
	}
	
	public void assign(BpmDelegateTask task, Map<String,List<BpmIdentity>> identityMap){
		if(BeanUtils.isEmpty(identityMap)) return ;
		
		// The internal task is found by the engine task's id, and its fields are copied into every
		// change record.
		BpmTaskPo bpmTask = this.bpmTaskQueryDao.getByRelateTask(task.getId());
		
		for (Map.Entry<String, List<BpmIdentity>> entry : identityMap.entrySet()) {
			// Creates one change per map key; a map with two owners yields two records, each with
			// its own executor list.
			BpmTaskChangePo bpmTaskChangePo = new BpmTaskChangePo();
			bpmTaskChangePo.setOwnerId(entry.getKey());
			bpmTaskChangePo.setChangeType("assignee");
			bpmTaskChangePo.setStatus("running");
			bpmTaskChangePo.setTaskId(bpmTask.getId());
			bpmTaskChangePo.setTaskName(bpmTask.getName());
			bpmTaskChangePo.setTaskSubject(bpmTask.getSubject());
			bpmTaskChangePo.setNodeId(bpmTask.getNodeId());
			bpmTaskChangePo.setProcInstId(bpmTask.getProcInstId());
			bpmTaskChangePo.setCreateTime(new Date());
			bpmTaskChangePo.setComment("默认代理描述");
			List<BpmTaskChangeAssignPo> assignPoList = new ArrayList<BpmTaskChangeAssignPo>();
			List<BpmIdentity> bpmIdentities = entry.getValue();
			for (BpmIdentity bpmIdentity : bpmIdentities) {
				BpmTaskChangeAssignPo bpmTaskChangeAssignPo = new BpmTaskChangeAssignPo();
				bpmTaskChangeAssignPo.setType(bpmIdentity.getType());
				bpmTaskChangeAssignPo.setExecutor(bpmIdentity.getId());
				
				assignPoList.add(bpmTaskChangeAssignPo);
			}
			bpmTaskChangePo.setBpmTaskChangeAssignPoList(assignPoList);			
			// setData replaces this object's data on each pass, so after the loop it holds the
			// last owner's record.
			this.setData(bpmTaskChangePo);
			this.saveCascade();
		}
	}

	public void complete(BpmDelegateTask task){
		// Completes on behalf of the user in the current request context.
		complete(task, ContextUtil.getCurrentUserId());
	}
	
	public void complete(BpmDelegateTask task, String userId){
		if(BeanUtils.isEmpty(task)) return ;
		// Marks the changes of this engine task complete, with the user and the current time.
		this.bpmTaskChangeDao.complete(task.getId(), userId, new Date());
	}


	/**
	 * 删除任务实例相关改派数据
	 * @param instLists
	 */
	public void delByInst(List<String> instLists) {
		if(BeanUtils.isEmpty(instLists)){
			return;
		}
		// Loads the changes of the listed instances so each main row's executor rows can be
		// removed by its id.
		List<BpmTaskChangePo> bpmTaskChangePoList=bpmTaskChangeQueryDao.findByInst(instLists);
		if(BeanUtils.isEmpty(bpmTaskChangePoList)){
			return;
		}
		for(BpmTaskChangePo bpmTaskChangePo:bpmTaskChangePoList){
			// Executor rows go first, then the change row itself.
			this.bpmTaskChangeAssignDao.deleteByMainId(bpmTaskChangePo.getId());
			this.delete(bpmTaskChangePo.getId());
		}
	}
}

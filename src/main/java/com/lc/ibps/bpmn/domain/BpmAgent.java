/*
 * Domain object for process agents and their child definition and condition rows. init fetches the
 * four DAOs from the application context and makes BpmAgentDao the base DAO. saveCascade saves the
 * agent first and then writes children carrying its id. deleteByIdsCascade removes children before
 * the agents themselves.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * @Description：
 * 		流程代理领域对象
 */
@Service
@Scope("prototype")
public class BpmAgent extends AbstractDomain<String, BpmAgentPo>{
	private BpmAgentDao bpmAgentDao = null;
	private BpmAgentQueryDao bpmAgentQueryDao = null;
	
	private BpmAgentDefDao bpmAgentDefDao = null;
	private BpmAgentConditionDao bpmAgentConditionDao = null;
	@Override
	protected void init() {
		bpmAgentDao = AppUtil.getBean(BpmAgentDao.class);
		bpmAgentQueryDao = AppUtil.getBean(BpmAgentQueryDao.class);

		bpmAgentDefDao = AppUtil.getBean(BpmAgentDefDao.class);
		bpmAgentConditionDao = AppUtil.getBean(BpmAgentConditionDao.class);
		
		this.setDao(bpmAgentDao);
	}
	
	@Override
	protected void onSave() {
		// The new flag is set only when an id is present: it becomes true when no stored row has
		// that id. An empty id leaves the flag as it was.
		if(BeanUtils.isNotEmpty(this.getId())){
			this.setNewFlag(BeanUtils.isEmpty(bpmAgentQueryDao.get(this.getId())));
		}
	}
	
	public void saveCascade() {
		// Saving first ensures getId holds the agent id before it is copied into each child row.
		this.save();
		// Only when this flag is set are existing children deleted. Otherwise the listed rows are
		// added alongside those already stored.
		if (this.getData().isDelBeforeSave()) {
			bpmAgentDefDao.deleteByMainId(this.getId());
			bpmAgentConditionDao.deleteByMainId(this.getId());
		}
		if (BeanUtils.isNotEmpty(this.getData().getBpmAgentDefPoList())) {
			for (BpmAgentDefPo data : this.getData().getBpmAgentDefPoList()) {
				data.setAgentId(this.getId());
				bpmAgentDefDao.create(data);
			}
		}
		if (BeanUtils.isNotEmpty(this.getData().getBpmAgentConditionPoList())) {
			for (BpmAgentConditionPo data : this.getData().getBpmAgentConditionPoList()) {
				data.setAgentId(this.getId());
				bpmAgentConditionDao.create(data);
			}
		}
	}

	public void deleteByIdsCascade(String[] ids) {
		// ids must not be null. Child rows go first, then the agents.
		for (String id : ids) {
			bpmAgentDefDao.deleteByMainId(id);
			bpmAgentConditionDao.deleteByMainId(id);
		}
		this.deleteByIds(ids);
	}

	public void setEnable(String id, String isEnabled) {
		// id must name a stored agent, because a missing row gives null here and setIsEnabled
		// would then throw.
		BpmAgentPo data = bpmAgentQueryDao.get(id);
		data.setIsEnabled(isEnabled);
		this.setData(data);
		this.update();
	}
	
}

/*
 * Domain object for agent condition rows. init looks up the command and query DAOs from the
 * application context and uses the command DAO as the base DAO.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * @Description：
 * 		流程代理条件领域对象
 */
@Service
@Scope("prototype")
public class BpmAgentCondition extends AbstractDomain<String, BpmAgentConditionPo>{
	private BpmAgentConditionDao bpmAgentConditionDao = null;
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao = null;
	
	@Override
	protected void init() {
		bpmAgentConditionDao = AppUtil.getBean(BpmAgentConditionDao.class);
		bpmAgentConditionQueryDao = AppUtil.getBean(BpmAgentConditionQueryDao.class);

		this.setDao(bpmAgentConditionDao);
	}
	
	@Override
	protected void onSave() {
		// A preset id counts as new only when the query DAO finds no row for it. Without an id the
		// flag is not touched.
		if(BeanUtils.isNotEmpty(this.getId())){
			this.setNewFlag(BeanUtils.isEmpty(bpmAgentConditionQueryDao.get(this.getId())));
		}
	}
	
}

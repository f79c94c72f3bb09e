/*
 * Domain object for agent definition rows. init fetches its DAOs from the application context, and
 * onSave decides from the stored data whether a preset id is new.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * @Description：
 * 		流程代理定义领域对象
 */
@Service
@Scope("prototype")
public class BpmAgentDef extends AbstractDomain<String, BpmAgentDefPo>{
	private BpmAgentDefDao bpmAgentDefDao = null;
	private BpmAgentDefQueryDao bpmAgentDefQueryDao = null;
	
	@Override
	protected void init() {
		bpmAgentDefDao = AppUtil.getBean(BpmAgentDefDao.class);
		bpmAgentDefQueryDao = AppUtil.getBean(BpmAgentDefQueryDao.class);

		this.setDao(bpmAgentDefDao);
	}
	
	@Override
	protected void onSave() {
		// A preset id is marked new only when no stored row matches it. An empty id leaves the
		// flag unchanged.
		if(BeanUtils.isNotEmpty(this.getId())){
			this.setNewFlag(BeanUtils.isEmpty(bpmAgentDefQueryDao.get(this.getId())));
		}
	}
	
}

/*
 * Domain object for links between a process and business data. create fills a placeholder form
 * identify when none is given, and delByBusKey deletes by the business key and form identify held
 * in the current data.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelDao;
import com.lc.ibps.bpmn.persistence.dao.BpmBusRelQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程表单关联 
 * <br>
 */
@Transactional
@Scope("prototype")
public class BpmBusRel extends AbstractDomain<String, BpmBusRelPo>{

	@Resource
	private BpmBusRelDao bpmBusRelDao;
	@Resource
	private BpmBusRelQueryDao bpmBusRelQueryDao;
	
	
	@Override
	protected void init() {
		setDao(bpmBusRelDao);
	}
	
	@Override
	public void create() {
		BpmBusRelPo po = getData();
		if(StringUtil.isEmpty(po.getFormIdentify())){
			// An empty form identify is stored as "TABLE_UNCREATED", so rows never keep a blank
			// value.
			po.setFormIdentify("TABLE_UNCREATED");	
		}
		super.create();
	}
	
	public void delByBusKey(boolean delVar) {
		String businessKey = getData().getBusinesskey();
		String identify = getData().getFormIdentify();
		bpmBusRelDao.delByBusKey(businessKey, identify);
	}
	
}

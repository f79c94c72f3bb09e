/*
 * Domain object for a user's common phrases per action. updataTimes counts how often a phrase is
 * used and inserts it on first use. setDefault makes the current phrase the only default for its
 * action and creator. init takes the DAO from the application context and sets it as the base DAO.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentDao;
import com.lc.ibps.bpmn.persistence.dao.BpmCommonStatmentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程常用语句 
 * <br>
 */
@Service
@Scope("prototype")
public class BpmCommonStatment extends AbstractDomain<String, BpmCommonStatmentPo>{

	@Resource
	private BpmCommonStatmentDao bpmCommonStatmentDao;
	@Resource
	private BpmCommonStatmentQueryDao bpmCommonStatmentQueryDao;
	
	@Override
	protected void init() {
		bpmCommonStatmentDao = AppUtil.getBean(BpmCommonStatmentDao.class);
		setDao(bpmCommonStatmentDao);
	}
	
	public void updataTimes(String value,String createBy,String action){
		// Only the first match is used, so if several rows share this action, creator and value,
		// only that one is counted.
		List<BpmCommonStatmentPo> datas = bpmCommonStatmentQueryDao.findByParams(action, createBy, value, null);
		BpmCommonStatmentPo data = new BpmCommonStatmentPo();
		if(BeanUtils.isNotEmpty(datas)){
			data = datas.get(0);
		}
		// A matched row has an id and its count rises by one; otherwise a new row starts at 1 and
		// is not default. For example, the first use inserts times=1, and the next use updates it
		// to 2.
		if(BeanUtils.isNotEmpty(data.getId())){
			data.setTimes(data.getTimes() + 1);
			bpmCommonStatmentDao.update(data);
		}else{
			data.setValue(value);
			data.setCreateBy(createBy);
			data.setAction(action);
			data.setIsDefault("N");
			data.setTimes(1);
		    bpmCommonStatmentDao.create(data);
		}
	}
	
	public void cancelOtherDefault(String action,String createBy){
		bpmCommonStatmentDao.cancelOtherDefault(action,createBy);
	}
	
	
	public void setDefault(){
		BpmCommonStatmentPo po = getData();
		String action = po.getAction();
		String createBy = po.getCreateBy();
		// Clearing runs before update, so whatever the clear touches, this row is written last and
		// keeps "Y".
		cancelOtherDefault(action, createBy);
		po.setIsDefault("Y");
		update();
	}
}

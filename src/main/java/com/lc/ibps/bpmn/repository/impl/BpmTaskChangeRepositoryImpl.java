/*
 * Stores task change records and reads them together with their assignment rows, which are linked
 * by the change id as main id. loadCascade returns a change with its built assignment list
 * attached. findUserByTask flattens the assignments of a task's changes into one string map per
 * assignment.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.builder.BpmTaskChangeAssignBuilder;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmTaskChangeRepositoryImpl extends AbstractRepository<String, BpmTaskChangePo, BpmTaskChange> implements BpmTaskChangeRepository {
	@Resource	
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;
	@Resource
	private BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao;
	
	
	
	
    @Override
    public BpmTaskChange newInstance(){
		BpmTaskChangePo po=new BpmTaskChangePo();
		// The domain object is fetched as a bean, and a fresh empty PO becomes its data.
		BpmTaskChange bpmTaskChange=AppUtil.getBean(BpmTaskChange.class);
		bpmTaskChange.setData(po);
		return bpmTaskChange;
	}
    
    @Override
    public BpmTaskChange newInstance(BpmTaskChangePo  po){
    	// Same as the no-argument version, but wraps the caller's PO.
    	BpmTaskChange bpmTaskChange=AppUtil.getBean(BpmTaskChange.class);
		bpmTaskChange.setData(po);
		return bpmTaskChange;
	}
	
	@Override
	protected IQueryDao<String, BpmTaskChangePo> getQueryDao() {
		return bpmTaskChangeQueryDao;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public BpmTaskChangePo loadCascade(String id) {
		BpmTaskChangePo bpmTaskChangePo=null;
		if(StringUtil.isNotEmpty(id)){
			bpmTaskChangePo=bpmTaskChangeQueryDao.get(id);		
			if(bpmTaskChangePo==null){
				return null;
			}
			//构造明细列表。
			List<BpmTaskChangeAssignPo> bpmTaskChangeAssignList=bpmTaskChangeAssignQueryDao.findByMainId(id);			
			BpmTaskChangeAssignBuilder.build(bpmTaskChangeAssignList);			
			bpmTaskChangePo.setBpmTaskChangeAssignPoList(bpmTaskChangeAssignList);
		}
		return bpmTaskChangePo;
	}

  @Override
  public String getStatus(String taskId, String executor, String status) {
    // String.valueOf turns a null DAO result into the text "null" rather than returning null.
    return String.valueOf(bpmTaskChangeQueryDao.getStatus(taskId, executor, status));
  }

  @Override
  public List<Map<String, String>> findUserByTask(String taskId, String status) {
    List<Map<String, String>> list = new ArrayList<Map<String,String>>();
    // An empty task id gives an empty list. Otherwise each change record costs one
    // extra query for its assignees.
    if (StringUtil.isNotEmpty(taskId)) {
      List<BpmTaskChangePo> changeList = bpmTaskChangeQueryDao.findByTask(taskId, status);
      if (BeanUtils.isNotEmpty(changeList)) {
        for (BpmTaskChangePo change : changeList) {
          List<BpmTaskChangeAssignPo> assignList = bpmTaskChangeAssignQueryDao.findByMainId(change.getId());
          for (BpmTaskChangeAssignPo assign : assignList) {
            // Keys: "employee" holds the assignment's type, "oid" the change's owner id, and "id"
            // the executor.
            Map<String, String> map = new HashMap<String, String>();
            map.put("employee", assign.getType());
            map.put("oid", change.getOwnerId());
            map.put("id", assign.getExecutor());
            list.add(map);
          }
        }
      }
    }
    return list;
  }

@Override
public List<BpmTaskChangePo> findByTask(String taskId, String status) {
	// Plain delegation; unlike findUserByTask, no taskId check is made here.
	return bpmTaskChangeQueryDao.findByTask(taskId, status);
}

}

/*
 * Read-side data access for BpmDefinePo. The get method, and the two getBy lookups when isset is
 * true, attach the matching BpmDefineXmlPo, which they read from the XML query DAO under the
 * definition's own id. The other finders run named statements and return records as those
 * statements map them.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefinePo> implements BpmDefineQueryDao {
	@Resource
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;
	@Override
	public String getNamespace(){
		return BpmDefinePo.class.getName();
	}
	@Override
	public BpmDefinePo get(String id) {
		BpmDefinePo po = super.get(id);
		// The XML record is fetched only when BeanUtils reports the definition as non-empty.
		// Otherwise po is returned as found, with no second query.
		if(BeanUtils.isNotEmpty(po)){
			BpmDefineXmlPo bpmDefineXmlPo = bpmDefineXmlQueryDao.get(po.getId());
			po.setBpmDefineXmlPo(bpmDefineXmlPo);
		}
		return po;
	}

	@Override
	public BpmDefinePo getByDefKey(String defKey,boolean isset) {
		BpmDefinePo po = this.getByKey("getByKeyWithXml", defKey);
		// When isset is false, the record from getByKeyWithXml is returned without a separate XML
		// lookup. When it is true, the XML field is set from the XML query DAO, replacing whatever
		// the statement filled in.
		if(BeanUtils.isNotEmpty(po) && isset){
			BpmDefineXmlPo bpmDefineXmlPo = bpmDefineXmlQueryDao.get(po.getId());
			po.setBpmDefineXmlPo(bpmDefineXmlPo);
		}
		return po;
	}
	
	@Override
	public BpmDefinePo getByDefId(String defId,boolean isset) {
		BpmDefinePo po = this.getByKey("getByIdWithXml", defId);
		// Same pattern as getByDefKey, using the getByIdWithXml statement and a definition id.
		if(BeanUtils.isNotEmpty(po) && isset){
			BpmDefineXmlPo bpmDefineXmlPo = bpmDefineXmlQueryDao.get(po.getId());
			po.setBpmDefineXmlPo(bpmDefineXmlPo);
		}
		return po;
	}
	
	@Override
	public Integer getMaxVersion(String defKey) {
		// Returns the single value the getMaxVersion statement yields for defKey, through getOne,
		// as a boxed Integer.
		return this.getOne("getMaxVersion", defKey);
	}

	@Override
	public BpmDefinePo getByBpmnDefId(String bpmnDefinitionId) {
		return this.getByKey("getByBpmnDefId", bpmnDefinitionId);
	}

	@Override
	public List<BpmDefinePo> findByDefKey(String defKey) {
		return this.findByKey("findByDefKey",defKey);
	}

	@Override
	public List<BpmDefinePo> findByCreatorId(String creatorId) {
		return this.findByKey("findByCreatorId",creatorId);
	}

	@Override
	public List<BpmDefinePo> findHisByDefKey(String defKey) {
		return this.findByKey("findHisByDefKey",defKey);
	}

	@Override
	public BpmDefinePo getByBpmnDeployId(String bpmnDeployId) {
		return this.getByKey("getByBpmnDeployId", bpmnDeployId);
	}

	@Override
	public List<BpmDefinePo> findByMap(Map<String, Object> params) {
		// findByMap and queryDef both pass the caller's map unchanged to their named statements.
		return this.findByKey("findByMap",params);
	}

	@Override
	public List<BpmDefinePo> queryDef(Map<String, Object> params) {
		return this.findByKey("queryDef",params);
	}

}

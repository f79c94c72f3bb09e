/*
 * Write-side data access for BpmDefinePo that keeps each definition row and its companion
 * BpmDefineXmlPo row in step. Create, update, delete and deleteByIds run the inherited operation
 * first and then the same operation on the XML DAO under the same id. The remaining methods run
 * named update or delete statements with a definition id or a parameter map.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmDefineDaoImpl extends MyBatisDaoImpl<String, BpmDefinePo> implements BpmDefineDao {
	@Resource
	private BpmDefineXmlDao bpmDefineXmlDao;
	@Override
	public String getNamespace(){
		return BpmDefinePo.class.getName();
	}
	@Override
	public void create(BpmDefinePo po) {
		super.create(po);
		// The XML record takes the definition id only after super.create, so both rows share one
		// key. The PO must carry a non-null BpmDefineXmlPo here and in update.
		po.getBpmDefineXmlPo().setId(po.getId());
		bpmDefineXmlDao.create(po.getBpmDefineXmlPo());
	}

	@Override
	public void update(BpmDefinePo po) {
		super.update(po);
		po.getBpmDefineXmlPo().setId(po.getId());
		bpmDefineXmlDao.update(po.getBpmDefineXmlPo());
	}
	@Override
	public void delete(String id) {
		super.delete(id);
		// The XML row is deleted by the same id, since create gave both rows one key.
		this.bpmDefineXmlDao.delete(id);
	}

	@Override
	public void deleteByIds(String... ids) {
		super.deleteByIds(ids);
		bpmDefineXmlDao.deleteByIds(ids);
	}
	
	@Override
	public void updateToMain(String defId) {
		// Order matters: updateNotMainVersion runs before updateToMainVersion, both with the same
		// defId.
		this.updateByKey("updateNotMainVersion", defId);
		this.updateByKey("updateToMainVersion", defId);
		
	}
	@Override
	public void updateStatus(String defId, String status) {
		this.updateByKey("updateStatus", b().a("defId", defId).a("status", status).p());
		
	}
	@Override
	public void updateDefineType(String typeId, List<String> defIds) {
		// The whole id list is passed under the name list, together with the single typeId, in one
		// update call.
		this.updateByKey("updateDefineType", b().a("list", defIds).a("typeId", typeId).p());
	}

	@Override
	public void delActByteArrayByDefId(String defId) {
		this.deleteByKey("delActByteArrayByDefId", defId);
	}

	@Override
	public void delActDeployByDefId(String defId) {
		this.deleteByKey("delActDeployByDefId", defId);
	}

	@Override
	public void delActDefByDefId(String defId) {
		this.deleteByKey("delActDefByDefId", defId);
	}

}

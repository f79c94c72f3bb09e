/*
 * Keeps the form permission rows of a flow. It can copy every row of one flow key to another flow
 * key, remove all rows of a flow key, or read the permission text for one form, flow and node.
 * Reads go through the query DAO and writes through the write DAO. Each call runs in the
 * class-level transaction, so a copy that fails part way is rolled back as a whole.
 */
package com.lc.ibps.form.service;

import com.lc.ibps.api.form.service.IFormRightsService;
import com.lc.ibps.api.form.vo.BpmFormPermissionVo;
import com.lc.ibps.form.persistence.dao.FormRightsDao;
import com.lc.ibps.form.persistence.dao.FormRightsQueryDao;
import com.lc.ibps.form.persistence.entity.FormRightsPo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单权限，存于表单权限表。
 */
@Service
@Transactional
public class FormRightsService implements IFormRightsService {
	@Resource
	private FormRightsDao formRightsDao;
	@Resource
	private FormRightsQueryDao formRightsQueryDao;

	@Override
	public void copyPermissionByFlowKey(BpmFormPermissionVo vo) {
		for (FormRightsPo po : formRightsQueryDao.findByFlowKey(vo.getOldFlowKey())) {
			// Each row the query returned is reused as the new row. Its id is cleared so the copy
			// does not carry the source row's id, then it is moved to the new flow key.
			po.setId(null);
			po.setFlowKey(vo.getFlowKey());
			formRightsDao.create(po);
		}
	}

	@Override
	public void removeByFlowKey(String flowKey) {
		formRightsDao.deleteByFlowKey(flowKey);
	}

	@Override
	public String getPermission(String formKey, String flowKey, String nodeId) {
		FormRightsPo po = formRightsQueryDao.getByFormNode(formKey, flowKey, nodeId);
		// Null when no row matches the form, flow and node.
		return po == null ? null : po.getPermission();
	}
}

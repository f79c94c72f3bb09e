/*
 * Domain object for flows triggered from a node, each owning a list of trigger parameters.
 * saveCascade stores the current data and then replaces its parameters. deleteByIdsCascade removes
 * the parameters before deleting the flows. save(defId, nodes) combines the two to replace each
 * node's triggered flows, loading every new flow into this instance's data before saving it.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerParamDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 触发流程 领域对象
 */
@Service
@Scope("prototype")
public class BpmTrigerFlow extends AbstractDomain<String, BpmTrigerFlowPo> {
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao = null;
	private BpmTrigerParamDao bpmTrigerParamDao = null;

	@Override
	protected void init() {
		bpmTrigerFlowQueryDao = AppUtil.getBean(BpmTrigerFlowQueryDao.class);
		bpmTrigerParamDao = AppUtil.getBean(BpmTrigerParamDao.class);
		setDao(AppUtil.getBean(BpmTrigerFlowDao.class));
	}

	@Override
	protected void onSave() {
		// Copies come with a fresh id, so an id alone does not mean the row exists.
		if (BeanUtils.isNotEmpty(getId())) {
			// The new flag is true only when the query DAO finds no row for the id, so a copy that
			// carries an unsaved id is still inserted. When the id is empty, this method leaves
			// the flag untouched.
			setNewFlag(BeanUtils.isEmpty(bpmTrigerFlowQueryDao.get(getId())));
		}
	}

	/**
	 * Saves the flow, then replaces its parameters with those in the list.
	 */
	public void saveCascade() {
		save();
		// Parameters are deleted and recreated instead of matched, so the list held in the data
		// must be the complete new set. Each id is cleared before create, and the parameter is
		// pointed at this flow's id as it stands after save.
		bpmTrigerParamDao.deleteByMainId(getId());
		List<BpmTrigerParamPo> params = getData().getBpmTrigerParamPoList();
		if (BeanUtils.isNotEmpty(params)) {
			for (BpmTrigerParamPo param : params) {
				param.setId(null);
				param.setTrigerId(getId());
				bpmTrigerParamDao.create(param);
			}
		}
	}

	public void deleteByIdsCascade(String... ids) {
		for (String id : ids) {
			// Each flow's parameters are removed by main id first, and only then are the flow rows
			// deleted.
			bpmTrigerParamDao.deleteByMainId(id);
		}
		deleteByIds(ids);
	}

	/**
	 * 保存流程定义设置中各节点的触发流程：每个节点原有的触发流程被节点上的新设置替换。
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		for (BpmDefineNode node : nodes) {
			for (BpmTrigerFlowPo old : bpmTrigerFlowQueryDao.findByDefIdAndNodeId(defId, node.getId())) {
				deleteByIdsCascade(old.getId());
			}
			List<ITrigerFlow> flows = node.getTrigerFlows();
			if (BeanUtils.isEmpty(flows)) {
				continue;
			}
			for (ITrigerFlow flow : flows) {
				BpmTrigerFlowPo po = (BpmTrigerFlowPo) flow;
				// Clearing the id makes onSave skip its existence check. saveCascade then links
				// the parameters to whatever id getId returns after save.
				po.setId(null);
				po.setDefId(defId);
				po.setNodeId(node.getId());
				// The instance's data is replaced for each flow, so after the loops it holds the
				// last flow saved.
				setData(po);
				saveCascade();
			}
		}
	}
}

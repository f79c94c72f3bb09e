/*
 * Keeps each user's common statements per action, each with a use count and a Y/N default flag.
 * isExist finds a stored statement that matches the action, creator and value. Both updataTimes
 * and save(po) build on it: a match is updated and anything else is created. save(po) also calls
 * cancelOtherDefault before it stores a default. It refuses to clear the flag on an existing
 * record unless a default lookup returns rows.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmCommonStatmentServiceImpl implements BpmCommonStatmentService {
	@Resource
	private BpmCommonStatmentRepository bpmCommonStatmentRepository;

	@Override
	public void save(ActionCmd cmd) {
		String busData = cmd.getBusData();
		BpmCommonStatment bpmCommonStatment = null;
		if (BeanUtils.isEmpty(busData)) {
			return;
		} else {
			JSONObject vars = JSONObject.fromObject(busData);
			BpmCommonStatmentPo bpmCommonStatmentPo = JsonUtil.getDTO(vars.toString(), BpmCommonStatmentPo.class);
			// The command's business key becomes the statement id.
			bpmCommonStatmentPo.setId(cmd.getBusinessKey());
			bpmCommonStatment = bpmCommonStatmentRepository.newInstance(bpmCommonStatmentPo);
		}
		if (BeanUtils.isEmpty(bpmCommonStatment)) {
			return;
		}
		bpmCommonStatment.save();

	}

	@Override
	public List<BpmCommonStatmentPo> findByActionAndUser(String action, String createBy) {
		return bpmCommonStatmentRepository.findByParams(action, createBy, null, null);
	}

	@Override
	public BpmCommonStatmentPo findDefault(String action, String createBy) {
		// Same query as getDefault: the default flag is fixed to "Y", and the first match is
		// returned, or null when there is none.
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findByParams(action, createBy, null, "Y");
		if (BeanUtils.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public BpmCommonStatmentPo getDefault(String action, String createBy) {
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findByParams(action, createBy, null, "Y");
		if (BeanUtils.isNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@SuppressWarnings("null")
	@Override
	public BpmCommonStatmentPo isExist(BpmCommonStatmentPo bpmCommonStatmentPo) {
		// Without an action or a creator the input comes back unchanged, so in callers its own id
		// decides between create and update.
		if (BeanUtils.isEmpty(bpmCommonStatmentPo)) {
			return bpmCommonStatmentPo;
		}
		if (BeanUtils.isEmpty(bpmCommonStatmentPo.getAction())) {
			return bpmCommonStatmentPo;
		}
		if (BeanUtils.isEmpty(bpmCommonStatmentPo.getCreateBy())) {
			return bpmCommonStatmentPo;
		}
		// The value is part of the match, and the first matching row wins.
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findByParams(bpmCommonStatmentPo.getAction(), bpmCommonStatmentPo.getCreateBy(),
				bpmCommonStatmentPo.getValue(), null);
		if (BeanUtils.isNotEmpty(list)) {
			return list.get(0);
		}

		return bpmCommonStatmentPo;
	}

	@Override
	public void updataTimes(String text, String createBy, String action) {
		BpmCommonStatmentPo bpmCommonStatmentPo = new BpmCommonStatmentPo();
		bpmCommonStatmentPo.setAction(action);
		bpmCommonStatmentPo.setCreateBy(createBy);
		bpmCommonStatmentPo.setValue(text);
		BpmCommonStatmentPo po = isExist(bpmCommonStatmentPo);
		BpmCommonStatment statment = bpmCommonStatmentRepository.newInstance(po);
		// A stored match has an id, and its count goes up by one, so 4 becomes 5 before the
		// update; a new statement starts at 1 with its default flag set to "N".
		if (BeanUtils.isNotEmpty(po.getId())) {
			po.setTimes(po.getTimes() + 1);
			statment.update();
		} else {
			po.setIsDefault("N");
			po.setTimes(1);
			statment.create();
		}
	}

	@Override
	public String save(BpmCommonStatmentPo bpmCommonStatmentPo) {
		BpmCommonStatment statment;
		BpmCommonStatmentPo po = isExist(bpmCommonStatmentPo);
		// The caller's flag is copied onto the matched record, so an edit can change whether that
		// statement is the default.
		po.setIsDefault(bpmCommonStatmentPo.getIsDefault());
		statment = bpmCommonStatmentRepository.newInstance(po);
		if (BeanUtils.isEmpty(po.getId())) {
			if ("Y".equals(po.getIsDefault())) {
				statment.cancelOtherDefault(po.getAction(), po.getCreateBy());
			}
			statment.create();
			return "常用语保存成功";
		} else {
			if ("Y".equals(po.getIsDefault())) {
				statment.cancelOtherDefault(po.getAction(), po.getCreateBy());
			} else {
				// Clearing the default on an existing record needs this lookup, with the action,
				// the creator, the id and "Y", to return at least one row; otherwise the
				// RuntimeException stops the edit before the update.
				List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findCommonByActionIsDefaultId(po.getAction(), po.getCreateBy(), po.getId(), "Y");
				if (list == null || list.size() <= 0) {
					throw new RuntimeException("常用语默认值必须有一条，请先设置其他为默认值");
				}
			}
			statment.update();
			return "常用语编辑成功";
		}
	}

}

/*
 * Domain object for process authorization records, kept in step with two other stores. save writes
 * the record, registers its rights owners under the BPM_AUTH key, and then replaces the
 * per-definition rights parsed from rightsDef. deleteByIds removes all three in the reverse roles.
 * Each instance owns its own BpmAuthDef helper, created in init.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.api.common.rights.service.IRightsDefMgrService;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class BpmAuth extends AbstractDomain<String, BpmAuthPo> {
	@Resource
	private BpmAuthDao bpmAuthDao;
	@Resource
	private BpmAuthDefRepository bpmAuthDefRepository;
	@Resource
	private IRightsDefMgrService rightsDefMgrService;

	private BpmAuthDef bpmAuthDefDomain;

	@Override
	protected void init() {
		this.setDao(bpmAuthDao);
		this.bpmAuthDefDomain = this.bpmAuthDefRepository.newInstance();
	}

	@Override
	public void save() {
		//1.保存权限分配数据。
		super.save();

		//2.保存数据权限数据。
		BpmAuthPo po = this.getData();
		// getId is read after super.save, so owners are stored under the id the save used.
		this.rightsDefMgrService.save(RightsKey.BPM_AUTH.getKey(), this.getId(), po.getRightsOwner());

		//3.保存流程数据权限设置。
		String rightsDef = po.getRightsDef();
		String authId = this.getId();

		// An empty rightsDef leaves the existing per-definition rows untouched.
		if (!JsonUtil.isEmpty(rightsDef)) {
			JSONArray defList = JSONArray.fromObject(rightsDef);
			List<BpmAuthDefPo> defPos = new ArrayList<BpmAuthDefPo>();
			for (Object object : defList) {
				// Each array element must be a JSON object with defKey, defName and rights. With
				// net.sf.json, getString fails on a missing key.
				JSONObject json = (JSONObject) object;
				BpmAuthDefPo defPo = new BpmAuthDefPo();
				defPo.setDefKey(json.getString("defKey"));
				defPo.setDefName(json.getString("defName"));
				defPo.setRights(json.getString("rights"));
				defPos.add(defPo);
			}

			// This save deletes every existing definition row for authId before inserting these
			// rows.
			this.bpmAuthDefDomain.save(authId, defPos);
		}
	}

	@Override
	public void deleteByIds(String... ids) {
		//1.删除权限分配数据。
		super.deleteByIds(ids);
		//2.删除各流程定义权限数据。
		this.bpmAuthDefDomain.delByAuthIds(ids);
		//3.删除拥有者数据。
		this.rightsDefMgrService.delByIdType(RightsKey.BPM_AUTH.getKey(), ids);
	}
}

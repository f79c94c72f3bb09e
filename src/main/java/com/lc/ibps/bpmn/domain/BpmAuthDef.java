/*
 * Domain object for per-definition rights under an authorization. save replaces the whole set for
 * one auth id, and delByAuthIds clears the sets for several ids.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class BpmAuthDef extends AbstractDomain<String, BpmAuthDefPo> {
	@Resource
	private BpmAuthDefDao bpmAuthDefDao;


	@Override
	protected void init() {
		this.setDao(bpmAuthDefDao);
	}


	public void save(String authId, List<BpmAuthDefPo> defs) {
		// Delete-then-insert gives replace behavior. An empty defs list leaves the auth id with no
		// rows.
		this.bpmAuthDefDao.delByAuthId(authId);
		for (BpmAuthDefPo def : defs) {
			// Each row gets a fresh id, so any id already on the input is overwritten.
			def.setId(UniqueIdUtil.getId());
			def.setAuthId(authId);
			this.bpmAuthDefDao.create(def);
		}
	}


	public void delByAuthIds(String... ids) {
		for (String authId : ids) {
			this.bpmAuthDefDao.delByAuthId(authId);
		}

	}

}

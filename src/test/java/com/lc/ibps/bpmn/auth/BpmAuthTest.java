/*
 * Stores two definitions with one instance each, grants rights through two auths, and checks the
 * definition and instance lists that the repositories' user-aware queries return. One auth names
 * an employee and the other a group, so the expectations also show which users the group covers.
 * Deleting the employee auth at the end shows the lists shrink back to what the group auth alone
 * grants.
 */
package com.lc.ibps.bpmn.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

/**
 * Rights on definitions: an auth gives its owners (a user, a group) rights on some definitions; the
 * definition and instance lists a user sees follow them.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:ibps-bpmn-context.xml")
public class BpmAuthTest {
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmInstDao bpmInstDao;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;

	@Test
	public void usersSeeTheDefinitionsAndInstancesTheirAuthsGrant() {
		// Each definition gets one instance row, so the instance lists have something to filter.
		for (String key : new String[] { "authJobA", "authJobB" }) {
			BpmDefinePo def = new BpmDefinePo();
			def.setName(key);
			def.setDefKey(key);
			def.setIsMain("Y");
			bpmDefineDao.create(def);
			BpmInstPo inst = new BpmInstPo();
			inst.setProcDefId(def.getDefId());
			inst.setProcDefKey(key);
			bpmInstDao.create(inst);
		}
		// Granted to lisi directly: manage and instance rights on authJobA.
		BpmAuthPo lisi = auth("[{type:'employee',rightsId:'lisi'}]", "[{defKey:'authJobA',defName:'A',rights:'manage,instance'}]");
		// Granted to group grp-review: the manage right only, on authJobB.
		auth("[{type:'group',rightsId:'grp-review'}]", "[{defKey:'authJobB',defName:'B',rights:'manage'}]");

		// lisi also sees authJobB, which only the group auth grants. These expectations therefore
		// rest on lisi and wangwu being members of grp-review and zhangsan not being one.
		assertEquals("[authJobA, authJobB]", defs("lisi", false));
		assertEquals("[authJobB]", defs("wangwu", false));
		assertEquals("[]", defs("zhangsan", false));
		// With isAdmin true, rights are not consulted and every matching definition is listed.
		assertEquals("[authJobA, authJobB]", defs("zhangsan", true));
		// Only the instance right opens the instance lists; wangwu's manage right on authJobB
		// yields no instances.
		assertEquals("[authJobA]", insts("lisi"));
		assertEquals("[]", insts("wangwu"));
		// The first row, authJobA under the ascending sort, carries lisi's manage right as
		// managementDel Y.
		assertEquals("Y", bpmDefineRepository.query(filter("DEF_KEY_"), "lisi", false).get(0).getAuthorizeRight().getManagementDel());
		BpmAuthPo onB = bpmAuthRepository.findByDefKey("authJobB", true).get(0);
		assertEquals("grp-review", onB.getRightsOwnerList().get(0).getRightsId());

		// Removing lisi's own auth leaves only what the group grants.
		bpmAuthRepository.newInstance().deleteByIds(lisi.getId());
		assertEquals("[authJobB]", defs("lisi", false));
		assertEquals("[]", insts("lisi"));
		assertTrue(bpmAuthRepository.findByDefKey("authJobA", true).isEmpty());
	}

	private BpmAuthPo auth(String owners, String defs) {
		BpmAuthPo po = new BpmAuthPo();
		po.setName("auth of " + owners);
		po.setRightsOwner(owners);
		po.setRightsDef(defs);
		bpmAuthRepository.newInstance(po).save();
		return po;
	}

	/**
	 * The LIKE on authJob% keeps rows from other tests out. The ascending sort fixes list order,
	 * and so the compared strings.
	 */
	private static DefaultQueryFilter filter(String keyColumn) {
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilter(keyColumn, "authJob%", QueryOP.LIKE);
		filter.setFieldSortList(Arrays.asList(new FieldSort(keyColumn, "ASC")));
		return filter;
	}

	private String defs(String userId, boolean isAdmin) {
		List<String> keys = new ArrayList<String>();
		for (BpmDefinePo po : bpmDefineRepository.query(filter("DEF_KEY_"), userId, isAdmin)) {
			keys.add(po.getDefKey());
		}
		return keys.toString();
	}

	private String insts(String userId) {
		List<String> keys = new ArrayList<String>();
		for (BpmInstPo po : bpmInstRepository.query(filter("PROC_DEF_KEY_"), userId, false)) {
			keys.add(po.getProcDefKey());
		}
		return keys.toString();
	}
}

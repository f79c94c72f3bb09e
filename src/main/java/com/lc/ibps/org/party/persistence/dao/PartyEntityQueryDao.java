package com.lc.ibps.org.party.persistence.dao;

import java.util.List;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

/**
 * 参与者 查询接口
 */
public interface PartyEntityQueryDao extends IQueryDao<String, PartyEntityPo> {

	/**
	 * The parties the user of the account belongs to.
	 */
	List<PartyEntityPo> findByUserAccount(String account);

	/**
	 * The parties of the type that the user belongs to.
	 */
	List<PartyEntityPo> findByUserId(String userId, String partyType);
}

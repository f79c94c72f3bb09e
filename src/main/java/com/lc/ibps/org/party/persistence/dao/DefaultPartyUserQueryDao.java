package com.lc.ibps.org.party.persistence.dao;

import java.util.List;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

/**
 * 用户 查询接口
 */
public interface DefaultPartyUserQueryDao extends IQueryDao<String, DefaultPartyUserPo> {

	/**
	 * The members of a party; partyType null for a party of any type.
	 */
	List<DefaultPartyUserPo> findByParty(String partyId, String partyType);
}

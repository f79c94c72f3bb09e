package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;

import com.lc.ibps.api.base.model.PartyEntity;

/**
 * 参与者：a party of the organisation, by type ("employee" for a user, "org", "group", "position", "role").
 */
public class PartyEntityPo implements PartyEntity, Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 名称 */
	protected String name;
	/** 参与者类型 */
	protected String partyType;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	/**
	 * The party type.
	 */
	@Override
	public String getIdentityType() {
		// The identity type is the party type itself, so both getters always agree.
		return partyType;
	}
}

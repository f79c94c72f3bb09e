package com.lc.ibps.org.party.persistence.entity;

/**
 * 群组：a party of type "group", as the group service returns it in JSON.
 */
public class PartyGroupPo extends PartyEntityPo {
	/**
	 * Adds no fields or behaviour to PartyEntityPo; it differs only by class.
	 */
	private static final long serialVersionUID = 1L;
}

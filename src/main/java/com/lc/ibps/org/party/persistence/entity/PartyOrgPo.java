package com.lc.ibps.org.party.persistence.entity;

import java.util.List;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 组织：a party of type "org", as the org service returns it in JSON.
 */
public class PartyOrgPo extends PartyEntityPo {
	private static final long serialVersionUID = 1L;

	/**
	 * The orgs of a JSON array; empty when the text is not one.
	 */
	public static List<PartyOrgPo> fromJsonArrayString(String json) {
		// Each element is bound as PartyOrgPo, so callers get orgs rather than plain
		// PartyEntityPo.
		return JacksonUtil.getDTOList(json, PartyOrgPo.class);
	}
}

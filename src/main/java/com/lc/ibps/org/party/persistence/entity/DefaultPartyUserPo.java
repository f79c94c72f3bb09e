package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;

/**
 * 用户：a user of the organisation; its id is also its party id.
 */
public class DefaultPartyUserPo implements User, Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 账号 */
	protected String account;
	/** 姓名 */
	protected String fullname;
	/** 是否超级用户：Y/N */
	protected String isSuper = "N";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getUserId() {
		// Returns the record id itself, so the user id and the party id never differ.
		return id;
	}

	@Override
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(String isSuper) {
		this.isSuper = isSuper;
	}

	@Override
	public boolean isSuper() {
		// Only an exact "Y" counts; null, "y" or any other text gives false.
		return "Y".equals(isSuper);
	}

	/**
	 * The user of a JSON object; null when the text is not one.
	 */
	public static DefaultPartyUserPo fromJsonString2(String json) {
		// Text that is not a JSON object is turned away before parsing.
		if (!JacksonUtil.isJsonObject(json)) {
			return null;
		}
		return JsonUtil.getDTO(json, DefaultPartyUserPo.class);
	}

	/**
	 * The users of a JSON array; empty when the text is not one.
	 */
	public static List<DefaultPartyUserPo> fromJsonArrayString2(String json) {
		// There is no object or array check here; the list helper alone decides what odd text
		// gives.
		return JacksonUtil.getDTOList(json, DefaultPartyUserPo.class);
	}
}

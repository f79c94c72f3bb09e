package com.lc.ibps.bpmn.model;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.Objects;

/**
 * The identity of a user or a party. Two identities are equal when their id and type are, so
 * lists of identities can be checked and merged without duplicates.
 */
public class DefaultBpmIdentity implements BpmIdentity {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String groupType;

	public DefaultBpmIdentity() {
	}

	public DefaultBpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/** The "employee" identity of a user. */
	public static BpmIdentity getIdentityByUserId(String userId) {
		DefaultBpmIdentity identity = new DefaultBpmIdentity();
		identity.setId(userId);
		// Only id and type are set, and these are exactly what equals compares.
		identity.setType("employee");
		return identity;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BpmIdentity)) {
			return false;
		}
		BpmIdentity other = (BpmIdentity) obj;
		// Name and groupType are ignored. Any BpmIdentity can match, so equality with another
		// implementation holds both ways only if it compares the same way.
		return Objects.equals(id, other.getId()) && Objects.equals(type, other.getType());
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal identities collide in hash sets and
		// maps.
		return Objects.hash(id, type);
	}
}

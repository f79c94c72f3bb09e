package com.lc.ibps.api.base.model;

/**
 * A party of the organisation (user, org, group, ...), by id and identity type.
 */
public interface PartyEntity {

	String getId();

	String getIdentityType();
}

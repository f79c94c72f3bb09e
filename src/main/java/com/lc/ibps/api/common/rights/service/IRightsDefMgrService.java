package com.lc.ibps.api.common.rights.service;

/**
 * The rights owners of entities (who may use an entity: everyone, or users, orgs, groups, ...).
 */
public interface IRightsDefMgrService {

	/**
	 * Replaces the owners of the entity by those of rightsOwner, the JSON array RightsDefBuilder builds;
	 * an empty rightsOwner leaves the entity without owners.
	 */
	void save(String entityType, String entityId, String rightsOwner);

	/**
	 * Removes the owners of the entities.
	 */
	void delByIdType(String entityType, String... entityIds);
}

/*
 * Groups query conditions under one relation, AND by default; DefaultQueryFilter joins all of its
 * where clauses with this single relation.
 */
package com.lc.ibps.base.db.model;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryField;

/**
 * Conditions joined by one relation.
 */
public class DefaultFieldLogic {
	private FieldRelation relation;
	/**
	 * Starts empty and is returned as is, so adding to getWhereClauses() changes this object.
	 */
	private List<QueryField> whereClauses = new ArrayList<QueryField>();

	public DefaultFieldLogic() {
		this(FieldRelation.AND);
	}

	public DefaultFieldLogic(FieldRelation relation) {
		this.relation = relation;
	}

	public FieldRelation getRelation() {
		return relation;
	}

	public List<QueryField> getWhereClauses() {
		return whereClauses;
	}

	public void setWhereClauses(List<QueryField> whereClauses) {
		this.whereClauses = whereClauses;
	}
}

package com.lc.ibps.api.base.query;

/**
 * How the conditions of a query are joined.
 */
public enum FieldRelation {
	/**
	 * name() is written into the where clause, so these constant names must stay valid SQL.
	 */
	AND, OR
}

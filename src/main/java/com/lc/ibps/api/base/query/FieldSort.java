package com.lc.ibps.api.base.query;

/**
 * One sort of a query: a column and its direction (ASC or DESC).
 */
public class FieldSort {
	private final String field;
	/**
	 * Only "DESC", in any case, sorts descending; any other value, null included, gives ASC.
	 */
	private final String direction;

	public FieldSort(String field, String direction) {
		this.field = field;
		this.direction = direction;
	}

	public String getField() {
		return field;
	}

	public String getDirection() {
		return direction;
	}
}

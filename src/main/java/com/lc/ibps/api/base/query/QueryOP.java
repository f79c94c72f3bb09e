package com.lc.ibps.api.base.query;

/**
 * The comparison of a query condition, with its SQL operator.
 */
public enum QueryOP {
	/**
	 * op() is written into the where clause as is. IN and NOTIN expand the value into one bound
	 * parameter per item.
	 */
	EQUAL("="), NOT_EQUAL("<>"), GREAT(">"), GREAT_EQUAL(">="), LESS("<"), LESS_EQUAL("<="), LIKE("like"), IN("in"), NOTIN("not in");

	private final String op;

	QueryOP(String op) {
		this.op = op;
	}

	public String op() {
		return op;
	}
}

package com.lc.ibps.api.base.query;

/**
 * One condition of a query: a column, a value and the comparison.
 */
public class QueryField {
	/**
	 * field is both the SQL column text and a parameter name. For IN and NOTIN, value may be a
	 * collection or an array.
	 */
	private final String field;
	private final Object value;
	private final QueryOP op;

	public QueryField(String field, Object value, QueryOP op) {
		this.field = field;
		this.value = value;
		this.op = op;
	}

	public String getField() {
		return field;
	}

	public Object getValue() {
		return value;
	}

	public QueryOP getOp() {
		return op;
	}
}

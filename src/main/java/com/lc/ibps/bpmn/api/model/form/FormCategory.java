package com.lc.ibps.bpmn.api.model.form;

/**
 * How a form is shown: built in, loaded from a URL, or in a frame. The values are those the
 * definition XML and JSON carry.
 */
public enum FormCategory {
	INNER("inner"),
	URL_LOAD("urlLoad"),
	FRAME("frame");

	private final String value;

	FormCategory(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/** The category with this value, or null. */
	public static FormCategory get(String value) {
		for (FormCategory category : values()) {
			// Exact, case-sensitive match on the stored value; a null or unknown value gives null
			// rather than an exception.
			if (category.value.equals(value)) {
				return category;
			}
		}
		return null;
	}
}

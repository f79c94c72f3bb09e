package com.lc.ibps.base.framework.page;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of query results that carries the total count of the rows matched.
 */
public class PageList<E> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;
	private int totalCount;

	/**
	 * totalCount stays 0 here.
	 */
	public PageList() {
	}

	/**
	 * totalCount counts every row matched and can differ from size().
	 */
	public PageList(Collection<? extends E> c, int totalCount) {
		super(c);
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}

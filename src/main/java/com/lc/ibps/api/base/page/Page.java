package com.lc.ibps.api.base.page;

/**
 * A page of a query: its number (from 1) and size.
 */
public class Page {
	private int pageNo = 1;
	private int pageSize = 20;

	public Page() {
	}

	public Page(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Zero-based offset of the first row: page 3 of size 20 starts at 40.
	 */
	public int getStartIndex() {
		return (pageNo - 1) * pageSize;
	}
}

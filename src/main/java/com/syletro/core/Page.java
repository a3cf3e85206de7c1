/*
 * Carries paging data in both directions: the page number (1-based) and size describe a request,
 * while total and pages describe a result. Only the result side has setters, so it can be filled
 * in after a query.
 */
package com.syletro.core;

/**
 * 分页信息Bean
 */
public class Page {

	/**
	 * 页码, 从1开始
	 */
	private int pageNum;
	/**
	 * 每页数量
	 */
	private int pageSize;
	/**
	 * 总数
	 */
	private long total;
	/**
	 * 总页数
	 */
	private int pages;

	public Page(int pageNum, int pageSize) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	/**
	 * new Page(5, 2) with int literals picks the page-number constructor above; a long first
	 * argument such as 5L is needed to reach this one.
	 */
	public Page(long total, int pages) {
		this.total = total;
		this.pages = pages;
	}

	public Page(int pageNum, int pageSize, long total, int pages) {
		this(pageNum, pageSize);
		this.total = total;
		this.pages = pages;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}

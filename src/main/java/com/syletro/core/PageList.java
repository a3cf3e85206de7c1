/*
 * An ArrayList that also carries paging metadata in a Page object, so a page of results and its
 * position travel together. Constructors take a Page directly or build one from counts or a Spring
 * Pageable. When the given collection is a PageHelper page, they copy its paging fields instead.
 */
package com.syletro.core;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.data.domain.Pageable;

/**
 * 分页结果集Bean
 */
public class PageList<T> extends ArrayList<T> {

	private Page page;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * 
	 * @param initialCapacity       初始化长度
	 * @param page        分页信息
	 */
	public PageList(int initialCapacity, Page page) {
		super(initialCapacity);
		this.page = page;
	}

	/**
	 * 
	 * @param page        分页信息
	 */
	public PageList(Page page) {
		this.page = page;
	}

	/**
	 * 
	 * @param c     Collection
	 */
	public PageList(Collection<? extends T> c) {
		super(c);

		// Only a PageHelper page yields paging info here; for any other collection the page field
		// stays null.
		if (c instanceof com.github.pagehelper.Page<?> pageHelperPage) {
			Page page = new Page(pageHelperPage.getPageNum(), pageHelperPage.getPageSize());
			page.setTotal(pageHelperPage.getTotal());
			page.setPages(pageHelperPage.getPages());
			this.page = page;
		}

	}

	/**
	 * 
	 * @param c     Collection
	 * @param page        分页信息
	 */
	public PageList(Collection<? extends T> c, Page page) {
		super(c);

		this.page = page;
	}

	/**
	 * 
	 * @param c      Collection
	 * @param total         总数
	 * @param page        分页信息
	 */
	public PageList(Collection<? extends T> c, long total, int page) {
		super(c);

		this.page = new Page(total, page);
	}

	public PageList(Collection<? extends T> c, Pageable pageable, long total, int page) {
		super(c);
		// Spring Pageable counts pages from zero, so one is added: page index 0 becomes page
		// number 1.
		this.page = new Page(pageable.getPageNumber() + 1, pageable.getPageSize(), total, page);
	}

}

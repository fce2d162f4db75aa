package com.drasalor.lago.lfc.filter.operatorSupport;

/**
 * Which part of a filter result to return: the index of the first row and the number of rows.
 */
public class PagingConfig {

	private final int start;
	private final int limit;

	public PagingConfig(int start, int limit) {
		this.start = start;
		this.limit = limit;
	}

	public int getStart() {
		return this.start;
	}

	public int getLimit() {
		return this.limit;
	}
}

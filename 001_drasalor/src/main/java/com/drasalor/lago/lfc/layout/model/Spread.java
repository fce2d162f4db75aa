/*
 * Holds an inclusive range of page numbers and compares it by value.
 */
package com.drasalor.lago.lfc.layout.model;

/**
 * A spread of consecutive pages, from the first to the last page inclusive.
 */
public final class Spread {
	private final int firstPage;
	private final int lastPage;
	
	public Spread(int firstPage, int lastPage) {
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}
	
	public int getFirstPage() {
		return firstPage;
	}
	
	public int getLastPage() {
		return lastPage;
	}
	
	/**
	 * Both ends count: pages 3 to 4 give 2, and equal first and last pages give 1.
	 */
	public int size() {
		return lastPage - firstPage + 1;
	}

	/**
	 * Combines both ends in order, so spreads 1 to 2 and 2 to 1 hash differently, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + firstPage;
		result = prime * result + lastPage;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Spread other = (Spread) obj;
		if (firstPage != other.firstPage)
			return false;
		if (lastPage != other.lastPage)
			return false;
		return true;
	}
	
}

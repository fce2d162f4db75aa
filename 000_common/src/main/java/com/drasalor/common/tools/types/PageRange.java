package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The pages first to last; plain text form "first-last".
 */
public class PageRange implements Iterable<Integer> {
	private final int firstPage;
	private final int lastPage;

	public PageRange(int firstPage, int lastPage) {
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}

	public PageRange(PageRange other) {
		this(other.firstPage, other.lastPage);
	}

	public int getFirstPage() {
		return firstPage;
	}

	public int getLastPage() {
		return lastPage;
	}

	/** The page numbers from the first to the last page. */
	@Override
	public java.util.Iterator<Integer> iterator() {
		return java.util.stream.IntStream.rangeClosed(firstPage, lastPage).iterator();
	}

	/** True if the pages from-to lie within this range. */
	public boolean contains(int from, int to) {
		return from >= firstPage && to <= lastPage;
	}

	public String toStringPlain() {
		return firstPage + "-" + lastPage;
	}

	/** Reads toStringPlain's form; a single number is a one-page range. */
	public static PageRange valueOf(String text) {
		String t = text.trim();
		int pos = t.indexOf('-', 1);
		if (pos < 0) {
			int page = Integer.parseInt(t);
			return new PageRange(page, page);
		}
		return new PageRange(Integer.parseInt(t.substring(0, pos).trim()), Integer.parseInt(t.substring(pos + 1).trim()));
	}

	/** Sorted ranges with overlapping or adjacent ones merged. */
	public static List<PageRange> consolidate(List<PageRange> ranges) {
		List<PageRange> sorted = new ArrayList<>(ranges);
		sorted.sort(Comparator.comparingInt(PageRange::getFirstPage).thenComparingInt(PageRange::getLastPage));
		List<PageRange> result = new ArrayList<>();
		for (PageRange r : sorted) {
			PageRange last = result.isEmpty() ? null : result.get(result.size() - 1);
			if (last != null && r.firstPage <= last.lastPage + 1) {
				result.set(result.size() - 1, new PageRange(last.firstPage, Math.max(last.lastPage, r.lastPage)));
			} else {
				result.add(r);
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PageRange other && firstPage == other.firstPage && lastPage == other.lastPage;
	}

	@Override
	public int hashCode() {
		return 31 * firstPage + lastPage;
	}

	@Override
	public String toString() {
		return toStringPlain();
	}
}

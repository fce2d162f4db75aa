package com.drasalor.common.tools.imptools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A source of import records (lists of field values). Records may be sorted by key fields
 * (0-based field indexes) before they are read.
 */
public abstract class AbstractImportSource {

	private IntArray sortOrder;
	private int lineNumber;
	private String lastLine;

	public abstract void startRead() throws ComoException;

	public abstract void endRead() throws ComoException;

	/** the next record, or null at the end */
	public abstract List<String> readRecord() throws ComoException;

	public abstract int getLineCount();

	public abstract String getSourceName();

	/** the line number of the record read last */
	public int getLineNumber() {
		return lineNumber;
	}

	/** the text of the record read last */
	public String getLastLine() {
		return lastLine;
	}

	protected void setLastRecord(int lineNumber, String text) {
		this.lineNumber = lineNumber;
		this.lastLine = text;
	}

	public void setSortOrder(IntArray order) {
		this.sortOrder = order;
	}

	/** sorts the records (stably) by the fields of the sort order */
	protected <R> void sort(List<R> records, java.util.function.Function<R, List<String>> fields) {
		if (sortOrder == null || sortOrder.size() == 0) {
			return;
		}
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < sortOrder.size(); i++) {
			idx.add(sortOrder.get(i));
		}
		Comparator<R> cmp = (a, b) -> {
			List<String> fa = fields.apply(a);
			List<String> fb = fields.apply(b);
			for (int i : idx) {
				String va = i < fa.size() ? fa.get(i) : "";
				String vb = i < fb.size() ? fb.get(i) : "";
				int c = va.compareTo(vb);
				if (c != 0) {
					return c;
				}
			}
			return 0;
		};
		records.sort(cmp);
	}

	/** true if each record carries a free text after its columns */
	public boolean hasExtraContent() {
		return false;
	}
}

/*
 * Holds an ordered list of tab stops and serializes it as one nested struct per stop under a
 * single repeated tag. readContents appends the stops in stream order and writeContents emits them
 * in list order, so the order survives a round trip. Nothing here sorts the list. The copy
 * constructor and setSortedTable copy every stop, while getSortedTable returns the live list.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InTabStopTable  extends StructuredBinary {

	private static final int INTABSTOPTABLE_NONE = 100;
	private static final int INTABSTOPTABLE_TABSTOP = 101;

	private List<InTabStop> sortedTable;

	public InTabStopTable() {
		sortedTable = new ArrayList<>();
	}

	public InTabStopTable(InTabStopTable object) {
		
		sortedTable = new ArrayList<>();
		InTabStop tabStop;
		int count = object.sortedTable.size();
		for (int i = 0; i < count; ++i) {
			tabStop = new InTabStop(object.sortedTable.get(i));
			sortedTable.add(tabStop);
		}
	}

	@Override
	public boolean isEmpty() {
		return sortedTable.isEmpty();
	}

	public void clear() {
		sortedTable.clear();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(sortedTable);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		InTabStopTable other = (InTabStopTable) obj;
		return Objects.equals(sortedTable, other.sortedTable);
	}

	public void readContents() throws ComoException{
		Tag tag = new Tag();
		while (!eof) {
			readTag(tag);
			if (eof)
				continue;
			// Only tab stop tags are kept. Every other tag, including the none tag, is skipped.
			if (tag.tag == INTABSTOPTABLE_TABSTOP) {
				InTabStop tabStop = new InTabStop();
				readStructValue(tabStop);
				sortedTable.add(tabStop);
			} else {
				skipValue();
			}
		}
	}

	public void writeContents() throws ComoException{
		int count = sortedTable.size();
		for (int i = 0; i < count; ++i) {
			InTabStop tabStop = sortedTable.get(i);
			writeStructValue(INTABSTOPTABLE_TABSTOP, tabStop);
		}
	}

	public List<InTabStop> getSortedTable() {
		// The returned list is the internal one, so callers that change it change this table.
		return sortedTable;
	}

	public void setSortedTable(List<InTabStop> sortedTable) {
		// Building a fresh list of copied stops means later changes to the caller's list or its
		// stops do not reach this table.
		this.sortedTable = new ArrayList<>();
		int count = sortedTable.size();
		for (int i=0; i < count; ++i) {
			InTabStop tabStop = new InTabStop(sortedTable.get(i));
			this.sortedTable.add(tabStop);
		}
	}
}

/*
 * Serves a copy of the given records in list order, sorted by the configured sort order when
 * reading starts.
 */
package com.drasalor.common.tools.imptools;

import java.util.ArrayList;
import java.util.List;

/**
 * Import records held in a list.
 */
public class ListImportSource extends AbstractImportSource {

	private final List<List<String>> records;
	private final String name;
	private int index;

	public ListImportSource(List<List<String>> records, String name) {
		this.records = new ArrayList<>(records);
		this.name = name;
	}

	@Override
	public void startRead() {
		// Sorting happens here, so setSortOrder must be called before startRead; the copy leaves
		// the caller's list untouched.
		sort(records, r -> r);
		index = 0;
	}

	@Override
	public void endRead() {
		// Moves past the last record so that later readRecord calls return null.
		index = records.size();
	}

	@Override
	public List<String> readRecord() {
		if (index >= records.size()) {
			return null;
		}
		List<String> r = records.get(index++);
		// Line numbers count from 1 because index has already advanced; the record's text is its
		// fields joined with commas.
		setLastRecord(index, String.join(",", r));
		return r;
	}

	@Override
	public int getLineCount() {
		return records.size();
	}

	@Override
	public String getSourceName() {
		return name;
	}
}

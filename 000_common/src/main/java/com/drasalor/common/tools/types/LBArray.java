package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list of key/name pairs. Sort mode 1 orders by key, 2 by name, 3 by key then name; with a
 * sort mode set, adds keep the order.
 */
public class LBArray implements Cloneable {
	private record Entry(int key, String name) {
	}

	private List<Entry> entries = new ArrayList<>();
	private int sortMode;

	public void add(int key, String name) {
		entries.add(new Entry(key, name));
		if (sortMode != 0) {
			sort(sortMode);
		}
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
		if (sortMode != 0) {
			sort(sortMode);
		}
	}

	public void sort(int mode) {
		Comparator<Entry> byKey = Comparator.comparingInt(Entry::key);
		Comparator<Entry> byName = Comparator.comparing(Entry::name, Comparator.nullsFirst(Comparator.naturalOrder()));
		entries.sort(mode == 2 ? byName : mode == 3 ? byKey.thenComparing(byName) : byKey);
	}

	/** The index of the first entry with the key, or -1. */
	public int findKey(int key) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).key() == key) {
				return i;
			}
		}
		return -1;
	}

	/** The index of the first entry with the name, or -1. */
	public int findName(String name) {
		for (int i = 0; i < entries.size(); i++) {
			String n = entries.get(i).name();
			if (n == null ? name == null : n.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	public int getKey(int index) {
		return entries.get(index).key();
	}

	public String getName(int index) {
		return entries.get(index).name();
	}

	public void remove(int index) {
		entries.remove(index);
	}

	public int size() {
		return entries.size();
	}

	public void clear() {
		entries.clear();
	}

	@Override
	public LBArray clone() {
		try {
			LBArray copy = (LBArray) super.clone();
			copy.entries = new ArrayList<>(entries);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

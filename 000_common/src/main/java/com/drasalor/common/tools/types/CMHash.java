package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects hashed by their CMHash key; several objects may share a key (add), or only one
 * (addUni).
 */
public class CMHash<T extends CMHashable> implements Iterable<T> {
	private final Map<Integer, List<T>> map = new LinkedHashMap<>();
	private int size;

	/** The first object with the key, or null. */
	public T find(int key) {
		List<T> list = map.get(key);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public void add(T obj) {
		map.computeIfAbsent(obj.getCMHash(), k -> new ArrayList<>()).add(obj);
		size++;
	}

	/** Adds the object unless one with the same key is there; returns false then. */
	public boolean addUni(T obj) {
		if (find(obj.getCMHash()) != null) {
			return false;
		}
		add(obj);
		return true;
	}

	public void remove(T obj) {
		List<T> list = map.get(obj.getCMHash());
		if (list != null && list.remove(obj)) {
			size--;
			if (list.isEmpty()) {
				map.remove(obj.getCMHash());
			}
		}
	}

	public void removeKey(int key) {
		List<T> list = map.remove(key);
		if (list != null) {
			size -= list.size();
		}
	}

	/** All objects, in the order of their keys' first insertion. */
	public Iterator<T> getIterator() {
		List<T> all = new ArrayList<>(size);
		for (List<T> list : map.values()) {
			all.addAll(list);
		}
		return all.iterator();
	}

	@Override
	public Iterator<T> iterator() {
		return getIterator();
	}

	/** The objects with the key. */
	public Iterator<T> getKeyIterator(int key) {
		List<T> list = map.get(key);
		return list == null ? Collections.emptyIterator() : new ArrayList<>(list).iterator();
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		map.clear();
		size = 0;
	}

	/** Clears; the expected size is only a hint. */
	public void clear(int expectedSize) {
		clear();
	}

	/** Kept for callers that trim after filling; the map needs no trimming. */
	public void adaptSize() {
	}
}

/*
 * A cache bag whose payload is a mutable list; the list methods act on the held ArrayList in
 * place, so every holder of the cached bag sees the changes.
 */
package com.drasalor.common.tools.cache;

import java.util.ArrayList;

/**
 * A cache bag holding a list.
 */
public class ListCacheBag<T> extends CacheBag {
	private ArrayList<T> items = new ArrayList<>();

	public ListCacheBag(ID<?> id) {
		super(id);
	}

	public ArrayList<T> getItems() {
		return items;
	}

	/**
	 * The given list is held as is, not copied, so later changes through this bag or the caller
	 * reach the same list.
	 */
	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	public void add(T item) {
		items.add(item);
	}

	public boolean remove(Object item) {
		return items.remove(item);
	}

	public boolean contains(Object item) {
		return items.contains(item);
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	public T get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public void clearItems() {
		items.clear();
	}
}

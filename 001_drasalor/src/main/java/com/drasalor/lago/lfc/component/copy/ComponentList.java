/*
 * Holds components keyed by their full component key, with lookups by key and a list of distinct
 * base keys. A later add with the same key replaces the earlier component. The arrays follow
 * HashMap order, which is unspecified.
 */
package com.drasalor.lago.lfc.component.copy;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ComponentList {

	Map<KomKeyObj, Cmp> components;

	public ComponentList() {
		components = new HashMap<KomKeyObj, Cmp>();
	}

	public void add(Cmp component) {
		components.put(component.getCmpKey(), component);
	}

	/**
	 * Returns each base key once. For example, components (5,0), (5,3) and (8,0) give 5 and 8.
	 */
	public int[] getDistinctCmpKeys() {
		IntArray keys = new IntArray();
		for (KomKeyObj cmpKey : components.keySet()) {
			keys.addUni(cmpKey.getKomkeyi());
		}
		return keys.getArray();
	}

	/**
	 * Returns the map's live key view, so removing from it removes the components too.
	 */
	public Set<KomKeyObj> keySet() {
		return components.keySet();
	}

	public KomKeyObj[] keyArray() {
		return components.keySet().toArray(new KomKeyObj[components.size()]);
	}

	public Cmp[] componentArray() {
		return components.values().toArray(new Cmp[components.size()]);
	}

	public boolean contains(KomKeyObj cmpKey) {
		return components.containsKey(cmpKey);
	}

	public Cmp getComponent(KomKeyObj cmpKey) {
		return components.get(cmpKey);
	}

	public void clear() {
		components.clear();
	}

	public void remove(KomKeyObj cmpKey) {
		components.remove(cmpKey);
	}

	@Override
	public String toString() {
		return components.toString();
	}
}

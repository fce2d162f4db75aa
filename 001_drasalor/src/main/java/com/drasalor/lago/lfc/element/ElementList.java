/*
 * Collects element keys in insertion order, with a set for membership tests and a list of base
 * keys taken from getProkeyi, and caches array copies of both lists. Each add or addUni that
 * changes a list clears the matching caches, so the getters rebuild them on their next call.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ElementList {

	/**
	 * Holds each key once, even when allElementKeys holds duplicates added through add.
	 */
	private Set allElementKeysSet = new HashSet();

	private List allElementKeys = new ArrayList();

	private ProKeyObj[] allElementKeysArr = null;

	private List allElementBaseKeys = new ArrayList();

	private int[] allElementBaseKeysArr1 = null;

	private Integer[] allElementBaseKeysArr2 = null;

	public ElementList() {

	}

	public ElementList(final ProKeyObj[] proKeys) {
		for (int i = 0; i < proKeys.length; ++i)
			add(proKeys[i]);
	}

	public boolean isElement(final ProKeyObj proKey) {
		return allElementKeysSet.contains(proKey);
	}

	/**
	 * Built lazily and reused until the next add, so callers receive the same array instance.
	 */
	public ProKeyObj[] getElementKeys() {
		if (allElementKeysArr == null)
			allElementKeysArr = (ProKeyObj[]) allElementKeys.toArray(new ProKeyObj[allElementKeys.size()]);
		return allElementKeysArr;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List getElementBaseKeys() {
		return allElementBaseKeys;
	}

	/**
	 * Unboxes each Integer into a primitive array, which is rebuilt only after a base key was
	 * added.
	 */
	public int[] getElementBaseKeysArr1() {
		if (allElementBaseKeysArr1 == null) {
			final int size = allElementBaseKeys.size();
			allElementBaseKeysArr1 = new int[size];
			for (int i = 0; i < size; ++i)
				allElementBaseKeysArr1[i] = ((Integer) allElementBaseKeys.get(i)).intValue();
		}
		return allElementBaseKeysArr1;
	}

	public Integer[] getElementBaseKeysArr2() {
		if (allElementBaseKeysArr2 == null) {
			final int size = allElementBaseKeys.size();
			allElementBaseKeysArr2 = new Integer[size];
			for (int i = 0; i < size; ++i)
				allElementBaseKeysArr2[i] = (Integer) allElementBaseKeys.get(i);
		}
		return allElementBaseKeysArr2;
	}

	public int size() {
		return allElementKeys.size();
	}

	public boolean isEmpty() {
		return allElementKeys.isEmpty();
	}

	/**
	 * The index follows insertion order, and it counts duplicates added through add.
	 */
	public ProKeyObj get(final int index) {
		return (ProKeyObj) allElementKeys.get(index);
	}

	/**
	 * Adds Element always; its baseKey only on first occurrence.
	 */
	public void add(final ProKeyObj proKey) {
		// The cache is cleared before the branch because both branches append to allElementKeys. A
		// base key is recorded for each new distinct key, so two distinct keys with prokeyi 5 both
		// add 5, giving [5, 5].
		allElementKeysArr = null;
		if (isElement(proKey))
			allElementKeys.add(proKey);
		else {
			allElementKeys.add(proKey);
			final Integer baseArtKey = proKey.getProkeyi();
			allElementKeysSet.add(proKey);
			addElementBaseKey(baseArtKey);
		}
	}

	/**
	 * Adds Element and baseKey, if not present only.
	 */
	public void addUni(final ProKeyObj proKey) {
		// Unlike add, a key already present leaves every list unchanged and keeps the cached
		// array.
		if (!isElement(proKey)) {
			allElementKeysArr = null;
			allElementKeys.add(proKey);
			final Integer baseProKey = proKey.getProkeyi();
			allElementKeysSet.add(proKey);
			addElementBaseKey(baseProKey);
		}
	}

	public void addUni(final List proKeys) {
		for (int i = 0; i < proKeys.size(); ++i)
			addUni((ProKeyObj)proKeys.get(i));
	}

	/**
	 * Both base-key array caches are cleared because the list they copy has grown.
	 */
	private void addElementBaseKey(final Integer baseKey) {
		allElementBaseKeys.add(baseKey);
		allElementBaseKeysArr1 = null;
		allElementBaseKeysArr2 = null;
	}

}

package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Disjoint groups of int keys (e.g. equivalent variants); each key is in at most one group.
 */
public class CMKeyGroups {
	private final List<IntArray> groups = new ArrayList<>();

	/** Adds the keys as a new group; they leave the groups they were in. */
	public void createGroup(IntArray keys) {
		IntArray group = new IntArray(keys.size());
		group.addAllUni(keys.getArray());
		for (IntArray g : groups) {
			g.remove(group);
		}
		groups.removeIf(IntArray::isEmpty);
		groups.add(group);
	}

	/**
	 * Splits every group into its keys within and outside the given keys; keys in no group form a
	 * new group.
	 */
	public void addGroupAsSection(IntArray keys) {
		List<IntArray> result = new ArrayList<>();
		IntArray rest = new IntArray();
		rest.addAllUni(keys.getArray());
		for (IntArray g : groups) {
			IntArray inside = g.section(keys);
			IntArray outside = new IntArray();
			outside.addAll(g);
			outside.remove(inside);
			rest.remove(inside);
			if (!inside.isEmpty()) {
				result.add(inside);
			}
			if (!outside.isEmpty()) {
				result.add(outside);
			}
		}
		if (!rest.isEmpty()) {
			result.add(rest);
		}
		groups.clear();
		groups.addAll(result);
	}

	/** The groups two keys share in both a and b: every non empty intersection of their groups. */
	public static CMKeyGroups interSection(CMKeyGroups a, CMKeyGroups b) {
		CMKeyGroups result = new CMKeyGroups();
		for (IntArray ga : a.groups) {
			for (IntArray gb : b.groups) {
				IntArray s = ga.section(gb);
				if (!s.isEmpty()) {
					result.groups.add(s);
				}
			}
		}
		return result;
	}

	/** The group holding the key, or null. */
	public int[] getGroup(int key) {
		for (IntArray g : groups) {
			if (g.contains(key)) {
				return g.getArray();
			}
		}
		return null;
	}

	/** The first key of each group. */
	public IntArray getGroupKeys() {
		IntArray result = new IntArray(groups.size());
		for (IntArray g : groups) {
			result.add(g.get(0));
		}
		return result;
	}

	/** The keys of the group holding the key; empty if there is none. */
	public IntArray getGroupKeys(int key) {
		int[] group = getGroup(key);
		return IntArray.newInstance(group != null ? group : new int[0]);
	}

	public IntArray getAllKeys() {
		IntArray result = new IntArray();
		for (IntArray g : groups) {
			result.addAll(g);
		}
		return result;
	}

	public int[][] getGroups() {
		int[][] result = new int[groups.size()][];
		for (int i = 0; i < result.length; i++) {
			result[i] = groups.get(i).getArray();
		}
		return result;
	}

	/** True if no group holds more than one key. */
	public boolean isSingular() {
		for (IntArray g : groups) {
			if (g.size() > 1) {
				return false;
			}
		}
		return true;
	}

	/** The number of groups. */
	public int size() {
		return groups.size();
	}

	public boolean isEmpty() {
		return groups.isEmpty();
	}
}

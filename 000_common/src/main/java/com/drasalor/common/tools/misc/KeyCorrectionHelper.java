package com.drasalor.common.tools.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes keys unique per key string: entries (old key, group key, key string) are collected; an
 * equal key string must share one key, a different key string needs a key of its own. The key
 * string seen first for an old key keeps it; a key string that keeps no old key gets a new
 * (temporary, negative) key. Entries with empty key fields are left alone.
 */
public class KeyCorrectionHelper {

	/** One correction: entries of the old key (in the groups, null = all) take the new key. */
	public static class RekeyingInfo {
		private final int oldKey;
		private final int newKey;
		private final boolean newKeyFlag;
		private final String keyString;
		private final int[] groupKeys;

		RekeyingInfo(int oldKey, int newKey, boolean newKeyFlag, String keyString, int[] groupKeys) {
			this.oldKey = oldKey;
			this.newKey = newKey;
			this.newKeyFlag = newKeyFlag;
			this.keyString = keyString;
			this.groupKeys = groupKeys;
		}

		public int getOldKey() {
			return oldKey;
		}

		public int getNewKey() {
			return newKey;
		}

		/** True if the new key is a temporary key for which a real one must be found. */
		public boolean isNewKey() {
			return newKeyFlag;
		}

		public String getKeyString() {
			return keyString;
		}

		/** The group keys concerned, null for all groups of the old key. */
		public int[] getGroupKeys() {
			return groupKeys;
		}
	}

	private record Entry(int key, int groupKey, String keyString) {
	}

	private final List<Entry> entries = new ArrayList<>();

	public void addKeyData(int key, int groupKey, String keyString, boolean keyFieldEmpty) {
		if (!keyFieldEmpty) {
			entries.add(new Entry(key, groupKey, keyString));
		}
	}

	/** The corrections, those with the same new key one after another. */
	public List<RekeyingInfo> process() {
		Map<Integer, String> owner = new LinkedHashMap<>();
		Map<String, Integer> target = new LinkedHashMap<>();
		for (Entry e : entries) {
			owner.putIfAbsent(e.key(), e.keyString());
		}
		for (Map.Entry<Integer, String> o : owner.entrySet()) {
			target.merge(o.getValue(), o.getKey(), Math::min);
		}
		int tempKey = -1;
		Map<String, Boolean> isNew = new LinkedHashMap<>();
		for (Entry e : entries) {
			if (!target.containsKey(e.keyString())) {
				target.put(e.keyString(), tempKey--);
				isNew.put(e.keyString(), Boolean.TRUE);
			}
		}
		List<RekeyingInfo> result = new ArrayList<>();
		for (Map.Entry<String, Integer> t : target.entrySet()) {
			String keyString = t.getKey();
			int newKey = t.getValue();
			Map<Integer, Set<Integer>> groupsByOldKey = new LinkedHashMap<>();
			for (Entry e : entries) {
				if (e.keyString().equals(keyString) && e.key() != newKey) {
					groupsByOldKey.computeIfAbsent(e.key(), k -> new LinkedHashSet<>()).add(e.groupKey());
				}
			}
			for (Map.Entry<Integer, Set<Integer>> g : groupsByOldKey.entrySet()) {
				boolean allGroups = entries.stream().filter(e -> e.key() == g.getKey()).allMatch(e -> e.keyString().equals(keyString));
				int[] groups = allGroups ? null : g.getValue().stream().mapToInt(Integer::intValue).toArray();
				result.add(new RekeyingInfo(g.getKey(), newKey, isNew.containsKey(keyString), keyString, groups));
			}
		}
		return result;
	}
}

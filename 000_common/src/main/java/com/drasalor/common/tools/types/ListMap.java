package com.drasalor.common.tools.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Maps each key to a list of values, keys in insertion order. put and add append a value.
 */
public class ListMap<K, V> {

	/** The values of one key. */
	public class ListMapEntry extends ArrayList<V> {
		private static final long serialVersionUID = 1L;

		public List<V> getView() {
			return Collections.unmodifiableList(this);
		}
	}

	private final Map<K, ListMapEntry> map = new LinkedHashMap<>();

	private ListMapEntry entry(K key) {
		return map.computeIfAbsent(key, k -> new ListMapEntry());
	}

	/** Makes sure the key is there; returns its values. */
	public List<V> add(K key) {
		return entry(key);
	}

	/** Appends the value; returns the values of the key. */
	public List<V> add(K key, V value) {
		ListMapEntry values = entry(key);
		values.add(value);
		return values;
	}

	public void put(K key, V value) {
		add(key, value);
	}

	/** Adds the value unless the key holds it already. */
	public void addUni(K key, V value) {
		ListMapEntry values = entry(key);
		if (!values.contains(value)) {
			values.add(value);
		}
	}

	/** Appends the values; returns all values of the key. */
	public List<V> addAll(K key, Collection<? extends V> values) {
		ListMapEntry entry = entry(key);
		entry.addAll(values);
		return entry;
	}

	/** Adds all values of all keys of the other map. */
	public void addAll(ListMap<K, V> other) {
		for (Map.Entry<K, ListMap<K, V>.ListMapEntry> e : other.entrySet()) {
			addAll(e.getKey(), e.getValue());
		}
	}

	public void addAll(Map<K, ? extends Collection<V>> other) {
		for (Map.Entry<K, ? extends Collection<V>> e : other.entrySet()) {
			addAll(e.getKey(), e.getValue());
		}
	}

	public void putAll(K key, Collection<? extends V> values) {
		addAll(key, values);
	}

	/** The values of the key, an empty list for an absent key. */
	public List<V> get(Object key) {
		List<V> values = map.get(key);
		return values != null ? values : java.util.Collections.emptyList();
	}

	/** The values of the key; the function creates them for a new key. */
	public List<V> computeIfAbsent(K key, Function<? super K, ? extends Collection<V>> function) {
		ListMapEntry values = map.get(key);
		if (values == null) {
			values = new ListMapEntry();
			values.addAll(function.apply(key));
			map.put(key, values);
		}
		return values;
	}

	/** The first key holding the value, or null. */
	public K getKey(V value) {
		for (Map.Entry<K, ListMapEntry> e : map.entrySet()) {
			if (e.getValue().contains(value)) {
				return e.getKey();
			}
		}
		return null;
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean contains(K key, V value) {
		ListMapEntry values = map.get(key);
		return values != null && values.contains(value);
	}

	/** The first value that matches, or null. */
	public V get(java.util.function.Predicate<? super V> filter) {
		for (ListMapEntry values : map.values()) {
			for (V v : values) {
				if (filter.test(v)) {
					return v;
				}
			}
		}
		return null;
	}

	/** True if any value matches. */
	public boolean contains(java.util.function.Predicate<? super V> filter) {
		for (ListMapEntry values : map.values()) {
			for (V v : values) {
				if (filter.test(v)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsValue(V value) {
		return getKey(value) != null;
	}

	/** Removes the key; returns its values or null. */
	public List<V> remove(Object key) {
		return map.remove(key);
	}

	/** Removes the value from the key; a key left without values is removed. */
	public boolean remove(K key, V value) {
		ListMapEntry values = map.get(key);
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			map.remove(key);
		}
		return true;
	}

	/** Removes the value from every key; keys left without values are removed. Returns the keys that held it. */
	public List<K> removeValue(V value) {
		List<K> keys = new ArrayList<>();
		map.forEach((key, values) -> {
			if (values.removeIf(v -> v == null ? value == null : v.equals(value))) {
				keys.add(key);
			}
		});
		map.values().removeIf(List::isEmpty);
		return keys;
	}

	/** Removes the given keys. */
	public void removeAll(Collection<?> keys) {
		map.keySet().removeAll(keys);
	}

	/** Keeps only the given keys. */
	public void retainAll(Collection<?> keys) {
		map.keySet().retainAll(keys);
	}

	public void sort(K key, Comparator<? super V> comparator) {
		ListMapEntry values = map.get(key);
		if (values != null) {
			values.sort(comparator);
		}
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public Set<Map.Entry<K, ListMapEntry>> entrySet() {
		return map.entrySet();
	}

	/** All values of all keys. */
	public List<V> values() {
		List<V> result = new ArrayList<>();
		map.values().forEach(result::addAll);
		return result;
	}

	/** The distinct values of all keys. */
	public Set<V> valueSet() {
		return new LinkedHashSet<>(values());
	}

	/** Calls the action for every key and each of its values. */
	public void forEach(BiConsumer<? super K, ? super V> action) {
		for (Map.Entry<K, ListMapEntry> e : map.entrySet()) {
			for (V value : new ArrayList<>(e.getValue())) {
				action.accept(e.getKey(), value);
			}
		}
	}

	/** The number of keys. */
	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}

	@Override
	public String toString() {
		return map.toString();
	}
}

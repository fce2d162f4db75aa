package com.drasalor.lago.lfc.copy;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map of {@link S} (source type) objects to {@link T} (target type) objects.
 * The map ensures that each {@link T} key in the map is associated to exactly one {@link S} value. Key and value sets
 * may also be obtained as arrays. Additionally, the map ensures that each S value in the map is associated to at least
 * one T key. A bidirectional access is enabled.
 */
public final class BidirectionalMap2<S, T> implements IBidirectionalMap {

	private final Class<S> S_class;
	private final Class<T> T_class;

	/**
	 * Key to value is the primary mapping: size, get and containsKey read only this map.
	 */
	private final Map<T, S> targetMap;
	/**
	 * Reverse index from each value to the keys that map to it, kept in step with targetMap by put
	 * and remove.
	 */
	private final Map<S, List<T>> sourceMap;
	/**
	 * Keys in insertion order. A key put again moves to the end, because put removes it first.
	 */
	private final List<T> targetKeys;

	/**
	 * Allocate a new bidirectional map of {@link S} to {@link T}.
	 * 
	 * @param S_class class of S
	 * @param T_class class of T
	 */
	public BidirectionalMap2(final Class<S> S_class, final Class<T> T_class) {
		this.S_class = S_class;
		this.T_class = T_class;
		this.targetMap = new HashMap<>();
		this.sourceMap = new HashMap<>();
		this.targetKeys = new ArrayList<>();
	}

	@Override
	public Set<T> keySet() {
		return targetMap.keySet();
	}

	@Override
	public Set<T> keySet(final IKeyFilter filter) {
		final Set<T> keys = new HashSet<>();
		// A null filter selects every key.
		for (int i = 0; i < targetKeys.size(); i++) {
			final T key = targetKeys.get(i);
			if (filter == null || filter.matches(key)) {
				keys.add(key);
			}
		}
		return keys;
	}

	@Override
	public T[] keyArray() {
		return createArray(targetKeys, this.T_class);
	}

	@Override
	@Deprecated
	public T[] keyArray(final Class contentType) {
		return (T[]) createArray(this.targetKeys, contentType);
	}

	@Override
	public List<T> keyList() {
		// Returns the internal list itself, so changing it bypasses targetMap and sourceMap.
		return targetKeys;
	}

	@Override
	public T getKey(final int index) {
		return targetKeys.get(index);
	}

	@Override
	public Set<S> valueSet() {
		return sourceMap.keySet();
	}

	/**
	 * Puts key -> value into this map. The previous value for key is removed.
	 * 
	 * @param keyParam {@link T} object to which {@code valueParam} is to be mapped
	 * @param valueParam {@link S} object which is to be mapped to {@code keyParam}
	 * @return Previous value for {@code keyParam}, or {@code null} if {@code keyParam} was not yet set
	 */
	@Override
	public S put(final Object keyParam, final Object valueParam) {

		final T key = (T) keyParam;
		final S value = (S) valueParam;

		// Removing first keeps the key from appearing twice in targetKeys or in two value lists
		// when it is re-put with another value.
		final S oldValue = remove(key); // removes all involved elements

		targetKeys.add(key);
		targetMap.put(key, value);
		// This local list is the value's own key list and hides the field of the same name.
		List<T> targetKeys = sourceMap.get(value);
		if (targetKeys == null) {
			targetKeys = new ArrayList<>();
			sourceMap.put(value, targetKeys);
		}
		targetKeys.add(key);
		return oldValue;
	}

	@Override
	public S remove(final Object key) {
		final S value = targetMap.remove(key);
		if (value != null) {
			// List.remove(Object) drops only the first occurrence, which is enough because put
			// keeps each key once.
			targetKeys.remove(key);
			final List<T> values = sourceMap.get(value);
			if (values != null) {
				values.remove(key);
				if (values.isEmpty()) {
					sourceMap.remove(value);
				}
			}
		}
		return value;
	}

	@Override
	public S get(final Object key) {
		return targetMap.get(key);
	}

	@Override
	public T[] keyArray(final Object value) {
		final List<T> keys = sourceMap.get(value);
		return createArray(keys, this.T_class);
	}

	@Override
	@Deprecated
	public T[] keyArray(final Object value, final Class valueType) {
		final List<T> keys = sourceMap.get(value);
		return (T[]) createArray(keys, valueType);
	}

	@Override
	public void clear() {
		sourceMap.clear();
		targetMap.clear();
		targetKeys.clear();
	}

	@Override
	public int size() {
		return targetMap.size();
	}

	@Override
	public boolean isEmpty() {
		return targetMap.isEmpty();
	}

	@Override
	public boolean containsKey(final Object key) {
		return targetMap.containsKey(key);
	}

	@Override
	public boolean containsValue(final Object value) {
		return targetMap.containsValue(value);
	}

	@Override
	public Collection<S> values() {
		return targetMap.values();
	}

	/**
	 * Holds one entry per key, so a value reached by two keys appears twice.
	 */
	public S[] valueArray() {
		final Collection<S> values = targetMap.values();
		return createArray(values, this.S_class);
	}

	@Override
	@Deprecated
	public S[] valueArray(final Class valueType) {
		final Collection<S> values = targetMap.values();
		return (S[]) createArray(values, valueType);
	}

	@Override
	public void putAll(final Map map) {
		final Map<? extends T, ? extends S> source = map;
		// The keys are copied first so the loop never iterates a key set that put changes, as when
		// map is this map.
		final List<T> keys = new ArrayList<>();
		keys.addAll(source.keySet());
		for (int i = 0; i < keys.size(); i++) {
			final T key = keys.get(i);
			final S value = source.get(key);
			put(key, value);
		}
	}

	@Override
	public Set<Entry<T, S>> entrySet() {
		return targetMap.entrySet();
	}

	@Override
	public String toString() {
		return targetMap.toString();
	}

	/**
	 * A null collection gives an empty array of valueType, e.g. keyArray(value) for a value with
	 * no keys returns length 0.
	 */
	private <X> X[] createArray(final Collection<X> keys, final Class<? extends X> valueType) {
		return (null != keys ? keys.toArray((X[]) Array.newInstance(valueType, keys.size())) : ((X[]) Array
				.newInstance(valueType, 0)));
	}
}

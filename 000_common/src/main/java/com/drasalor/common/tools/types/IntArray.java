package com.drasalor.common.tools.types;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A growing array of ints. With the sort flag set, values are kept in ascending order.
 */
public class IntArray implements Iterable<Integer> {
	private int[] data;
	private int size;
	private boolean sorted;

	public IntArray() {
		this(10);
	}

	public IntArray(int capacity) {
		this.data = new int[Math.max(capacity, 1)];
	}

	public static IntArray newInstance(int[] values) {
		IntArray result = new IntArray(values.length);
		result.addAll(values);
		return result;
	}

	/** With true, the values are sorted now and later adds keep the order. */
	public void setSortFlag(boolean sorted) {
		this.sorted = sorted;
		if (sorted) {
			sort();
		}
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public int get(int index) {
		checkIndex(index);
		return data[index];
	}

	public void set(int index, int value) {
		checkIndex(index);
		data[index] = value;
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= size) {
			throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
		}
	}

	public void add(int value) {
		if (sorted) {
			int pos = Arrays.binarySearch(data, 0, size, value);
			insertAt(pos < 0 ? -pos - 1 : pos, value);
		} else {
			insertAt(size, value);
		}
	}

	/** Adds the value unless it is there already; true if it was added. */
	public boolean addUni(int value) {
		if (find(value) < 0) {
			add(value);
			return true;
		}
		return false;
	}

	public void addAll(int[] values) {
		for (int value : values) {
			add(value);
		}
	}

	public void addAll(IntArray values) {
		addAll(values.getArray());
	}

	public void addAll(java.util.Collection<Integer> values) {
		values.forEach(this::add);
	}

	public void addAllUni(int[] values) {
		for (int value : values) {
			addUni(value);
		}
	}

	/** Adds the values not yet contained. */
	public void union(int[] values) {
		addAllUni(values);
	}

	public void insertAt(int index, int value) {
		if (index < 0 || index > size) {
			throw new ArrayIndexOutOfBoundsException("Index " + index + " out of bounds for size " + size);
		}
		if (size == data.length) {
			data = Arrays.copyOf(data, data.length * 2);
		}
		System.arraycopy(data, index, data, index + 1, size - index);
		data[index] = value;
		size++;
	}

	/** The index of the value, or -1. */
	public int find(int value) {
		if (sorted) {
			int pos = Arrays.binarySearch(data, 0, size, value);
			return pos < 0 ? -1 : pos;
		}
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(int value) {
		return find(value) >= 0;
	}

	public boolean containsAny(int[] values) {
		for (int value : values) {
			if (contains(value)) {
				return true;
			}
		}
		return false;
	}

	public void removeByIndex(int index) {
		checkIndex(index);
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
	}

	/** Removes every occurrence of the value. */
	public void removeAll(int value) {
		int j = 0;
		for (int i = 0; i < size; i++) {
			if (data[i] != value) {
				data[j++] = data[i];
			}
		}
		size = j;
	}

	/** Removes every value contained in the other array. */
	public void remove(IntArray other) {
		for (int i = 0; i < other.size(); i++) {
			removeAll(other.get(i));
		}
	}

	/** The values also contained in the other array, in this array's order. */
	public IntArray section(int[] other) {
		IntArray result = new IntArray(size);
		for (int i = 0; i < size; i++) {
			for (int value : other) {
				if (value == data[i]) {
					result.add(data[i]);
					break;
				}
			}
		}
		return result;
	}

	public IntArray section(IntArray other) {
		return section(other.getArray());
	}

	/** True if both arrays hold the same values in any order. */
	public boolean equalContent(IntArray other) {
		if (other == null || other.size != size) {
			return false;
		}
		int[] a = getArray();
		int[] b = other.getArray();
		Arrays.sort(a);
		Arrays.sort(b);
		return Arrays.equals(a, b);
	}

	public void sort() {
		Arrays.sort(data, 0, size);
	}

	public void reverse() {
		for (int i = 0, j = size - 1; i < j; i++, j--) {
			swap(i, j);
		}
	}

	public void swap(int i, int j) {
		int t = get(i);
		data[i] = get(j);
		data[j] = t;
	}

	public void clear() {
		size = 0;
	}

	/** A copy of the values. */
	public int[] getArray() {
		return Arrays.copyOf(data, size);
	}

	public int[] toArray() {
		return getArray();
	}

	@Override
	public Iterator<Integer> iterator() {
		return new Iterator<>() {
			private int next;

			@Override
			public boolean hasNext() {
				return next < size;
			}

			@Override
			public Integer next() {
				if (next >= size) {
					throw new NoSuchElementException();
				}
				return data[next++];
			}
		};
	}

	@Override
	public String toString() {
		return Arrays.toString(getArray());
	}
}

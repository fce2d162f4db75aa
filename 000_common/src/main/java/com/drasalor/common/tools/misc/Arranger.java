package com.drasalor.common.tools.misc;

import java.util.Arrays;
import java.util.List;

/**
 * Moves selected items one place up or down in an ordered array. With stopAtBorder no item
 * moves once a selected item has reached the border.
 */
public class Arranger<T> {
	private final T[] items;
	private final List<T> selected;
	private final boolean stopAtBorder;

	public Arranger(T[] items, T[] selected, boolean stopAtBorder) {
		this.items = items.clone();
		this.selected = Arrays.asList(selected);
		this.stopAtBorder = stopAtBorder;
	}

	/** Moves every selected item before its predecessor (unless that is selected too); true if any moved. */
	public boolean moveUp() {
		if (stopAtBorder && items.length > 0 && selected.contains(items[0])) {
			return false;
		}
		boolean changed = false;
		for (int i = 1; i < items.length; i++) {
			if (selected.contains(items[i]) && !selected.contains(items[i - 1])) {
				swap(i, i - 1);
				changed = true;
			}
		}
		return changed;
	}

	/** Moves every selected item after its successor (unless that is selected too); true if any moved. */
	public boolean moveDown() {
		if (stopAtBorder && items.length > 0 && selected.contains(items[items.length - 1])) {
			return false;
		}
		boolean changed = false;
		for (int i = items.length - 2; i >= 0; i--) {
			if (selected.contains(items[i]) && !selected.contains(items[i + 1])) {
				swap(i, i + 1);
				changed = true;
			}
		}
		return changed;
	}

	private void swap(int i, int j) {
		T t = items[i];
		items[i] = items[j];
		items[j] = t;
	}

	public T[] getArranged() {
		return items.clone();
	}
}

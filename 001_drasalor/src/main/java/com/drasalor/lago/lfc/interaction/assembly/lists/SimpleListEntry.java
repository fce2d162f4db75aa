package com.drasalor.lago.lfc.interaction.assembly.lists;

/**
 * An entry of a selection list: the name shown and the data set it stands for.
 *
 * @param <T> the data set type
 */
public class SimpleListEntry<T> {

	private final String displayName;
	private final T dataset;

	public SimpleListEntry(String displayName, T dataset) {
		this.displayName = displayName;
		this.dataset = dataset;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public T getDataset() {
		return this.dataset;
	}
}

package com.drasalor.lago.lfc.assetprocessortask;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;

/**
 * An asset processor task (table ast) as an assignable row. The key is the task name; models sort
 * by name.
 */
public class AssetProcessorTaskModel implements INamedModel, Comparable<AssetProcessorTaskModel> {

	private String name;

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return this.name;
	}

	@Override
	public int compareTo(AssetProcessorTaskModel other) {
		return this.name.compareTo(other.name);
	}
}

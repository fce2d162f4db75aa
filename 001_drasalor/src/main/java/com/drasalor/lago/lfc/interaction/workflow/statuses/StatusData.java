package com.drasalor.lago.lfc.interaction.workflow.statuses;

import com.drasalor.lago.lfc.interaction.impl.INamedModel;

/**
 * A workflow status (table sta) as an assignable row. The key is the status key as text.
 */
public class StatusData implements INamedModel {

	private final String key;
	private String name;

	public StatusData(short key, String name) {
		this.key = String.valueOf(key);
		this.name = name;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}

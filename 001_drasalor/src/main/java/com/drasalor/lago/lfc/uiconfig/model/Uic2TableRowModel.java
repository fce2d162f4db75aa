/*
 * Plain bean for one row of the UI configuration list, keyed by its id.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.lago.lfc.interaction.impl.IKeyModel;

/**
 * A UI configuration (table uic) as a row of the configuration list.
 */
public class Uic2TableRowModel implements IKeyModel {

	private int id;
	private String name;
	private boolean isDefault;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * Computed on each call from the id, so setId changes the key at once; id 42 gives "42" and id
	 * 0 gives "0".
	 */
	@Override
	public String getKey() {
		return String.valueOf(this.id);
	}
}

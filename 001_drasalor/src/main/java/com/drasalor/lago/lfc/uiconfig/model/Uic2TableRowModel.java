package com.drasalor.lago.lfc.uiconfig.model;

/**
 * A UI configuration (table uic) as a row of the configuration list.
 */
public class Uic2TableRowModel {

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
}

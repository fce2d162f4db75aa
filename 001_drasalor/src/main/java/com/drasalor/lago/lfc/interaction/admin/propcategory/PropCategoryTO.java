/*
 * Carries a property category's key, its name and three workgroup key arrays between the admin
 * view and the data provider. The hidden and read-only arrays mark which of the listed workgroups
 * get those flags.
 */
package com.drasalor.lago.lfc.interaction.admin.propcategory;

/**
 * This class wraps the data for a property category as it is used in the admin view.
 *
 */
public class PropCategoryTO {
	private String name = null;
	private int key;
	/**
	 * The arrays start out empty rather than null, so a fresh TO can be iterated without checks.
	 * The setters store the array they are given, not a copy.
	 */
	private int[] workgroups = new int[0];
	private int[] hiddenWorkgroups = new int[0];
	private int[] readOnlyWorkgroups = new int[0];

	public PropCategoryTO(int key) {
		super();
		this.key = key;
	}

	public int[] getWorkgroups() {
		return workgroups;
	}

	public void setWorkgroups(int[] workgroups) {
		this.workgroups = workgroups;
	}

	public int[] getHiddenWorkgroups() {
		return hiddenWorkgroups;
	}

	public void setHiddenWorkgroups(int[] hiddenWorkgroups) {
		this.hiddenWorkgroups = hiddenWorkgroups;
	}

	public int[] getReadOnlyWorkgroups() {
		return readOnlyWorkgroups;
	}

	public void setReadOnlyWorkgroups(int[] readOnlyWorkgroups) {
		this.readOnlyWorkgroups = readOnlyWorkgroups;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getKey() {
		return key;
	}

	/**
	 * After creating a category, the provider resets this to the key of the stored row.
	 */
	public void setKey(int key) {
		this.key = key;
	}
}

/*
 * Plain transfer bean for an article type holding id, name, import key, parent id and three arrays
 * of workgroup ids; getRealKey turns the id into its string key.
 */
package com.drasalor.lago.lfc.articletype.model;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * Basic data of an article type (table aty) with the workgroups that see, do not see or may only read it.
 */
public class ArticleTypeBasicsRowModel implements ITransferObject {

	private int id;
	private String name;
	private String importKey;
	private int parentId;
	/**
	 * The arrays start empty rather than null, so readers can iterate them without a check until a
	 * setter passes null.
	 */
	private int[] workgroups = new int[0];
	private int[] hiddenWorkgroups = new int[0];
	private int[] readOnlyWorkgroups = new int[0];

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

	public String getImportKey() {
		return this.importKey;
	}

	public void setImportKey(String importKey) {
		this.importKey = importKey;
	}

	public int getParentId() {
		return this.parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int[] getWorkgroups() {
		return this.workgroups;
	}

	/**
	 * The array is stored as given, not copied, so later changes by the caller show through in
	 * this model.
	 */
	public void setWorkgroups(int[] workgroups) {
		this.workgroups = workgroups;
	}

	public int[] getHiddenWorkgroups() {
		return this.hiddenWorkgroups;
	}

	public void setHiddenWorkgroups(int[] hiddenWorkgroups) {
		this.hiddenWorkgroups = hiddenWorkgroups;
	}

	public int[] getReadOnlyWorkgroups() {
		return this.readOnlyWorkgroups;
	}

	public void setReadOnlyWorkgroups(int[] readOnlyWorkgroups) {
		this.readOnlyWorkgroups = readOnlyWorkgroups;
	}

	@Override
	public String getRealKey() {
		// For id 12 the key is "12"; an unset id gives "0".
		return String.valueOf(this.id);
	}
}

/*
 * Describes one menu entry: a catalog type key, its own key, a parent key and a child key, a name,
 * a type, and flags for global and may-have-sub-menu.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class MenuTO {

	private int catalogTypeKey = 0;
	private int childKey = 0;
	private boolean global = false;
	/**
	 * key, parentKey and type are shorts while childKey and catalogTypeKey are ints. A child key
	 * such as 40000 fits in its own field but could not be stored as key or parentKey.
	 */
	private short key = 0;
	private boolean mayHaveSubMenu = false;
	private String name = "";
	/**
	 * Starts at 0, and nothing here checks that parentKey names an existing entry or differs from
	 * key.
	 */
	private short parentKey = 0;
	private short type = 0;

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public void setChildKey(int childKey) {
		this.childKey = childKey;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public short getKey() {
		return key;
	}

	public void setKey(short key) {
		this.key = key;
	}

	public void setMayHaveSubMenu(boolean mayHaveSubMenu) {
		this.mayHaveSubMenu = mayHaveSubMenu;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getParentKey() {
		return parentKey;
	}

	public void setParentKey(short parentKey) {
		this.parentKey = parentKey;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}
}

/*
 * Holds a parsed configuration's id, name, default flag and its items in a HashMap. An item is
 * keyed by its id alone, or by IConfigurationModel.createId(id, parentId) when a parent id is
 * present. Adding an item whose key already exists replaces the earlier one.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UicConfigModel {

	private int id;
	private String name;
	private boolean isDefault = false;
	private Map<String, UicConfigModelItem> items = new HashMap<>();

	public UicConfigModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public void addItem(UicConfigModelItem item) {
		String key = getKey(item.getId(), item.getParentId());
		items.put(key, item);
	}

	public UicConfigModelItem getItem(String id, String parentId) {
		String key = getKey(id, parentId);
		return items.get(key);
	}

	/**
	 * Returns the items whose key contains every given part, checked with StringTools.containsAll.
	 * A null key, which a top-level item with a null id would produce, is skipped. The result
	 * follows the HashMap's iteration order, which is unspecified.
	 */
	public List<UicConfigModelItem> getItemsWildcard(List<String> idParts) {
		List<String> keys = getItemKeys().stream() //
				.filter(k -> k != null && StringTools.containsAll(k, idParts)) //
				.toList();
		List<UicConfigModelItem> items = keys.stream() //
				.map(this.items::get) //
				.toList();
		return items;
	}

	public Set<String> getItemKeys() {
		// HashMap.keySet is a live view: removing a key through it removes the item from this
		// model.
		return items.keySet();
	}

	private String getKey(String id, String parentId) {
		String key = id;
		// An empty parent id is treated like none, so the item is keyed by its id alone.
		if (parentId != null && !parentId.isEmpty()) {
			key = IConfigurationModel.createId(id, parentId);
		}
		return key;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}

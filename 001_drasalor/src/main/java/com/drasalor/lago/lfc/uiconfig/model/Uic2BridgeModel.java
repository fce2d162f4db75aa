package com.drasalor.lago.lfc.uiconfig.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A UI configuration as the editor sees it: the visibility of each configurable item. Items keep
 * the order in which their visibility was first set; an item without a setting is visible.
 */
public class Uic2BridgeModel {

	private int id;
	private String name;
	private boolean isDefault = false;
	private final Map<IConfigurableUiItem, Boolean> visibilities = new LinkedHashMap<>();

	public Uic2BridgeModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public boolean isVisible(IConfigurableUiItem item) {
		return this.visibilities.getOrDefault(item, Boolean.TRUE);
	}

	public void setVisible(IConfigurableUiItem item, boolean visible) {
		this.visibilities.put(item, visible);
	}

	/** The items with a visibility setting, in the order they were first set. */
	public List<IConfigurableUiItem> getItems() {
		return new ArrayList<>(this.visibilities.keySet());
	}
}

/*
 * Describes a node in a tree of configurable UI items. Each item reports its type, parent, ids,
 * caption and whether it may have children. Child and descendant lookups are not stored on the
 * item but delegated to the ConfigurableUIIRegister singleton. The static equals compares two
 * items field by field, then recurses up their parent chains.
 */
package com.drasalor.lago.lfc.uiconfig.model;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;

import java.util.List;

import org.apache.commons.lang3.Strings;

public interface IConfigurableUiItem {

	boolean mayHaveChildren();

	ConfigurableUiItemType getType();

	IConfigurableUiItem getParent();

	/**
	 * Optional
	 * 
	 * @return BlockTextId or null
	 */
	BlockTextId getBlockTextId();

	String getId();

	String name();

	String getDefaultCaption();

	/**
	 * Items that have no icon use this null default.
	 */
	default ModuleViewIcon getModuleViewIcon() {
		return null;
	}

	default List<IConfigurableUiItem> getDescendants() {
		return ConfigurableUIIRegister.getInstance().getDescendants(this);
	}

	default List<IConfigurableUiItem> getChildren() {
		return ConfigurableUIIRegister.getInstance().getChildren(this);
	}

	default List<IConfigurableUiItem> getDescendantsOfType(ConfigurableUiItemType type) {
		return ConfigurableUIIRegister.getInstance().getDescendantsOfType(this, type);
	}

	default List<IConfigurableUiItem> getChildrenOfType(ConfigurableUiItemType type) {
		return ConfigurableUIIRegister.getInstance().getChildrenOfType(this, type);
	}

	/**
	 * Null-safe structural equality. Two nulls are equal. Otherwise both items must share the
	 * runtime class, id, name, type, block text id value and mayHaveChildren flag, and their
	 * parents are compared by a recursive call until both chains end in null. Two items whose type
	 * or block text id is null on both sides are never equal, because the final branch requires
	 * these to be non-null.
	 */
	static boolean equals(IConfigurableUiItem obj1, IConfigurableUiItem obj2) {

		if ((obj1 == null && obj2 != null) || (obj1 != null && obj2 == null)) {
			// Only one obj is null
			return false;
		} else if (obj1 == null && obj2 == null) {
			// Both are null
			return true;
		} else if (!obj1.getClass().equals(obj2.getClass())) {
			// Classes are not equal
			return false;
		} else if ((obj1.getType() == null && obj2.getType() != null)
				|| (obj1.getType() != null && obj2.getType() == null)) {
			return false;
		} else if ((obj1.getBlockTextId() == null && obj2.getBlockTextId() != null)
				|| (obj1.getBlockTextId() != null && obj2.getBlockTextId() == null)) {
			return false;
		} else if ((obj1.getParent() == null && obj2.getParent() != null)
				|| (obj1.getParent() != null && obj2.getParent() == null)) {
			return false;
		} else {
			// Compare data of both objects
			return Strings.CS.equals(obj1.getId(), obj2.getId())
					&& Strings.CS.equals(obj1.name(), obj2.name())
					&& obj1.getType() != null
					&& obj1.getType().equals(obj2.getType())
					&& obj1.getBlockTextId() != null
					&& obj1.getBlockTextId().getId() == obj2.getBlockTextId().getId()
					&& obj1.mayHaveChildren() == obj2.mayHaveChildren()
					&& equals(obj1.getParent(), obj2.getParent());
		}
	}

}

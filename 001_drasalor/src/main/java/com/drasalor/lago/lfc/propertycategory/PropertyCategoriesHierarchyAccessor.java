/*
 * Read access to a built category tree. It keeps the root list it is given and, at construction,
 * flattens the whole tree once into a second array. Lookup by key walks the tree depth-first from
 * the roots and returns the first category whose key is equal.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;
import java.util.List;

public class PropertyCategoriesHierarchyAccessor<T extends DataSetKey> {
	private PropertyCategory<T>[] rootEntries;
	private PropertyCategory<T>[] allEntries;

	public PropertyCategoriesHierarchyAccessor(PropertyCategory<T>[] rootEntries) {
		// Null roots are rejected, but an empty array is accepted and gives empty results.
		SafeGuard.isTrue(rootEntries != null, "Property categories root entries must not be null.");
		this.rootEntries = rootEntries;

		// The flat list is a snapshot, so children added to the tree later do not appear in
		// getAllEntries.
		allEntries = collectAllEntries();
	}

	public PropertyCategory<T>[] getRootEntries() {
		return rootEntries;
	}

	public PropertyCategory<T>[] getAllEntries() {
		return allEntries;
	}

	@SuppressWarnings("unchecked")
	private PropertyCategory<T>[] collectAllEntries() {
		List<PropertyCategory<T>> entries = null;

		entries = new ArrayList<PropertyCategory<T>>();

		for(int i = 0; i < rootEntries.length; i++) {
			collectAllEntriesImpl(rootEntries[i], entries);
		}

		return entries.stream().toArray(PropertyCategory[]::new);		
	}

	/**
	 * Null entries are skipped. Here the children list itself is assumed to be non-null.
	 */
	private void collectAllEntriesImpl(PropertyCategory<T> category, List<PropertyCategory<T>> entries) {
		if(category != null) {
			entries.add(category);

			for(int i = 0; i < category.getChildren().size(); i++) {
				collectAllEntriesImpl(category.getChildren().get(i), entries);
			}
		}
	}

	/**
	 * Returns null when no category has an equal key.
	 */
	public PropertyCategory<T> getPropertyCategory(HirKeyObj propertyCategoryKey) {
		for(int i=0;i < rootEntries.length;i++) {
			PropertyCategory<T> category = findCategory(rootEntries[i], propertyCategoryKey);

			if (category != null) {
				return category;
			}
		}

		return null;
	}

	/**
	 * Checks the node itself first, then its subtrees in list order, stopping at the first hit.
	 */
	private PropertyCategory<T> findCategory(PropertyCategory<T> parent, HirKeyObj propertyCategoryKey) {
		if (parent == null) {
			return null;
		}

		if (parent.getPropCategoryDataKey().equals(propertyCategoryKey)) {
			return parent;
		}

		List<PropertyCategory<T>> children = parent.getChildren();

		if (children != null) {
			for(int i = 0; i < children.size(); i++) {
				PropertyCategory<T> category = findCategory(children.get(i), propertyCategoryKey);

				if (category != null) {
					return category;
				}
			}
		}

		return null;
	}
}

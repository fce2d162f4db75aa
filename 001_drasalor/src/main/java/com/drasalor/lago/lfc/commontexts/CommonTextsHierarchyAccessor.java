package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to parts of a common text  hierarchy tree.
 */
public class CommonTextsHierarchyAccessor {
	/**
	 * The root entries of the common text hierarchy.
	 */
	private CommonText[] rootEntries;

	/**
	 * All common text elements of the whole hierarchy.
	 */
	private CommonText[] allEntries;

	/**
	 * Initializes a CommonTextsHierarchyAccessor instance.
	 * 
	 * @param rootEntries The common text root entries to access
	 */
	public CommonTextsHierarchyAccessor(CommonText[] rootEntries) {
		// Null roots are rejected. An empty array is allowed and gives an empty tree.
		SafeGuard.isTrue(rootEntries != null, "Common texts root entries must not be null.");

		this.rootEntries = rootEntries;
		// The flat list is built once here. Texts linked into the tree later are not in
		// getAllEntries, though getCommonText still finds them, since it walks the live tree.
		this.allEntries = collectAllEntries();
	}

	/**
	 * Returns the root entries of this common text menu tree.
	 * 
	 * @return The menu roots, never null
	 */
	public CommonText[] getRootEntries() {
		return rootEntries;
	}

	/**
	 * Returns all common text elements of this menu tree.
	 * 
	 * @return The common texts, never null
	 */
	public CommonText[] getAllEntries() {
		return allEntries;
	}

	/**
	 * Collects all common texts containing in the whole menu tree into an array.
	 * 
	 * @return The common texts found.
	 */
	private CommonText[] collectAllEntries() {
		List<CommonText> entries = null;

		entries = new ArrayList<CommonText>();
		for(int i = 0 ; i < rootEntries.length; i++) {
			collectAllEntriesImpl(rootEntries[i], entries);
		}
		// Order is depth-first: each parent comes before its children, and roots keep their given
		// order.
		return entries.toArray(new CommonText[entries.size()]);
	}

	/**
	 * Recursively collects all common texts containing in the whole menu tree into a list.
	 * 
	 */
	private void collectAllEntriesImpl(CommonText commonText, List<CommonText> entries) {
		// Null entries are skipped, both as roots and as children.
		if (commonText != null) {
			entries.add(commonText);
			for(int i = 0; i < commonText.getChildren().size(); i++) {
				collectAllEntriesImpl(commonText.getChildren().get(i), entries);
			}
		}
	}

	/**
	 * Returns the common text element with the given common text key from the whole common text hierarchy.
	 * 
	 * @param commonTextKey The common text key of the common text element to return
	 * @return The common text element searched or null, when the menu item was not found
	 */
	public CommonText getCommonText(HirKeyObj commonTextKey) {

		for(int i = 0 ; i < rootEntries.length ; i++) {
			CommonText commonText;
			commonText = findCommonText(rootEntries[i], commonTextKey);
			if(commonText!=null) {
				return commonText;
			}
		}
		return null;
	}

	/**
	 * Recursively searches for a common text element in a common text hierarchy.
	 *
	 * @param parent The parent which should be searched by traversing the common text tree
	 * @param commonTextKey The common text key to search for
	 * @return The common text searched or null, when the menu item was not found
	 */
	private CommonText findCommonText(CommonText parent, HirKeyObj commonTextKey) {
		if (parent==null) {
			return null;
		}
		
		// The first match in depth-first order is returned. A key present twice yields the earlier
		// element.
		if (parent.getCommonTextDataKey().equals(commonTextKey)) {
			return parent;
		}
		
		List children = parent.getChildren();
		// A CommonText always has a children list; this check only guards the search.
		if (children != null) {
			for(int i = 0; i < children.size(); i++) {
				CommonText commonText = findCommonText((CommonText) children.get(i), commonTextKey);
				if (commonText != null) {
					return commonText;
				}
			}
		}
		return null;
	}

}

/*
 * Filters a logo hierarchy by a case-insensitive substring of each element's title, keeping every
 * match together with all of its ancestors so the remaining tree stays connected. Elements are
 * removed from the container that copy() returns, and a null filter returns the source container
 * itself.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.layout;

import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LogosFilter {
	
	private LogosFilter() {
		//private constructor
	}

	/**
	 * Retrieves the title of a TableHierarchyElement.
	 */
	private static String getElementTitle(TableHierarchyElement element) {
		// The title is the first contents value; an element with no contents gets the title "",
		// which an empty filter still matches.
		return !element.getContents().isEmpty() ? element.getContents().get(0) : "";
	}

	/**
	 * Filters elements by name and preserves their parent-child relationships.
	 */

	public static TableHierarchyContainer filterElementsByTitle(TableHierarchyContainer sourceContainer, String titleToFilter) {
		if (titleToFilter == null) {
			return sourceContainer;
		}

		TableHierarchyContainer filteredContainer = sourceContainer.copy();
		List<TableHierarchyElement> elements = filteredContainer.getElements();
		String nameToFilterLower = titleToFilter.toLowerCase();

		// Collectors.toMap throws IllegalStateException on duplicate keys, so element keys must be
		// unique.
		Map<String, TableHierarchyElement> elementMap = elements.stream()
		        .collect(Collectors.toMap(TableHierarchyElement::getKey, e -> e));

		
		Set<String> keysToInclude = new HashSet<>();
		
		for (TableHierarchyElement element : elements) {
			if (getElementTitle(element).toLowerCase().contains(nameToFilterLower)) {
				addElementAndParents(keysToInclude, element, elementMap);
			}
		}

		
		filteredContainer.getElements().removeIf(e -> !keysToInclude.contains(e.getKey()));

		return filteredContainer;
	}

	/**
	 * Adds the key of the element and the keys of all its parents.
	 */
	private static void addElementAndParents(Set<String> keysToInclude, TableHierarchyElement element,
			Map<String, TableHierarchyElement> elementMap) {
		String currentKey = element.getKey();

		
		// The walk stops at a null parent, at a key already collected, which means shared
		// ancestors are walked only once, or after a parent key that is not in the map.
		while (currentKey != null && !keysToInclude.contains(currentKey)) {
			keysToInclude.add(currentKey);
			TableHierarchyElement currentElement = elementMap.get(currentKey);
			currentKey = currentElement != null ? currentElement.getParentKey() : null;
		}
	}

}

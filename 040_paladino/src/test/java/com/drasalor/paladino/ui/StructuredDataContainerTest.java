/*
 * Checks the flat and the hierarchical structured-data containers against a loader made of dynamic
 * proxies, with no server or database. The loader preloads keys 1 and 2, gives 1 the children 11
 * and 12, and drops key 1 whenever full rows are loaded. Its row accessor takes each row to be its
 * own key.
 */
package com.drasalor.paladino.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.paladino.ui.structureddata.containers.HierarchicalStructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.StructuredDataContainer;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The containers of the grids and trees, on a loader whose rows are their keys. */
class StructuredDataContainerTest {

	/** Roots 1 and 2, children 11 and 12 of 1; row 1 was deleted meanwhile, so it no longer loads. */
	private static IBasicDataLoader<?> loader(boolean tree) {
		StructuredDataInfo info = new StructuredDataInfo(Locale.ENGLISH, List.of(), tree);
		// getRowKey returns its argument, so a row is its own key. Every other accessor method
		// returns false if it returns boolean, otherwise null.
		Object rows = Proxy.newProxyInstance(IBasicDataLoader.class.getClassLoader(), new Class<?>[] { IBasicDataLoader.IRowAccessor.class },
				(proxy, method, args) -> method.getName().equals("getRowKey") ? args[0] : method.getReturnType() == boolean.class ? false : null);
		return (IBasicDataLoader<?>) Proxy.newProxyInstance(IBasicDataLoader.class.getClassLoader(), new Class<?>[] { IBasicDataLoader.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "getStructuredDataInfo" -> info;
					case "getRowAccessor" -> rows;
					case "preloadRowDatas" -> List.of("1", "2");
					case "preloadChildren" -> "1".equals(args[0]) ? List.of("11", "12") : List.of();
					// Returns a new ArrayList of the requested keys without "1"; for example,
					// ["1","2"] loads as ["2"].
					case "loadCompleteRowDatas" -> new ArrayList<>(((List<?>) args[0]).stream().filter(key -> !"1".equals(key)).toList());
					// Matches the two preloaded root keys.
					case "getTotalNumberOfPreload" -> 2;
					default -> null;
				});
	}

	@Test
	void rowFoundBehindARowThatNoLongerLoads() {
		IStructuredDataContainer flat = StructuredDataContainer.create("flat", loader(false), false);
		// Size stays 2, the preloaded count, though row 1 no longer loads. Key 2 is still found at
		// index 1, behind the row that didn't load.
		assertEquals(2, flat.size());
		assertEquals(1, flat.getItemId("2"));
	}

	@Test
	void removedRowsLeaveTheTree() {
		HierarchicalStructuredDataContainer tree = (HierarchicalStructuredDataContainer) StructuredDataContainer.create("tree", loader(true), false);
		// Both levels are fetched before removal, so the root rows and 1's children are loaded
		// when removeRows runs.
		tree.getChildren(null);
		tree.getChildren("1");
		// Removing root 2 and child 12 should leave root 1 with child 11 only.
		tree.removeRows(List.of("2", "12"));
		assertEquals(List.of("1"), List.copyOf(tree.getChildren(null)));
		assertEquals(List.of("11"), List.copyOf(tree.getChildren("1")));
	}
}

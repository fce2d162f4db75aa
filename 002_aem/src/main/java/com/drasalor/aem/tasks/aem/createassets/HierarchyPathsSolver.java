/*
 * Contract that maps one path string to a list of paths, each held as a list of strings.
 */
package com.drasalor.aem.tasks.aem.createassets;

import java.util.List;

public interface HierarchyPathsSolver {
	List<List<String>> getPaths(String path);
}

/*
 * Solver for mode NONE: returns null for any hierarchy string instead of path lists.
 */
package com.drasalor.aem.tasks.aem.createassets;

import java.util.List;

public class NullHierarchyPathsSolver implements HierarchyPathsSolver {

    @Override
    public List<List<String>> getPaths(String hierarchyString) {
        return null;
    }
}

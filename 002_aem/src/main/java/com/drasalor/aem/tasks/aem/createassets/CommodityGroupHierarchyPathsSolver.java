/*
 * Picks, from a fixed list of hierarchy paths, those that start at the configured root node and
 * end at the given folder, returning the stored lists themselves in list order.
 */
package com.drasalor.aem.tasks.aem.createassets;

import java.util.ArrayList;
import java.util.List;

public class CommodityGroupHierarchyPathsSolver implements HierarchyPathsSolver {
    private String rootNode;
    private List<List<String>> paths;

    public CommodityGroupHierarchyPathsSolver(String rootNode,
                                              List<List<String>> paths) {
        this.rootNode = rootNode;
        this.paths = paths;
    }

    @Override
    public List<List<String>> getPaths(String folder) {
        List<List<String>> pathsMatchingTheFolder = new ArrayList<List<String>>();
        for (List<String> eachPath : this.paths) {
            // Empty paths are skipped before get(0), and a null folder matches nothing; e.g. root
            // R with paths [R,A,F], [R,F] and [X,F] and folder F gives the first two.
            if (!eachPath.isEmpty() && this.rootNode.equals(eachPath.get(0)) &&
                eachPath.get(eachPath.size() - 1).equals(folder)) {
                pathsMatchingTheFolder.add(eachPath);
            }
        }
        return pathsMatchingTheFolder;
    }
}

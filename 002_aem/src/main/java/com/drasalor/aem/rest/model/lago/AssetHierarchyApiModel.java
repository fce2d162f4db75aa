/*
 * Models a named tree node that owns a list of child nodes, so one root describes a whole tree.
 * getPathes walks that tree depth first and turns each node into the list of names leading to it
 * from the starting node.
 */
package com.drasalor.aem.rest.model.lago;

import java.util.ArrayList;
import java.util.List;

public class AssetHierarchyApiModel {

    private String assetHierarchyId;
    private Integer assetHierarchyDbKey;
    private String assetHierarchyName;
    /**
     * Starts as an empty ArrayList, so a new node has no children and getPathes works without
     * setup; setting it to null makes getPathes throw NullPointerException.
     */
    private List<AssetHierarchyApiModel> assetHierachyChildren = new ArrayList<>();

    public String getAssetHierarchyId() {
        return assetHierarchyId;
    }
    public void setAssetHierarchyId(String assetHierarchyId) {
        this.assetHierarchyId = assetHierarchyId;
    }
    public Integer getAssetHierarchyDbKey() {
        return assetHierarchyDbKey;
    }
    public void setAssetHierarchyDbKey(Integer assetHierarchyDbKey) {
        this.assetHierarchyDbKey = assetHierarchyDbKey;
    }
    public String getAssetHierarchyName() {
        return assetHierarchyName;
    }
    public void setAssetHierarchyName(String assetHierarchyName) {
        this.assetHierarchyName = assetHierarchyName;
    }
    public List<AssetHierarchyApiModel> getAssetHierachyChildren() {
        return assetHierachyChildren;
    }
    public void setAssetHierachyChildren(List<AssetHierarchyApiModel> assetHierachyChildren) {
        this.assetHierachyChildren = assetHierachyChildren;
    }

    // Name paths from this node to itself and to every descendant
    public List<List<String>> getPathes() {
        // Produces one path per node in pre-order: for root A with children B (whose child is C)
        // and D, the result is [A], [A, B], [A, B, C], [A, D]. Child paths come from recursion and
        // are copied with this name in front, so the tree must not contain a cycle.
        var pathes = new ArrayList<List<String>>();
        pathes.add(List.of(assetHierarchyName));
        for (var eachChildren : assetHierachyChildren) {
            for (var eachChildrenPath : eachChildren.getPathes()) {
                var eachPath = new ArrayList<String>();
                eachPath.add(assetHierarchyName);
                eachPath.addAll(eachChildrenPath);
                pathes.add(eachPath);
            }
        }
        return pathes;
    }

}

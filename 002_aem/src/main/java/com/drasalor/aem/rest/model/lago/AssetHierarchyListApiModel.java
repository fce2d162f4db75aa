package com.drasalor.aem.rest.model.lago;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of GET /link/v3/assethierarchy/: the root nodes of the asset hierarchy.
 */
public class AssetHierarchyListApiModel {

    private List<AssetHierarchyApiModel> items = new ArrayList<>();

    public List<AssetHierarchyApiModel> getItems() {
        return items;
    }

    public void setItems(List<AssetHierarchyApiModel> items) {
        this.items = items;
    }

    // Name paths of every node of every root, root by root (see AssetHierarchyApiModel.getPathes)
    public List<List<String>> getAllPaths() {
        var paths = new ArrayList<List<String>>();
        for (var eachRoot : items) {
            paths.addAll(eachRoot.getPathes());
        }
        return paths;
    }
}

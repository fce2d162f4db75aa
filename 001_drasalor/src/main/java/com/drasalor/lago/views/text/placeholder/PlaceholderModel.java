/*
 * Collects placeholder tree nodes in insertion order and indexes them by id. Both add methods
 * update the list and the map together, so lookups match what has been listed.
 */
package com.drasalor.lago.views.text.placeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaceholderModel {

    private final List<PlaceHolderTreeNode> treeNodes = new ArrayList<>();
    /**
     * A later node with an existing id replaces the earlier one here, but both stay in treeNodes.
     */
    private final Map<String, PlaceHolderTreeNode> idToNode = new LinkedHashMap<>();

    public List<PlaceHolderTreeNode> getTreeNodes() {
        // Callers get a read-only view and must use the add methods to change it.
        return Collections.unmodifiableList(treeNodes);
    }

    public void addTreeNodes(List<PlaceHolderTreeNode> nodes) {
        treeNodes.addAll(nodes);
        for (PlaceHolderTreeNode node : nodes) {
            idToNode.put(node.getId(), node);
        }
    }

    public void addTreeNode(PlaceHolderTreeNode node) {
        treeNodes.add(node);
        idToNode.put(node.getId(), node);
    }

    public PlaceHolderTreeNode getTreeNodeById(String id) {
        return idToNode.get(id);
    }

}

/*
 * Builds a TreeNode from an ENodes constant, using the constant's name as id and its label and
 * icon.
 */
package com.drasalor.lago.views.tree;

public class TreeNodeUtils {

    private TreeNodeUtils() {

    }

    public static TreeNode createNode(ENodes node) {
        TreeNode nodeToReturn = new TreeNode(node.name(), node.getLabel());
        nodeToReturn.setIcon(node.getIcon());
        return nodeToReturn;
    }
}

/*
 * Tree node type for variant groups, adding nothing beyond TreeNode itself.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.lago.views.tree.TreeNode;

public class VariantGroupNode extends TreeNode {

    public VariantGroupNode(String id, String parentId, String displayText) {
        super(id, parentId, displayText);
    }
}

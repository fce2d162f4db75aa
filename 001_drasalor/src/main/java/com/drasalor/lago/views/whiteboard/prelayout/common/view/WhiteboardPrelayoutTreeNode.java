/*
 * A tree node for the whiteboard prelayout that adds nothing and passes its id and display text to
 * TreeNode.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.tree.TreeNode;

public class WhiteboardPrelayoutTreeNode extends TreeNode {

    public WhiteboardPrelayoutTreeNode(String id, BlockTextId displayText) {
        super(id, displayText);

    }

}

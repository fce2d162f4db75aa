/*
 * Tree nodes for the whiteboard, each built by passing its arguments on to BaseTreeNode.
 * create(item) looks up the item's parent with getItemParent before building the node.
 * createNode(node) uses the ENodes constant's name as the node name and its label as text, then
 * copies its icon onto the node.
 */
package com.drasalor.paladino.core.modules.whiteboard;

import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.tree.BaseTreeNode;
import com.drasalor.lago.views.tree.ENodes;

public class WhiteboardTreeNode extends BaseTreeNode {
  protected WhiteboardTreeNode(IConfigurableUiItem item, IConfigurableUiItem parentItem) {
    super(item, parentItem);
  }

  public WhiteboardTreeNode(String name, BlockTextId label) {
    super(name, label);
  }

  public WhiteboardTreeNode(String id, String parentId, String displayText) {
    super(id, parentId, displayText);
  }

  public static WhiteboardTreeNode create(IConfigurableUiItem item) {
    return new WhiteboardTreeNode(item, getItemParent(item));
  }

  public static WhiteboardTreeNode createNode(ENodes node) {
    WhiteboardTreeNode nodeToReturn = new WhiteboardTreeNode(node.name(), node.getLabel());
    nodeToReturn.setIcon(node.getIcon());
    return nodeToReturn;
  }
}

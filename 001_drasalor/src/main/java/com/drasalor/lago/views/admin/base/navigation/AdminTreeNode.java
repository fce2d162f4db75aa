/*
 * Turns admin navigation entries into tree nodes. A node is built either from a configurable UI
 * item, whose parent comes from the inherited getItemParent, or from an explicit id, parent id and
 * display text.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.views.tree.BaseTreeNode;

class AdminTreeNode extends BaseTreeNode {

    /**
     * Private, so item-based nodes are only made through create(item), which supplies the parent.
     */
    private AdminTreeNode(IConfigurableUiItem item,
            @Nullable IConfigurableUiItem parentItem) {
        super(item, parentItem);
    }

    /**
     * Protected so the fixed-id subclasses in this package can pass their own ids.
     */
    protected AdminTreeNode(String id, String parentId, String displayText) {
        super(id, parentId, displayText);
    }

    public static AdminTreeNode create(IConfigurableUiItem item) {
        return new AdminTreeNode(item, getItemParent(item));
    }

    public static AdminTreeNode create(String id, String parentId, String displayText) {
        return new AdminTreeNode(id, parentId, displayText);
    }
}

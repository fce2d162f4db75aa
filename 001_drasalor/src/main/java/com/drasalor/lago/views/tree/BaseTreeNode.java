/*
 * Wraps a configurable UI item as a tree node. The node id comes from the item's name, the parent
 * id from the parent item's name, the label from the item's text id and the icon from the item.
 * The String-based constructors build nodes with no backing item, so item and parentItem stay null
 * for them.
 */
package com.drasalor.lago.views.tree;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.util.BlockTextId;

public class BaseTreeNode extends TreeNode {
    
    protected final IConfigurableUiItem item;
    
    protected final IConfigurableUiItem parentItem;
    
    
    /**
     * A null parentItem gives a null parentId, which is what happens when a node is built from the
     * result of getItemParent and the item's parent is a module.
     */
    protected BaseTreeNode(IConfigurableUiItem item, @Nullable IConfigurableUiItem parentItem) {
        super(item.name(), parentItem != null ? parentItem.name() : null, item.getBlockTextId());
        this.item = item;
        this.parentItem = parentItem;
        
        setIcon(item.getModuleViewIcon());
    }

    public BaseTreeNode(String name, BlockTextId label) {
        super(name, label);
        
        this.parentItem = null;
        this.item = null;
    }
    

    public BaseTreeNode(String id, String parentId, String displayText) {
        super(id, parentId, displayText);
        
        this.parentItem = null;
        this.item = null;
    }
    
    

    protected static IConfigurableUiItem getItemParent(IConfigurableUiItem item) {
        IConfigurableUiItem parent = item.getParent();
        if (parent != null && parent.getType() == ConfigurableUiItemType.MODULE) {
            // the tree stops at modules!
            parent = null;
        }
        
        return parent;
    }
    
    
    
    public IConfigurableUiItem getItem() {
        return item;
    }
    
    public IConfigurableUiItem getParentItem() {
        return parentItem;
    }
}

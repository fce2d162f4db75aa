/*
 * Provides the leaf fields node under one element type. It keeps the EtyKeyObj so the node can
 * report which type it belongs to, and all such nodes share one localized label.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ElementTypeFieldsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "ElementTypeFields_Node";

    private final EtyKeyObj elementTypeKey;

    ElementTypeFieldsTreeNode(EtyKeyObj elementTypeKey, String parentId, Locale locale, String viewId) {
        // Key 5 gives "ElementTypeFields_Node_5", so each element type gets a distinct id.
        super(NODE_PREFIX + "_" + elementTypeKey.getEtykeyi(), parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.ElementTypeFields));
        this.elementTypeKey = elementTypeKey;
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * Matches any id that starts with the prefix (which has no trailing underscore), whatever key
     * follows.
     */
    public static boolean isElementTypeFieldsNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }

    public EtyKeyObj getElementTypeKey() {
        return elementTypeKey;
    }
}

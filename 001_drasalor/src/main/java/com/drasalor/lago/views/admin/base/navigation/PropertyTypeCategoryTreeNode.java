/*
 * Represents one property type category in the admin tree under a parent node, keeping the
 * category key and giving the element type key from that parent's id.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class PropertyTypeCategoryTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = AdminNavigationNamespace.PROPERTY_CATEGORY.getValue();

    private final HirKeyObj hirKey;

    public PropertyTypeCategoryTreeNode(HirData hirData, String id, String viewId) {
        // The id appends "_" and the id argument to the id built from the category key, so the
        // same category shown in two places gets two distinct node ids.
        super(AdminNavigationNamespace.createNodeId(hirData.createKeyObj()) + "_" + id, id, hirData.getHirbezc());
        // A fresh key from the record is stored, so the node no longer needs the record itself.
        this.hirKey = hirData.createKeyObj();
        setViewId(viewId);
    }

    public static boolean isCategoryNodeId(String nodeId) {
        // Tests only the category namespace prefix and returns false for null; nothing after the
        // prefix is parsed.
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

    public HirKeyObj getHirKey() {
        return hirKey;
    }

    public EtyKeyObj getElementTypeKey() {
        // Derives the key from the parent id through ElementTypePropertiesTreeNode, so the result
        // depends on the parent being an element type properties node.
        return ElementTypePropertiesTreeNode.getElementTypeKey(getParentId());
    }

}

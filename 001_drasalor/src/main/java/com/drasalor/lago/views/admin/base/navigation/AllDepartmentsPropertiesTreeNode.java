/*
 * Provides a single leaf node labelled with the localized departments-properties text. Its id is
 * the constant prefix itself, so only an exact match identifies it.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class AllDepartmentsPropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "AllDepartmentsProperties_Node_";

    AllDepartmentsPropertiesTreeNode(String parentId, Locale locale, String viewId) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.DepartmentsProperties));
        // Unlike the all-departments node, this one is marked as having no children.
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    public static boolean isAllDepartmentsPropertiesNodeId(String nodeId) {
        return nodeId != null && nodeId.equals(NODE_PREFIX);
    }
}

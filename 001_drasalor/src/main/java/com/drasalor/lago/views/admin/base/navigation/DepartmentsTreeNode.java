/*
 * Provides the localized, expandable departments node whose id is the fixed prefix alone. It sets
 * no view id.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class DepartmentsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    public static final String NODE_PREFIX = "Departments_Node_";

    DepartmentsTreeNode(String parentId, Locale locale) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.Departments));
        setMayHaveChildren(true);
    }

    /**
     * Only the exact constant matches, and null gives false.
     */
    public static boolean isDepartmentsNodeId(String nodeId) {
        return nodeId != null && nodeId.equals(NODE_PREFIX);
    }
}

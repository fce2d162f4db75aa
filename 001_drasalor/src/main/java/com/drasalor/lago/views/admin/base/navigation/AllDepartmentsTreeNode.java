/*
 * Provides a single localized all-departments node that may have children. Its id is the bare
 * constant with no key appended.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class AllDepartmentsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "AllDepartments_Node_";

    AllDepartmentsTreeNode(String parentId, Locale locale, String viewId) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.AllDepartments));
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    /**
     * Exact equality, so ids that merely begin with the prefix are not matched, and null yields
     * false.
     */
    public static boolean isAllDepartmentsNodeId(String nodeId) {
        return nodeId != null && nodeId.equals(NODE_PREFIX);
    }
}

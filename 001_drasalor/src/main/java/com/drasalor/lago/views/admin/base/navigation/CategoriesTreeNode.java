/*
 * Provides the localized, expandable categories node. Its id is the CATEGORY namespace value with
 * nothing appended.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class CategoriesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = AdminNavigationNamespace.CATEGORY.getValue();

    CategoriesTreeNode(String parentId, Locale locale, String viewId) {
        super(NODE_PREFIX, parentId, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_categories));
        setMayHaveChildren(true);
        setViewId(viewId);
    }

    /**
     * Prefix test: null gives false, and any id beginning with the namespace value, including
     * longer ones, gives true.
     */
    public static boolean isCategoriesNodeId(String nodeId) {
        return nodeId != null && nodeId.startsWith(NODE_PREFIX);
    }
}

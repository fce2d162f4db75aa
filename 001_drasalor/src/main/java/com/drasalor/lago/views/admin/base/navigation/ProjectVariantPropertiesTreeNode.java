/*
 * Builds the leaf node for project variant properties in the admin navigation tree, labelled with
 * the locale's text for that entry, and lets callers recognise such nodes from their id alone.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectVariantPropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "ProjectVariantProperties_Node";

    ProjectVariantPropertiesTreeNode(String id, Locale locale, String viewId) {
        super(NODE_PREFIX, id, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projectvariantproperties));
        // A leaf: the tree is told up front that this node never expands.
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * A prefix test, so any id that begins with the prefix matches and null gives false; a project
     * variant type properties id does not match, since it differs right after "ProjectVariant".
     */
    public static boolean isProjectVariantPropertiesNodeId(String nodeId) {
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

}

/*
 * Builds the leaf node for project variant type properties in the admin navigation tree, labelled
 * with the locale's text for that entry, and lets callers recognise such nodes from their id
 * alone.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectVariantTypePropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "ProjectVariantTypeProperties_Node";

    ProjectVariantTypePropertiesTreeNode(String id, Locale locale, String viewId) {
        super(NODE_PREFIX, id, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projectvarianttypeproperties));
        // Marked as a leaf, so the tree never tries to expand it.
        setMayHaveChildren(false);
        setViewId(viewId);
    }

    /**
     * A prefix test that returns false for null; a plain project variant properties id does not
     * match, because "ProjectVariantProperties" lacks the "Type" this prefix needs.
     */
    public static boolean isProjectVariantTypePropertiesNodeId(String nodeId) {
        return (nodeId != null) && nodeId.startsWith(NODE_PREFIX);
    }

}

/*
 * Builds the single grouping node for project variant types in the admin tree, labelled in the
 * given locale, with a check that tells its id apart.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectVariantTypesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "Project_variant_types_Node_";

    ProjectVariantTypesTreeNode(String id, Locale locale) {
        // The node's id is the prefix itself, which is why the check below tests for equality and
        // not a prefix.
        super(NODE_PREFIX, id, ResourceMgr.getInstance(locale).getText(AdminViewResId.ProjectVariantTypes));
        setMayHaveChildren(true);
    }

    public static boolean isProjectVariantTypesNodeId(String nodeId) {
        // Exact match only: an id with anything after the prefix, or null, gives false.
        return (nodeId != null) && nodeId.equals(NODE_PREFIX);
    }

}

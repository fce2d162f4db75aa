/*
 * Builds the single grouping node for project variants in the admin tree, labelled in the given
 * locale, and tells its id apart by exact match.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectVariantsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "Project_variants_Node_";

    ProjectVariantsTreeNode(String id, Locale locale) {
        // The id is the bare prefix, matching the equality test below.
        super(NODE_PREFIX, id, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projectvariants));
        setMayHaveChildren(true);
    }

    public static boolean isProjectVariantsNodeId(String nodeId) {
        // Exact match only: a longer id or null gives false.
        return (nodeId != null) && nodeId.equals(NODE_PREFIX);
    }

}

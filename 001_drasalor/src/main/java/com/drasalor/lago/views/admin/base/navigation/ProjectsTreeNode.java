/*
 * Builds the single top-level node for projects in the admin tree, labelled in the given locale,
 * and tells its id apart by exact match.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

    private static final String NODE_PREFIX = "Projects_Node_";

    ProjectsTreeNode(String id, Locale locale) {
        // The id is the bare prefix, so the check below must compare for equality.
        super(NODE_PREFIX, id, ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projects));
        setMayHaveChildren(true);
    }

    public static boolean isProjectsNodeId(String nodeId) {
        // Exact match only: a longer id or null gives false.
        return (nodeId != null) && nodeId.equals(NODE_PREFIX);
    }

}

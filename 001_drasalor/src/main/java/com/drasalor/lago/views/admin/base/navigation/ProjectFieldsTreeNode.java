/*
 * Leaf node for the project fields entry in the admin tree, with a localized label and an id that
 * is the fixed prefix itself. The check uses startsWith, so it accepts that id and any longer id
 * beginning with it, and gives false for null.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectFieldsTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

  private static final String NODE_PREFIX = "ProjectFields_Node";

  ProjectFieldsTreeNode (String parentId,
                         Locale locale,
                         String viewId) {
    super(NODE_PREFIX,
          parentId,
          ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projectfields));

    setMayHaveChildren(false);
    setViewId(viewId);
  }

  public static boolean isProjectFieldsNodeId (final String nodeId) {
      return (null != nodeId) && nodeId.startsWith(NODE_PREFIX);
  }

}

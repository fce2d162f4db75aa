/*
 * Leaf node for the project properties entry in the admin tree, whose id is just the fixed prefix
 * and whose label is localized text. The id check gives false for null and matches by prefix, so
 * longer ids that share the prefix also count.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ProjectPropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

  private static final String NODE_PREFIX = "ProjectProperties_Node";
  
  ProjectPropertiesTreeNode (String parentId,
                             Locale locale,
                             String viewId) {
    super(NODE_PREFIX,
          parentId,
          ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_projectproperties));
    
    setMayHaveChildren(false);
    setViewId(viewId);
  }

  public static boolean isProjectPropertiesNodeId (final String nodeId) {
      return (null != nodeId) && nodeId.startsWith(NODE_PREFIX);
  }

}

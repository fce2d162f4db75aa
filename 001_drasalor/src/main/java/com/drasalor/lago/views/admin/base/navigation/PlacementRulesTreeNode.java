/*
 * Root node of the placement-rule branch, expandable and with a localized label. Its id is exactly
 * the fixed prefix, so the check compares for equality rather than by prefix, and a null id gives
 * false.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class PlacementRulesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

  private static final String NODE_PREFIX = "PlacementRules_Node_";

  PlacementRulesTreeNode (String parentId,
                          Locale locale) {
    super(NODE_PREFIX,
          parentId,
          ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_placement_rules));

    setMayHaveChildren(true);
  }

  public static boolean isPlacementRulesNodeId (final String nodeId) {
    return (null != nodeId) && nodeId.equals(NODE_PREFIX);
  }

}

/*
 * Represents the element-type properties entry in the admin navigation tree as a leaf node tied to
 * one element type. Its id is a fixed prefix followed by the numeric element-type key. The static
 * helpers reverse that encoding, so a bare id string can be recognized and turned back into a key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

import java.util.Locale;

public class ElementTypePropertiesTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

  private static final String NODE_PREFIX = "ElementTypeProperties_Node_";

  private final EtyKeyObj elementTypeKey;

  ElementTypePropertiesTreeNode (EtyKeyObj elementTypeKey,
                                 String parentId,
                                 Locale locale,
                                 String viewId) {
    // Example: key 42 yields the id ElementTypeProperties_Node_42. The label comes from the
    // locale's resource text, so it is the same for every element type.
    super(NODE_PREFIX + elementTypeKey.getEtykeyi(),
          parentId,
          ResourceMgr.getInstance(locale).getText(AdminViewResId.ElementTypeProperties));

    this.elementTypeKey = elementTypeKey;

    setMayHaveChildren(false);
    setViewId(viewId);
  }
  
  public static boolean isElementTypePropertiesNodeId(final String nodeId) {
      return nodeId != null && nodeId.startsWith(NODE_PREFIX);
  }
    
  public EtyKeyObj getElementTypeKey() {
    return elementTypeKey;
  }

  /**
   * Returns null for null or foreign ids. Otherwise it parses everything after the prefix, so
   * ..._Node_42 gives key 42, and a non-numeric tail throws NumberFormatException.
   */
  public static EtyKeyObj getElementTypeKey(final String nodeId) {
    return (isElementTypePropertiesNodeId(nodeId)
                ? new EtyKeyObj(Integer.parseInt(nodeId.substring(NODE_PREFIX.length())))
                : null);
  }

}

/*
 * Represents one element type in the admin navigation tree as an expandable node. Its id comes
 * from the element type's key via the navigation namespace, and its label is the type's
 * description text. getRepresentedDataSet rebuilds the key from the stored data, and the static
 * helpers recognize and decode such ids.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class ElementTypeTreeNode extends AdminTreeNode implements IDataSetNode {

  private final EtyData elementType;

  ElementTypeTreeNode (EtyData elementType,
                       String parentId,
                       String viewId) {
    super(AdminNavigationNamespace.createNodeId(elementType.createKeyObj()),
          parentId,
          elementType.getEtybezc());

    this.elementType = elementType;

    setMayHaveChildren(true);
    setViewId(viewId);
  }

  @Override
  public EtyKeyObj getRepresentedDataSet() {
    return elementType.createKeyObj();
  }

  /**
   * Strips the element-type namespace value and parses the rest as an int, so the id must be that
   * value followed by the decimal key; any other id gives null.
   */
  public static EtyKeyObj getElementTypeKey (final String nodeId) {
      return (isElementTypeNodeId(nodeId)
                  ? new EtyKeyObj(Integer.parseInt(nodeId.substring(AdminNavigationNamespace.ELEMENT_TYPE.getValue().length())))
                  : null);
  }

  public static boolean isElementTypeNodeId(final String nodeId) {
    return AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.ELEMENT_TYPE, nodeId);
  }

}

/*
 * Expandable node for one menu, with an id built from the menu key and the menu description as its
 * label. The static helpers test whether an id lies in the menu namespace and, if so, parse the
 * text after the namespace value back into a short menu key.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class MenuTreeNode extends AdminTreeNode implements IHasDataSetChildNodes {

  private final MnuData menu;

  MenuTreeNode (MnuData menu,
                String parentId,
                String viewId) {
    super(AdminNavigationNamespace.createNodeId(menu.createKeyObj()),
          parentId,
          menu.getMnubezc());

    this.menu = menu;

    setMayHaveChildren(true);
    setViewId(viewId);
  }

  /**
   * The suffix must fit a short: 12 parses, while 40000 or a non-numeric tail throws
   * NumberFormatException.
   */
  public static MnuKeyObj getMenuKey (final String nodeId) {
      return (isMenuNodeId(nodeId)
                  ? new MnuKeyObj(Short.parseShort(nodeId.substring(AdminNavigationNamespace.MENU.getValue().length())))
                  : null);
  }

  public static boolean isMenuNodeId (final String nodeId) {
    return AdminNavigationNamespace.isNamespace(AdminNavigationNamespace.MENU, nodeId);
  }

}

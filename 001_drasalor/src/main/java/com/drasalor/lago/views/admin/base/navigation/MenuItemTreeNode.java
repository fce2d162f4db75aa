/*
 * Represents one menu item in the admin navigation tree, together with the key of the sub-menu it
 * belongs to. The node id is built from a menu-item key whose second part is the item's first kvt
 * key, or 0 when it has none, while getRepresentedDataSet always uses 0 there. Static helpers
 * recognize item ids by their own prefix and recover the base key through the navigation
 * namespace.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.webservices.common.transfers.objects.MenuItemTO;

public class MenuItemTreeNode extends AdminTreeNode implements IDataSetNode, IHasDataSetChildNodes {

  private static final String KEY_PREFIX = "MenuItemBaseKey_";

  private final MenuItemTO menuItem;
  private final MnuKeyObj subMenuKey;

  MenuItemTreeNode (MenuItemTO menuItem,
                    MnuKeyObj subMenuKey,
                    String parentId,
                    String viewId) {
      // Example: item key 7 with kvt keys {3, 5} uses key (7, 3). An empty kvt array uses (7, 0),
      // which avoids indexing into an empty array.
      super(AdminNavigationNamespace.createNodeId(new MniKeyObj(menuItem.getKey(), menuItem.getKvtKeys().length == 0 ? 0 : menuItem.getKvtKeys()[0])),
          parentId,
          menuItem.getName());

    this.menuItem = menuItem;
    this.subMenuKey = subMenuKey;

    // Expandability follows the transfer object's flag rather than being fixed.
    setMayHaveChildren(menuItem.getMayHaveSubItems());
    setViewId(viewId);
  }

  public MnuKeyObj getSubMenuKey () {
    return subMenuKey;
  }

  public Integer getMenuItemBaseKey () {
    return menuItem.getKey();
  }

  /**
   * Gives null for ids without the item prefix. Otherwise the namespace rebuilds the key from the
   * id, and the result is cast to MniKeyObj to read its base part.
   */
  public static Integer getMenuItemBaseKey (final String nodeId) {
    return (isMenuItemNodeId(nodeId)
                ? ((MniKeyObj) AdminNavigationNamespace.createDataSetKey(AdminNavigationNamespace.MENU_ITEM, nodeId)).getMnikeyi()
                : null);
  }

  public static boolean isMenuItemNodeId (final String nodeId) {
      return nodeId.startsWith(KEY_PREFIX);
  }

  @Override
  public DataSetKey getRepresentedDataSet() {
    // not the actual MniKeyObj, but it is the most we can do in this case
    return new MniKeyObj(menuItem.getKey(), 0);
  }

}

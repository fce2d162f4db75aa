/*
 * Node for the rules of one hierarchy folder in the placement-rule tree, labeled with the folder
 * description. Its id is built in the folder-rules namespace, and the hierarchy key is what it
 * reports as its data set. The rule type is not read from the folder data but handed in by the
 * caller, so a node carries the type of the branch it was created under.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;

public class PlacementRulesFolderRulesTreeNode extends AdminTreeNode implements IDataSetNode, IHasDataSetChildNodes, IPlacementRuleContextNode {

  private final static String NODE_PREFIX = AdminNavigationNamespace.PLACEMENT_RULES_FOLDER_RULES.getValue();

  private final HirKeyObj hirKey;
  private final RuleTypeEnum type;

  public PlacementRulesFolderRulesTreeNode (HirData hirData,
                                            String parentId,
                                            String viewId,
                                            RuleTypeEnum type) {
    // Passes the folder-rules namespace explicitly along with the key, and the static check below
    // looks for that namespace's value as the id prefix.
    super(AdminNavigationNamespace.createNodeId(AdminNavigationNamespace.PLACEMENT_RULES_FOLDER_RULES,
                                                hirData.createKeyObj()),
          parentId,
          hirData.getHirbezc());

    hirKey = hirData.createKeyObj();
    this.type = type;

    setViewId(viewId);
  }

  /**
   * Null ids give false instead of throwing.
   */
  public static boolean isPlacementRulesFolderRulesTreeNode (final String nodeId) {
    return (null != nodeId) && nodeId.startsWith(NODE_PREFIX);
  }

  public HirKeyObj getHirKey () {
    return hirKey;
  }

  @Override
  public DataSetKey getRepresentedDataSet () {
    return getHirKey();
  }

  @Override
  public RuleTypeEnum getType () {
    return type;
  }

}

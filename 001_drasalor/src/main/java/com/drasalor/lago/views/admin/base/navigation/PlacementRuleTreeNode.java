/*
 * Leaf node for a single placement rule, labeled with the rule description. The constructor
 * derives the rule key and the rule type from the rule data once and keeps them in final fields.
 * getRuleKey, getRepresentedDataSet and getType then return those fields without touching the data
 * again. The static check accepts any id that starts with the placement-rule namespace value.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.views.admin.AdminNavigationNamespace;
import com.drasalor.lago.views.admin.IDataSetNode;

public class PlacementRuleTreeNode extends AdminTreeNode implements IDataSetNode, IPlacementRuleContextNode {

  private final static String NODE_PREFIX = AdminNavigationNamespace.PLACEMENT_RULE.getValue();

  private final PruKeyObj ruleKey;
  private final RuleTypeEnum type;

  PlacementRuleTreeNode (PruData ruleData,
                         String parentId,
                         String viewId) {
    super(AdminNavigationNamespace.createNodeId(ruleData.createKeyObj()),
          parentId,
          ruleData.getPrubezc());

    ruleKey = ruleData.createKeyObj();
    // The type is decoded from the stored type code and is what the rule-context interface
    // reports.
    type = RuleTypeEnum.getEnum(ruleData.getPrutyps());

    setViewId(viewId);
  }

  public static boolean isPlacementRuleNodeId (final String nodeId) {
    return (null != nodeId) && nodeId.startsWith(NODE_PREFIX);
  }

  public PruKeyObj getRuleKey () {
    return ruleKey;
  }

  @Override
  public DataSetKey getRepresentedDataSet () {
    return getRuleKey();
  }

  @Override
  public RuleTypeEnum getType () {
    return type;
  }

}

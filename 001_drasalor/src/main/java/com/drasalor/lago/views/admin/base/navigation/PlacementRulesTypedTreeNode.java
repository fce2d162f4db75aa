/*
 * Groups placement rules of one rule type beneath the placement-rules root. The id is built from a
 * fixed prefix and the type's numeric value, and the static helpers read that value back to tell
 * which type an id stands for. The label is chosen per type from localized texts after the super
 * call.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.RuleTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.Locale;

public class PlacementRulesTypedTreeNode extends AdminTreeNode implements IHasDataSetChildNodes, IPlacementRuleContextNode {

  private static final String NODE_PREFIX = "PlacementRulesTyped_Node_";

  private final RuleTypeEnum type;

  PlacementRulesTypedTreeNode (RuleTypeEnum type,
                               String parentId,
                               Locale locale,
                               String viewId) {
    // The label starts empty because adjustDisplayText reads the type field, which can only be
    // assigned after the super call.
    super(IConfigurationModel.createId(NODE_PREFIX, Short.toString(type.value)),
          parentId,
          "");

    this.type = type;

    setMayHaveChildren(true);
    setViewId(viewId);

    adjustDisplayText(locale);
  }

  private void adjustDisplayText (Locale locale) {
    if (RuleTypeEnum.TYPE_PLACEMENT_DEFAULT.equals(type)) {
      setDisplayText(ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_placement_rules_for_components));
    }
    else if (RuleTypeEnum.TYPE_PLACEMENT_IMAGE.equals(type)) {
      setDisplayText(ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_placement_rules_for_assets));
    }
    else if (RuleTypeEnum.TYPE_ELEMENT_LAYOUT.equals(type)) {
      setDisplayText(ResourceMgr.getInstance(locale).getText(AdminViewResId.Label_rules_for_element_layouts));
    }
    else {
      // Any type other than the three handled ones gets a fixed, untranslated label.
      setDisplayText("UNSUPPORTED RULE TYPE");
    }
  }

  public static boolean isPlacementRulesTypedNodeId (final String nodeId) {
    return (null != nodeId) && nodeId.startsWith(NODE_PREFIX);
  }

  /**
   * True only for typed ids whose decoded type is the default placement type. Calling equals on
   * the constant keeps the result false, rather than throwing, if the decoded type is null.
   */
  public static boolean isCompPlacementRulesTypedNodeId (final String nodeId) {
    return (null != nodeId) && nodeId.startsWith(NODE_PREFIX) && RuleTypeEnum.TYPE_PLACEMENT_DEFAULT.equals(getType(nodeId));
  }

  /**
   * Skips the prefix plus one more character, so parsing works only when exactly one character
   * separates the prefix from the short value. A null or foreign id gives null.
   */
  public static RuleTypeEnum getType (final String nodeId) {
    return (isPlacementRulesTypedNodeId(nodeId)
                ? RuleTypeEnum.getEnum(Short.parseShort(nodeId.substring(NODE_PREFIX.length() + 1)))
                : null);
  }

  @Override
  public RuleTypeEnum getType () {
    return type;
  }

}

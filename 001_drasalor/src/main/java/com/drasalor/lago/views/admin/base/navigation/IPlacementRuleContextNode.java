/*
 * Contract for tree nodes that know which placement rule type applies.
 */
package com.drasalor.lago.views.admin.base.navigation;

import com.drasalor.lago.model.enums.RuleTypeEnum;

public interface IPlacementRuleContextNode {

  public RuleTypeEnum getType ();

}

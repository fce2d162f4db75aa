/*
 * Lists the workgroup editor's properties, each with the property id the editor uses, its label
 * resource and its length limits. The name and main-workgroup flag take their maximum lengths from
 * AgrData field lengths 3 and 4 and a minimum of 1. The other four entries have null limits, and
 * the two assignment entries also have no label resource.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.IAdminField;

public enum WorkgroupField implements IAdminField {

  WORKGROUP_NAME("workgroupName", AdminViewResId.Workgroup_WorkgroupName, AgrData.getAgrFieldLength(3), 1),
  WORKGROUP_MAINWORKGROUP("mainWorkgroup", AdminViewResId.Workgroup_MainWorkgroup, AgrData.getAgrFieldLength(4), 1),
  CLUSTER("cluster", AdminViewResId.Label_cluster, null, null),
  ICON("workgroupIcon", AdminViewResId.Label_icon, null, null),
  USER_ASSIGNMENTS("userAssignments", null, null, null),
  UISETS_ASSIGNMENTS("uisetsAssignments", null, null, null);

  private final String propId;
  private final BlockTextId resId;
  private final Integer maxLength;
  private final Integer minLength;

  private WorkgroupField(String propId, BlockTextId resId, Integer maxLength, Integer minLength) {
    this.propId = propId;
    this.resId = resId;
    this.maxLength = maxLength;
    this.minLength = minLength;
  }

  @Override
  public String getPropertyId() {
    return propId;
  }

  @Override
  public BlockTextId getResId() {
    return resId;
  }

  @Override
  public Integer getMaxLength() {
    return maxLength;
  }

  @Override
  public Integer getMinLength() {
    return minLength;
  }
  

}

/*
 * Wraps a list of workgroup id models in one API body, with the list documented as required in the
 * schema.
 */
package com.drasalor.lago.link.v3.model.workgroup;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class WorkgroupIdListApiModel extends BaseApiModel {

  @Schema(
      description = "list of workgroup id models",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private List<WorkgroupIdApiModel> workgroupIds;

  /**
   * Get workgroup ids.
   * 
   * @return workgroup ids
   */
  public List<WorkgroupIdApiModel> getWorkgroupIds() {
    // Returns the stored list itself, so callers share it with the model.
    return workgroupIds;
  }

  /**
   * Set workgroup ids.
   * 
   * @param workgroupIds workgroup ids
   */
  public void setWorkgroupIds(List<WorkgroupIdApiModel> workgroupIds) {
    // Keeps the given list reference, so later changes to it show through the getter.
    this.workgroupIds = workgroupIds;
  }
}

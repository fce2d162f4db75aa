/*
 * Carries one workgroup id as an API model, with the id documented as required in the generated
 * schema.
 */
package com.drasalor.lago.link.v3.model.workgroup;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema
public class WorkgroupIdApiModel extends BaseApiModel {

  /**
   * When bean validation runs, a null or empty id fails this constraint.
   */
  @NotEmpty
  @Schema(
      description = "workgroup id",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private String workgroupId;

  public String getWorkgroupId() {
    return workgroupId;
  }

  public void setWorkgroupId(String workgroupId) {
    this.workgroupId = workgroupId;
  }
}

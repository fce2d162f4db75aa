package com.drasalor.lago.link.v3.model.workgroup;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Workgroup as returned by the API. The converter always fills the id and the database key, but
 * fills the name only in DETAILS result mode.
 */
@Schema
public class WorkgroupApiModel extends BaseApiModel {

  @Schema(
      description = "workgroup id",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private String workgroupId;

  /**
   * Integer rather than int, so an unset key is null and not 0.
   */
  @Schema(
      description = "workgroup database key",
      requiredMode = Schema.RequiredMode.REQUIRED)
  private Integer workgroupDbKey;

  /**
   * Left null unless the converter runs with ResultModeEnum.DETAILS, so clients must accept it
   * being absent.
   */
  @Schema(
      description = "workgroup name",
      requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  private String workgroupName;

  /**
   * Get workgroup id.
   *
   * @return workgroup id
   */
  public String getWorkgroupId() {
    return workgroupId;
  }

  /**
   * Set workgroup id.
   *
   * @param workgroupId workgroup id
   */
  public void setWorkgroupId(String workgroupId) {
    this.workgroupId = workgroupId;
  }

  /**
   * Get workgroup database key.
   *
   * @return workgroup database key
   */
  public Integer getWorkgroupDbKey() {
    return workgroupDbKey;
  }

  /**
   * Set workgroup database key.
   *
   * @param workgroupDbKey workgroup database key
   */
  public void setWorkgroupDbKey(Integer workgroupDbKey) {
    this.workgroupDbKey = workgroupDbKey;
  }

  /**
   * Get workgroup name.
   * 
   * @return workgroup name
   */
  public String getWorkgroupName() {
    return workgroupName;
  }

  /**
   * Set workgroup name.
   * 
   * @param workgroupName workgroup name
   */
  public void setWorkgroupName(String workgroupName) {
    this.workgroupName = workgroupName;
  }
}

/*
 * Wraps a list of asset import job status models as the payload's single required items field; the
 * setter and getter pass the same list reference through with no copying.
 */
package com.drasalor.lago.link.v3.model.assetimport;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class AssetImportJobStatusListApiModel extends BaseApiModel {

  @Schema(description = "list of asset import job status models", requiredMode = Schema.RequiredMode.REQUIRED)
  private List<AssetImportJobStatusApiModel> items;

  public List<AssetImportJobStatusApiModel> getItems() {
    return items;
  }

  public void setItems(List<AssetImportJobStatusApiModel> items) {
    this.items = items;
  }
}

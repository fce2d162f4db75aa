/*
 * Wraps a list of asset search criteria as one object with its own schema. The setter keeps the
 * caller's list by reference, and the field stays null until set.
 */
package com.drasalor.lago.link.v2.model.asset;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class AssetSearchCriterionListApiModel {

    @Schema(description = "asset search criterion list", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetSearchCriterionApiModel> criterionList;

    public List<AssetSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<AssetSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}

/*
 * Carries several asset search criteria in one request body; the setter and getter pass the list
 * through by reference.
 */
package com.drasalor.lago.link.v3.model.asset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

/**
 * API model class (V3)
 */
@Schema
public class AssetSearchCriterionListApiModel {

    /**
     * Bean validation rejects a null list and an empty one alike.
     */
    @NotEmpty
    @Schema(description = "asset search criterion list", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<AssetSearchCriterionApiModel> criterionList;

    public List<AssetSearchCriterionApiModel> getCriterionList() {
        return criterionList;
    }

    public void setCriterionList(List<AssetSearchCriterionApiModel> criterionList) {
        this.criterionList = criterionList;
    }
}

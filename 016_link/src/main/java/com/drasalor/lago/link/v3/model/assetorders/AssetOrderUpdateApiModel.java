/*
 * Request body for updating an asset order: a required photo studio, an optional supplier and
 * optional user fields.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

@Schema(description = "This model is used to pass info for object update.")
public class AssetOrderUpdateApiModel extends BaseApiModel {

    @NotNull
    @Valid
    @Schema(description = "photo studio", requiredMode = Schema.RequiredMode.REQUIRED)
    private AssetOrderPhotoStudioApiModel photoStudio;

    @Schema(description = "supplier", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private AssetOrderSupplierApiModel supplier;

    /**
     * Keyed by user field name, the same shape as the userFields map returned in
     * AssetOrderApiModel.
     */
    @Schema(description = "user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> userFields;

    public AssetOrderPhotoStudioApiModel getPhotoStudio() {
        return photoStudio;
    }

    public void setPhotoStudio(AssetOrderPhotoStudioApiModel photoStudio) {
        this.photoStudio = photoStudio;
    }

    public AssetOrderSupplierApiModel getSupplier() {
        return supplier;
    }

    public void setSupplier(AssetOrderSupplierApiModel supplier) {
        this.supplier = supplier;
    }

    public Map<String, String> getUserFields() {
        return userFields;
    }

    public void setUserFields(Map<String, String> userFields) {
        this.userFields = userFields;
    }

}

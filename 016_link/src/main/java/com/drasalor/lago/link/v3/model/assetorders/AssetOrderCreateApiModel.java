/*
 * Request body for creating an asset order. It requires an asset name, type, workflow and status
 * ids, and a photo studio, and it accepts an optional order id, supplier, context and user fields.
 * Required strings carry @NotEmpty, so bean validation rejects null or empty text; the class only
 * holds values.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Map;

@Schema(description = "This model is used to pass info for object creation.")
public class AssetOrderCreateApiModel extends BaseApiModel {

    /**
     * Nullable and optional, so a request may omit the order id entirely.
     */
    @Schema(description = "order id", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private String orderId;

    @NotEmpty
    @Schema(description = "asset name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetName;

    /**
     * Same rule as assetName: the type, workflow and status ids must each be non-null and
     * non-empty.
     */
    @NotEmpty
    @Schema(description = "asset type ID", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetTypeId;

    @NotEmpty
    @Schema(description = "asset workflow ID", requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowId;

    @NotEmpty
    @Schema(description = "asset status ID", requiredMode = Schema.RequiredMode.REQUIRED)
    private String statusId;

    @NotNull
    @Schema(description = "photo studio", requiredMode = Schema.RequiredMode.REQUIRED)
    private AssetOrderPhotoStudioApiModel photoStudio;

    @Schema(description = "supplier", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private AssetOrderSupplierApiModel supplier;

    @Schema(description = "context", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private AssetOrderContextApiModel context;

    /**
     * Keyed by user field name; nothing at this level limits which names or values are accepted.
     */
    @Schema(description = "user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> userFields;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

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

    public AssetOrderContextApiModel getContext() {
        return context;
    }

    public void setContext(AssetOrderContextApiModel context) {
        this.context = context;
    }

    public Map<String, String> getUserFields() {
        return userFields;
    }

    public void setUserFields(Map<String, String> userFields) {
        this.userFields = userFields;
    }
}

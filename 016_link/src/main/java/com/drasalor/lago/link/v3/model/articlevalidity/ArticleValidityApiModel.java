/*
 * A single validity definition supplied for creation or update: an optional date range kept as
 * text, optional store and variant assignments, and optional typed properties. The schema marks
 * every field optional, so consumers must handle null for any of them.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used to pass info for object creation/update")
public class ArticleValidityApiModel extends BaseApiModel {

    /**
     * Dates stay as raw strings; this class checks no format.
     */
    @Schema(description = "valid from date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String validFrom;

    @Schema(description = "valid to date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String validTo;

    @Schema(description = "assigned store ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedStoreIds;

    @Schema(description = "assigned variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedVariantIds;

    @Schema(description = "validity properties", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ArticleValidityFieldApiModel[] properties;

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     * Getters and setters pass the array reference itself, so a caller that changes the array
     * changes this model too.
     */
    public String[] getAssignedStoreIds() {
        return assignedStoreIds;
    }

    public void setAssignedStoreIds(String[] assignedStoreIds) {
        this.assignedStoreIds = assignedStoreIds;
    }

    public String[] getAssignedVariantIds() {
        return assignedVariantIds;
    }

    public void setAssignedVariantIds(String[] assignedVariantIds) {
        this.assignedVariantIds = assignedVariantIds;
    }

    public ArticleValidityFieldApiModel[] getProperties() {
        return properties;
    }

    public void setProperties(ArticleValidityFieldApiModel[] properties) {
        this.properties = properties;
    }
}

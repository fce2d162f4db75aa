/*
 * Describes one validity period of a price: an optional date range, the price value in effect, the
 * stores and variants it applies to, and two arrays of extra field entries. Every member is
 * NOT_REQUIRED in the schema and is stored exactly as received, so any of them may be null.
 * Nothing here parses the dates or checks the ids.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * The model to pass info for the object creation/update.
 */
@Schema(
        description = "This model is used to pass info for object creation/update"
)
public class PriceValidityApiModel extends BaseApiModel {
    /**
     * Kept as a String; no date format is enforced, and nothing checks that validFrom comes before
     * validTo.
     */
    @Schema(description = "valid from date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String validFrom;

    @Schema(description = "valid to date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String validTo;

    /**
     * Uses the same String form as the single price value in PriceUpdateApiModel, with no number
     * check.
     */
    @Schema(description = "price value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String priceValue;

    /**
     * Ids are plain strings; duplicates and blanks are not filtered.
     */
    @Schema(description = "assigned store ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedStoreIds;

    @Schema(description = "assigned variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedVariantIds;

    /**
     * fields and properties use the same element type, so they differ only in which array holds
     * the entries.
     */
    @Schema(description = "price fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private PriceValidityFieldApiModel[] fields;

    @Schema(description = "price properties", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private PriceValidityFieldApiModel[] properties;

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

    public String getPriceValue() {
        return priceValue;
    }

    /**
     * The parameter is named price but sets priceValue, the same property that the getter above
     * exposes.
     */
    public void setPriceValue(String price) {
        this.priceValue = price;
    }

    public String[] getAssignedStoreIds() {
        return assignedStoreIds;
    }

    public void setAssignedStoreIds(String[] assignedStores) {
        this.assignedStoreIds = assignedStores;
    }

    public String[] getAssignedVariantIds() {
        return assignedVariantIds;
    }

    public void setAssignedVariantIds(String[] assignedVariants) {
        this.assignedVariantIds = assignedVariants;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model.
     */
    public PriceValidityFieldApiModel[] getFields() {
        return fields;
    }

    public void setFields(PriceValidityFieldApiModel[] fields) {
        this.fields = fields;
    }

    public PriceValidityFieldApiModel[] getProperties() {
        return properties;
    }

    public void setProperties(PriceValidityFieldApiModel[] properties) {
        this.properties = properties;
    }
}

package com.drasalor.lago.link.v3.model.common;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One field of a complex upsert. A field without variant ids is the default for all variants;
 * with variant ids it applies to those variants only.
 */
@Schema
public class ComplexUpsertFieldApiModel extends BaseApiModel {

    @Schema(description = "field name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Schema(description = "field value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String value;

    @Schema(description = "project variant ids the value applies to", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] variantIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getVariantIds() {
        return variantIds;
    }

    public void setVariantIds(String[] variantIds) {
        this.variantIds = variantIds;
    }
}

package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One named field of a price validity upsert. With duplicate names the last value wins.
 */
@Schema
public class PriceValidityFieldApiModel extends BaseApiModel {

    @Schema(description = "field name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String name;

    @Schema(description = "field value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String value;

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
}

/*
 * Holds one search criterion as a mutable bean with a list of values instead of a single value;
 * all properties are read and written through plain accessors, with no checks or defaults, so any
 * unset property reads as null.
 */
package com.drasalor.lago.link.v2.model.search;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

/**
 * Internal form of the search criteria of one field, operator and type: the API criteria with
 * equal field, operator and type merged, their values collected in order.
 */
@Schema
public class SearchCriterion {

    @Schema(description = "search field", requiredMode = Schema.RequiredMode.REQUIRED)
    private String field;

    @Schema(description = "search operator", requiredMode = Schema.RequiredMode.REQUIRED)
    private String operator;

    @Schema(description = "search field type", requiredMode = Schema.RequiredMode.REQUIRED)
    private String type;

    /**
     * An empty list is stored as is; the REQUIRED mode only marks the OpenAPI schema, and nothing
     * in this class rejects an empty or null list.
     */
    @Schema(description = "search values", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> values;

    @Schema(description = "additional properties", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, String> additionalProperties;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getValues().
     */
    public void setValues(List<String> values) {
        this.values = values;
    }

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, String> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}

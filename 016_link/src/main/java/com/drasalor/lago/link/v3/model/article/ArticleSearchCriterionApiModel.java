/*
 * Holds a single criterion of an article search with one string value; field, operator and type
 * are free strings, and nothing in this class checks them against allowed values.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * One search criterion: field, operator, value and value type (the values of the search enums).
 * Additional properties qualify some fields, e.g. the property type of a property value search.
 */
@Schema
public class ArticleSearchCriterionApiModel extends BaseApiModel {

    @Schema(description = "search field", requiredMode = Schema.RequiredMode.REQUIRED)
    private String field;

    @Schema(description = "search operator", requiredMode = Schema.RequiredMode.REQUIRED)
    private String operator;

    /**
     * Only one string per criterion; nothing here splits or parses it, so its format is left to
     * whoever reads it.
     */
    @Schema(description = "search value", requiredMode = Schema.RequiredMode.REQUIRED)
    private String value;

    @Schema(description = "search field type", requiredMode = Schema.RequiredMode.REQUIRED)
    private String type;

    /**
     * May be null because it is NOT_REQUIRED; the map is kept by reference, so entries the caller
     * adds to its map later appear here too.
     */
    @Schema(description = "additional properties of the field, e.g. a property type id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(Map<String, String> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}

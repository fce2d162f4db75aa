/*
 * Plain bean for one search criterion with four string fields and getter and setter pairs; nothing
 * checks the operator or type text, so any value passes through unchanged.
 */
package com.drasalor.aem.rest.model.lago;

/**
 * One criterion of POST /link/v3/assets/search: field, operator, value and value type.
 */
public class AssetSearchCriterionApiModel {

    private String field;
    private String operator;
    private String value;
    /**
     * Names the kind of value, while the value itself is always held as a string.
     */
    private String type;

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
}

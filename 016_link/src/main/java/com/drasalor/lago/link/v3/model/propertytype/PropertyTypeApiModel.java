/*
 * Carries one property type as returned by the API: an id and database key, both marked required
 * in the schema, and an optional name. It is a plain bean with a no-argument constructor, getters
 * and setters, so a serializer can build or read it, and it holds no logic.
 */
package com.drasalor.lago.link.v3.model.propertytype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Api model for property types
 *
 */
@Schema(
        description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class PropertyTypeApiModel extends BaseApiModel {
    @Schema(
            description = "property type id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String propertyTypeId;
    @Schema(
            description = "property type database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer propertyTypeDbKey;
    /**
     * Only the name is marked not required, so it may be absent from responses where the producer
     * leaves it unset.
     */
    @Schema(
            description = "property type name",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String propertyTypeName;

    public PropertyTypeApiModel() {
    }

    public String getPropertyTypeId() {
        return propertyTypeId;
    }

    public void setPropertyTypeId(String propertyTypeId) {
        this.propertyTypeId = propertyTypeId;
    }

    public Integer getPropertyTypeDbKey() {
        return propertyTypeDbKey;
    }

    public void setPropertyTypeDbKey(Integer propertyTypeDbKey) {
        this.propertyTypeDbKey = propertyTypeDbKey;
    }

    public String getPropertyTypeName() {
        return propertyTypeName;
    }

    public void setPropertyTypeName(String propertyTypeName) {
        this.propertyTypeName = propertyTypeName;
    }
}

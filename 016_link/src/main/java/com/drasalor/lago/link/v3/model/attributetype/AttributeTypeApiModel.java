/*
 * Carries an attribute type's id, database key and optional name out of API calls as a plain bean.
 * It has no validation annotations, so the REQUIRED marks only shape the generated OpenAPI
 * document and are not checked at runtime.
 */
package com.drasalor.lago.link.v3.model.attributetype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class AttributeTypeApiModel extends BaseApiModel {

    @Schema(description = "attribute type id", requiredMode = REQUIRED)
    private String attributeTypeId;

    /**
     * Boxed Integer, so an unset key stays null instead of defaulting to 0.
     */
    @Schema(description = "attribute type database key", requiredMode = REQUIRED)
    private Integer attributeTypeDbKey;

    /**
     * May be null, and NOT_REQUIRED tells API clients that the property can be absent from a
     * response.
     */
    @Schema(description = "attribute type name", requiredMode = NOT_REQUIRED)
    private String attributeTypeName;

    public String getAttributeTypeId() {
        return attributeTypeId;
    }

    public void setAttributeTypeId(String attributeTypeId) {
        this.attributeTypeId = attributeTypeId;
    }

    public Integer getAttributeTypeDbKey() {
        return attributeTypeDbKey;
    }

    public void setAttributeTypeDbKey(Integer attributeTypeDbKey) {
        this.attributeTypeDbKey = attributeTypeDbKey;
    }

    public String getAttributeTypeName() {
        return attributeTypeName;
    }

    public void setAttributeTypeName(String attributeTypeName) {
        this.attributeTypeName = attributeTypeName;
    }
}

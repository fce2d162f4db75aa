package com.drasalor.lago.link.v3.model.elementtype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Bietet Informationen über einen Elementtype.
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ElementTypeApiModel extends BaseApiModel {

    /**
     * Read-only model per the class schema: filled from API results and not accepted for create or
     * update.
     */
    @Schema(description = "element type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementTypeId;

    /**
     * Boxed Integer, so the key can be null despite the REQUIRED mark. Unboxing it without a null
     * check throws NullPointerException.
     */
    @Schema(description = "element type database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer elementTypeDbKey;

    /**
     * The name is optional and may be null in a response.
     */
    @Schema(description = "element type name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementTypeName;

    /**
     * Getter für das Feld <code>elementTypeId</code>.
     *
     * @return <code>elementTypeId</code>.
     */
    public String getElementTypeId() {
        return elementTypeId;
    }

    /**
     * Setter für das Feld <code>elementTypeId</code>.
     *
     * @param elementTypeId Parameter für das Feld <code>elementTypeId</code>.
     */
    public void setElementTypeId(String elementTypeId) {
        this.elementTypeId = elementTypeId;
    }

    /**
     * Getter für das Feld <code>elementTypeDbKey</code>.
     *
     * @return <code>elementTypeDbKey</code>.
     */
    public Integer getElementTypeDbKey() {
        return elementTypeDbKey;
    }

    /**
     * Setter für das Feld <code>elementTypeDbKey</code>.
     *
     * @param elementTypeDbKey Parameter für das Feld <code>elementTypeDbKey</code>.
     */
    public void setElementTypeDbKey(Integer elementTypeDbKey) {
        this.elementTypeDbKey = elementTypeDbKey;
    }

    /**
     * Getter für das Feld <code>elementTypeName</code>.
     *
     * @return <code>elementTypeName</code>.
     */
    public String getElementTypeName() {
        return elementTypeName;
    }

    /**
     * Setter für das Feld <code>elementTypeName</code>.
     *
     * @param elementTypeName Parameter für das Feld <code>elementTypeName</code>.
     */
    public void setElementTypeName(String elementTypeName) {
        this.elementTypeName = elementTypeName;
    }
}

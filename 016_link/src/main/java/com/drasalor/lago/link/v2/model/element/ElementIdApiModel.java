/*
 * Carries only the key pair of an element, built by ElementApiModelConverter from a ProKeyObj. The
 * fields are primitive ints, so an unset field reads as 0 rather than null, unlike in
 * ElementApiModel.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ElementIdApiModel extends BaseApiModel {

    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int elementId;
    
    @Schema(description = "element project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int elementProjectVariantId;

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public int getElementProjectVariantId() {
        return elementProjectVariantId;
    }

    /**
     * The parameter is named elementCatalogVariantId, but its value is stored in
     * elementProjectVariantId.
     */
    public void setElementProjectVariantId(int elementCatalogVariantId) {
        this.elementProjectVariantId = elementCatalogVariantId;
    }
}

/*
 * Identifies one component by the pair componentId and componentProjectVariantId, as built by
 * ComponentApiModelConverter from a KomKeyObj or from a full ComponentApiModel. Both fields are
 * primitive ints, so an unset field reads 0 and is never null.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ComponentIdApiModel extends BaseApiModel {

    @Schema(description = "component id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int componentId;

    @Schema(description = "component project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private int componentProjectVariantId;

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getComponentProjectVariantId() {
        return componentProjectVariantId;
    }

    public void setComponentProjectVariantId(int componentProjectVariantId) {
        this.componentProjectVariantId = componentProjectVariantId;
    }
}

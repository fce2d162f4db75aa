/*
 * Pairs a component id with a component project variant id, as a body whose OpenAPI shape comes
 * from the Schema annotations. Neither field has a bean validation constraint, so REQUIRED affects
 * only the generated API description and a null value passes through unchanged.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ComponentIdApiModel extends BaseApiModel {

    @Schema(description = "component id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentId;

    @Schema(description = "component project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentProjectVariantId;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentProjectVariantId() {
        return componentProjectVariantId;
    }

    public void setComponentProjectVariantId(String componentProjectVariantId) {
        this.componentProjectVariantId = componentProjectVariantId;
    }
}

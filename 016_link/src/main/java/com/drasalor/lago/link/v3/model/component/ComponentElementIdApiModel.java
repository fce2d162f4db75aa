/*
 * Identifies one element by its id, optionally with a project id and a list of project variant
 * ids, and serves as an entry of AssetComponentsDeleteApiModel.elementIds. It carries no
 * validation annotations, so only the schema marks the element id as required, and the variant
 * list may be null, empty or of any length.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentElementIdApiModel extends BaseApiModel {

    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementId;

    @Schema(description = "element project id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String elementProjectId;

    @Schema(description = "element project variant id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> elementProjectVariantIds;

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementProjectId() {
        return elementProjectId;
    }

    public void setElementProjectId(String elementProjectId) {
        this.elementProjectId = elementProjectId;
    }

    public List<String> getElementProjectVariantIds() {
        return elementProjectVariantIds;
    }

    public void setElementProjectVariantIds(List<String> elementProjectVariantIds) {
        this.elementProjectVariantIds = elementProjectVariantIds;
    }
}

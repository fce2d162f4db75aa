/*
 * Carries request data that names a document template and a component template, an asset id, a
 * list of element ids and a flag about split elements. It is a plain bean with getters and
 * setters. Every field is marked required in the generated OpenAPI schema, but nothing in the
 * class enforces that, so any getter can still return null.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class AssetComponentsDeleteApiModel extends BaseApiModel {

    @Schema(description = "document template name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateName;

    @Schema(description = "component template name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateName;

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer assetId;

    /**
     * Boxed Boolean, so an absent value stays null rather than false, and callers that unbox it
     * must handle that case.
     */
    @Schema(description = "include splitted elements or not", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean includeSplittedElements;

    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list show through the getter.
     */
    @Schema(description = "element ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> elementIds;

    public String getDocumentTemplateName() {
        return documentTemplateName;
    }

    public void setDocumentTemplateName(String documentTemplateName) {
        this.documentTemplateName = documentTemplateName;
    }

    public String getComponentTemplateName() {
        return componentTemplateName;
    }

    public void setComponentTemplateName(String componentTemplateName) {
        this.componentTemplateName = componentTemplateName;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Boolean getIncludeSplittedElements() {
        return includeSplittedElements;
    }

    public void setIncludeSplittedElements(Boolean includeSplittedElements) {
        this.includeSplittedElements = includeSplittedElements;
    }

    public List<ElementIdApiModel> getElementIds() {
        return elementIds;
    }

    public void setElementIds(List<ElementIdApiModel> elementIds) {
        this.elementIds = elementIds;
    }
}

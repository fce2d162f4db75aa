/*
 * Describes a request to create components from a document template and a component template for
 * one asset and a list of elements, with an optional name and a splitted-elements switch. Four
 * fields carry NotEmpty, so when the body is validated, a null or empty document template id,
 * component template id, asset id or element id list is rejected before any handler sees it. The
 * other two fields may be absent.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class ComponentsByTemplateCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @NotEmpty
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    @Schema(description = "component name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentName;

    @NotEmpty
    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetId;

    /**
     * Boxed Boolean, so an omitted value stays null rather than false; unboxing it without a null
     * check throws a NullPointerException.
     */
    @Schema(description = "include splitted elements or not", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean includeSplittedElements;

    /**
     * NotEmpty on a list requires it to be non-null with at least one entry; it does not check the
     * entries themselves.
     */
    @NotEmpty
    @Schema(description = "element ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ComponentElementIdApiModel> elementIds;

    public String getDocumentTemplateId() {
        return documentTemplateId;
    }

    public void setDocumentTemplateId(String documentTemplateId) {
        this.documentTemplateId = documentTemplateId;
    }

    public String getComponentTemplateId() {
        return componentTemplateId;
    }

    public void setComponentTemplateId(String componentTemplateId) {
        this.componentTemplateId = componentTemplateId;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public Boolean getIncludeSplittedElements() {
        return includeSplittedElements;
    }

    public void setIncludeSplittedElements(Boolean includeSplittedElements) {
        this.includeSplittedElements = includeSplittedElements;
    }

    public List<ComponentElementIdApiModel> getElementIds() {
        return elementIds;
    }

    public void setElementIds(List<ComponentElementIdApiModel> elementIds) {
        this.elementIds = elementIds;
    }
}

/*
 * Carries request data that names a document template and a component template, an optional
 * component name, an asset id, a list of element ids and a flag about split elements. Its fields
 * match AssetComponentsDeleteApiModel plus componentName. Like that class, it is a plain bean with
 * no checks, and its required marks only shape the generated OpenAPI schema.
 */
package com.drasalor.lago.link.v2.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentsByTemplateCreateApiModel extends BaseApiModel {

    @Schema(description = "document template name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateName;

    @Schema(description = "component template name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateName;

    /**
     * This is the only field marked NOT_REQUIRED, so clients may leave it out, and the getter then
     * returns null.
     */
    @Schema(description = "component name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentName;

    @Schema(description = "asset id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer assetId;

    /**
     * Boxed Boolean, so an omitted value stays null rather than false.
     */
    @Schema(description = "include splitted elements or not", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean includeSplittedElements;

    /**
     * The list reference is stored and returned as given, without a copy.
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

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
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

/*
 * Carries a request to assign articles to elements of an asset's component: the document template,
 * component template and asset it concerns, plus the element entries to act on. When the request
 * is validated, Bean Validation's @NotEmpty rejects null or empty values for the three ids and for
 * the element list. The component name and the splitted-elements flag may be omitted. The class
 * only stores and returns values; checks happen wherever the request is validated.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class AssetComponentArticleAssignmentApiModel extends BaseApiModel {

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
     * This is a boxed Boolean, so an omitted flag stays null rather than becoming false, and
     * whoever reads it decides what null means.
     */
    @Schema(description = "include splitted elements or not", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean includeSplittedElements;

    @NotEmpty
    @Schema(description = "element ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ComponentElementIdForArticleAssignmentApiModel> elementIds;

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

    public List<ComponentElementIdForArticleAssignmentApiModel> getElementIds() {
        return elementIds;
    }

    public void setElementIds(List<ComponentElementIdForArticleAssignmentApiModel> elementIds) {
        this.elementIds = elementIds;
    }
}

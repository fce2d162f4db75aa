/*
 * Describes an update of text components for a document template and a component template within
 * one project. It carries the new text, an optional HTML flag and optional article, variant and
 * element targeting. Unlike TextComponentsCreateApiModel, the text is required here through
 * NotEmpty, and there is no switch for assigning all articles. Validation rejects a null or empty
 * document template id, component template id, project id or component text.
 */
package com.drasalor.lago.link.v3.model.component.text;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementByWorkingPageApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class TextComponentsUpdateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @NotEmpty
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    /**
     * Has no initializer, so an omitted list stays null and can be told apart from an empty list;
     * the two behaviours in its description depend on that difference.
     */
    @Schema(description = "article numbers. If not specified - NO 'component to article assignement'" +
            "operations will be proceeded. If empty list - all 'component to article assignements' will be deleted", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> articleNumbers;

    /**
     * Optional; like articleNumbers, it is returned by reference, so a caller that changes the
     * returned list changes this model.
     */
    @Schema(description = "project variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> projectVariantIds;

    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * Optional, and validation does not reach into it because no Valid annotation is present.
     */
    @Schema(description = "element context", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementByWorkingPageApiModel elementContext;

    @NotEmpty
    @Schema(description = "component text", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentText;

    /**
     * Null when omitted, which gives a third state besides true and false; unboxing it without a
     * null check throws a NullPointerException.
     */
    @Schema(description = "marks the text as LAGO-HTML", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean flagAsHtml;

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

    public List<String> getArticleNumbers() {
        return articleNumbers;
    }

    public void setArticleNumbers(List<String> articleNumbers) {
        this.articleNumbers = articleNumbers;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public ElementByWorkingPageApiModel getElementContext() {
        return elementContext;
    }

    public void setElementContext(ElementByWorkingPageApiModel elementContext) {
        this.elementContext = elementContext;
    }

    public String getComponentText() {
        return componentText;
    }

    public void setComponentText(String componentText) {
        this.componentText = componentText;
    }

    public Boolean getFlagAsHtml() {
        return flagAsHtml;
    }

    public void setFlagAsHtml(Boolean flagAsHtml) {
        this.flagAsHtml = flagAsHtml;
    }

    public List<String> getProjectVariantIds() {
        return projectVariantIds;
    }

    public void setProjectVariantIds(List<String> projectVariantIds) {
        this.projectVariantIds = projectVariantIds;
    }
}

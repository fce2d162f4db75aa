/*
 * Describes a request to create text components for a document template and a component template
 * within one project. Targets can be narrowed by article numbers, project variant ids and an
 * element context, all optional. The text, its HTML flag and a switch to assign the component to
 * every article of the element are also optional. Only the two template ids and the project id
 * carry NotEmpty, so only those are rejected when null or empty during validation.
 */
package com.drasalor.lago.link.v3.model.component.text;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementByWorkingPageApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class TextComponentsCreateApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @NotEmpty
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    /**
     * Both list fields start as null, so an absent list and an empty one are separate cases; both
     * are returned by reference.
     */
    @Schema(description = "article numbers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> articleNumbers;

    @Schema(description = "project variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> projectVariantIds;

    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * Optional here, while TextComponentsGetApiModel marks the same type NotNull; with no Valid
     * annotation its own constraints are not validated along with this body.
     */
    @Schema(description = "element context", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementByWorkingPageApiModel elementContext;

    /**
     * Not marked NotEmpty, so a create request may arrive with no text or with an empty string.
     */
    @Schema(description = "element context", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String componentText;

    /**
     * Null when omitted, which gives a third state besides true and false.
     */
    @Schema(description = "marks the text as LAGO-HTML", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean flagAsHtml;

    /**
     * Boxed Boolean, so an omitted value stays null; unboxing it directly would throw a
     * NullPointerException.
     */
    @Schema(description = "create component article assignment for all articles at the element", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean createAssignmentForAllArticles;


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

    public Boolean getCreateAssignmentForAllArticles() {
        return createAssignmentForAllArticles;
    }

    public void setCreateAssignmentForAllArticles(Boolean createAssignmentForAllArticles) {
        this.createAssignmentForAllArticles = createAssignmentForAllArticles;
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

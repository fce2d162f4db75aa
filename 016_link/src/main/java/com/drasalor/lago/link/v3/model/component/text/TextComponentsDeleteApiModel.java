/*
 * Describes which text components to delete: a document template and a component template within
 * one project, optionally narrowed by article numbers, project variant ids and an element context.
 * It has the same targeting fields as TextComponentsCreateApiModel but no text, flag or assignment
 * switch. Only the two template ids and the project id carry NotEmpty; the rest may be null.
 */
package com.drasalor.lago.link.v3.model.component.text;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementByWorkingPageApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class TextComponentsDeleteApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @NotEmpty
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    /**
     * Starts as null and is kept by reference, so an omitted list and an empty one reach the
     * handler as different values: null versus a list of size zero.
     */
    @Schema(description = "article numbers", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> articleNumbers;

    @Schema(description = "project variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> projectVariantIds;

    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * Optional, and validation does not reach into it because it has no Valid annotation, so its
     * own constraints are not checked as part of this body.
     */
    @Schema(description = "element context", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private ElementByWorkingPageApiModel elementContext;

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

    public List<String> getArticleNumbers() {
        return articleNumbers;
    }

    public void setArticleNumbers(List<String> articleNumbers) {
        this.articleNumbers = articleNumbers;
    }

    public List<String> getProjectVariantIds() {
        return projectVariantIds;
    }

    public void setProjectVariantIds(List<String> projectVariantIds) {
        this.projectVariantIds = projectVariantIds;
    }
}

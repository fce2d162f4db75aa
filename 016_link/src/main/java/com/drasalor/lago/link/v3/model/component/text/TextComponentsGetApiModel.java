/*
 * Identifies the text components to read: a document template, a component template and a project,
 * together with an element context. All four fields are constrained, so a validated body cannot
 * lack any of them. It has no article or variant filters and no text.
 */
package com.drasalor.lago.link.v3.model.component.text;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.element.ElementByWorkingPageApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

@Schema
public class TextComponentsGetApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "document template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @NotEmpty
    @Schema(description = "component template id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String componentTemplateId;

    /**
     * NotEmpty fails on null or on a zero-length string, while a string made only of spaces
     * passes.
     */
    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    /**
     * NotNull only checks that the reference is present; without a Valid annotation, the nested
     * model's own constraints are not validated along with this body.
     */
    @NotNull
    @Schema(description = "element context", requiredMode = Schema.RequiredMode.REQUIRED)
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
}

/*
 * Carries one element reference, identified by element id and its project id, with optional
 * project variant id and article id lists, as a body whose OpenAPI shape comes from the Schema
 * annotations. Getters and setters are its only behaviour, and it declares no bean validation
 * constraints, so the REQUIRED marks shape only the generated API description and are not checked
 * at runtime.
 */
package com.drasalor.lago.link.v3.model.component;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ComponentElementIdForArticleAssignmentApiModel extends BaseApiModel {

    @Schema(description = "element id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementId;

    @Schema(description = "element project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String elementProjectId;

    /**
     * Both lists start as null and are stored and returned by reference, so a caller that changes
     * the returned list changes this model.
     */
    @Schema(description = "element project variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> elementProjectVariantIds;

    @Schema(description = "article ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> articleIds;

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

    public List<String> getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(List<String> articleIds) {
        this.articleIds = articleIds;
    }
}

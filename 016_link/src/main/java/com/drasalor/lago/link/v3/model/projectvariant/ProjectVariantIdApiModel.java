/*
 * Wraps a single project variant identifier so it travels as an object with one projectVariantId
 * property; the schema marks the field required, but nothing here validates it.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class ProjectVariantIdApiModel extends BaseApiModel {

    public ProjectVariantIdApiModel() {
    }

    @Schema(description = "project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectVariantId;

    public String getProjectVariantId() {
        return projectVariantId;
    }

    public void setProjectVariantId(String projectVariantId) {
        this.projectVariantId = projectVariantId;
    }
}

/*
 * Carries a request body for applying page layouts to a project's documents: a project id, a page
 * range given by from and to, the variant ids and a flag. Bean validation rejects a missing or
 * empty project id and a missing page bound; the Schema annotations only shape the generated API
 * description.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.List;

@Schema
public class DocumentApplyPageLayoutApiModel extends BaseApiModel
{
    @NotEmpty
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    @NotNull
    @Schema(description = "documents page from", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentsPageFrom;

    @NotNull
    @Schema(description = "documents page to", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer documentsPageTo;

    @Schema(description = "variant ids", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<String> variantIds;

    /**
     * A primitive boolean reads as false when the request leaves it out, which is why the schema
     * lists it as not required.
     */
    @Schema(description = "enforce element layouts", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean enforceElementLayouts;

    public String getProjectId()
    {
        return projectId;
    }

    public void setProjectId(String pProjectId)
    {
        projectId = pProjectId;
    }

    public Integer getDocumentsPageFrom()
    {
        return documentsPageFrom;
    }

    public void setDocumentsPageFrom(Integer pDocumentsPageFrom)
    {
        documentsPageFrom = pDocumentsPageFrom;
    }

    public Integer getDocumentsPageTo()
    {
        return documentsPageTo;
    }

    public void setDocumentsPageTo(Integer pDocumentsPageTo)
    {
        documentsPageTo = pDocumentsPageTo;
    }

    public List<String> getVariantIds()
    {
        return variantIds;
    }

    public void setVariantIds(List<String> pVariantIds)
    {
        variantIds = pVariantIds;
    }

    public boolean isEnforceElementLayouts()
    {
        return enforceElementLayouts;
    }

    public void setEnforceElementLayouts(boolean pEnforceElementLayouts)
    {
        enforceElementLayouts = pEnforceElementLayouts;
    }
}

/*
 * Carries the request body for generating documents: the project, the elements to place, the
 * template, workflow and page layout to use, where page numbering starts, and optional flags and
 * sort fields. The class only holds values behind getters and setters. Of its fields only
 * elementIds carries a Bean Validation constraint. The REQUIRED marks on the others describe the
 * published API schema and reject nothing by themselves.
 */
package com.drasalor.lago.link.v3.model.document;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

@Schema
public class GenerateDocumentsApiModel extends BaseApiModel {

    /**
     * Marked required only in the schema. With no constraint annotation, a missing value arrives
     * as null.
     */
    @Schema(description = "project id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    @Schema(description = "element ids",
            requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty
    private List<String> elementIds;

    /**
     * Like projectId, this id and the two below are schema-required without a constraint, so code
     * reading them has to cope with null.
     */
    @Schema(description = "document template id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String documentTemplateId;

    @Schema(description = "workflow id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String workflowId;

    @Schema(description = "page layout id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String pageLayoutId;

    /**
     * Optional, so leaving it null is a valid request.
     */
    @Schema(description = "master page id",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String masterPageId;

    /**
     * Integer rather than int, so an omitted value stays null instead of turning into 0. No range
     * is checked for it or for pageDistribution.
     */
    @Schema(description = "first page",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer firstPage;

    @Schema(description = "page distribution",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer pageDistribution;

    /**
     * The four flags are Boolean wrappers, so each has three states: true, false, and null for a
     * flag the caller left out. Code reading them has to decide what null means.
     */
    @Schema(description = "apply page layout",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean applyPageLayout;

    @Schema(description = "force element layout",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean forceElementLayout;

    @Schema(description = "force assign raster field element layout",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean forceAssignRasterfieldElementLayouts;

    @Schema(description = "regenerate documents",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Boolean regenerateDocuments;

    /**
     * Entries are field names taken from the list in the description, where the FTY_ form takes a
     * name after the prefix. Nothing here checks entries against that list, and the list keeps the
     * order in which entries were given.
     */
    @Schema(description = "field names used for sorting " +
            "(ARTANRC,ARTBNRC,ARTBEZC,ATYBEZC,ARTVF1C..ARTVF10C,PROBEZC,ETYBEZC,PROVF1C..PROVF10C,PRSPRSC,LISVFRD,LISVTOD,FTY_{NAME})",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<String> sortByFields;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Getters hand out the stored references, so a list returned by getElementIds or
     * getSortByFields is the field value itself, not a copy.
     */
    public List<String> getElementIds() {
        return elementIds;
    }

    public void setElementIds(List<String> elementIds) {
        this.elementIds = elementIds;
    }

    public String getDocumentTemplateId() {
        return documentTemplateId;
    }

    public void setDocumentTemplateId(String documentTemplateId) {
        this.documentTemplateId = documentTemplateId;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getPageLayoutId() {
        return pageLayoutId;
    }

    public void setPageLayoutId(String pageLayoutId) {
        this.pageLayoutId = pageLayoutId;
    }

    public Integer getPageDistribution() {
        return pageDistribution;
    }

    public void setPageDistribution(Integer pageDistribution) {
        this.pageDistribution = pageDistribution;
    }

    public Boolean getApplyPageLayout() {
        return applyPageLayout;
    }

    public void setApplyPageLayout(Boolean applyPageLayout) {
        this.applyPageLayout = applyPageLayout;
    }

    public Boolean getForceElementLayout() {
        return forceElementLayout;
    }

    public void setForceElementLayout(Boolean forceElementLayout) {
        this.forceElementLayout = forceElementLayout;
    }

    public Boolean getForceAssignRasterfieldElementLayouts() {
        return forceAssignRasterfieldElementLayouts;
    }

    public void setForceAssignRasterfieldElementLayouts(Boolean forceAssignRasterfieldElementLayouts) {
        this.forceAssignRasterfieldElementLayouts = forceAssignRasterfieldElementLayouts;
    }

    public Boolean getRegenerateDocuments() {
        return regenerateDocuments;
    }

    public void setRegenerateDocuments(Boolean regenerateDocuments) {
        this.regenerateDocuments = regenerateDocuments;
    }

    public List<String> getSortByFields() {
        return sortByFields;
    }

    public void setSortByFields(List<String> sortByFields) {
        this.sortByFields = sortByFields;
    }

    public Integer getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(Integer firstPage) {
        this.firstPage = firstPage;
    }

    public String getMasterPageId() {
        return masterPageId;
    }

    public void setMasterPageId(String masterPageId) {
        this.masterPageId = masterPageId;
    }
}

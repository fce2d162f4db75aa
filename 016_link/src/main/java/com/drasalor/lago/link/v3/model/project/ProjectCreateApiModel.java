/*
 * Request body for creating a project: a bean with a no-argument constructor and plain
 * getter/setter pairs, so a JSON mapper can fill it field by field and callers read each value
 * back unchanged. The Schema annotations only shape the generated OpenAPI description. Runtime
 * checks come only from the two NotEmpty constraints, on the type id and the name, and those apply
 * only when the object goes through Bean Validation. No setter converts, trims or copies its
 * argument.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.Map;

/**
 * Unlike the update model, this one carries projectId, projectTypeId and projectTemplateId, so
 * identity, type and the copy source can be supplied only at creation.
 */
@Schema(description = "This model is used to pass info for object creation.")
public class ProjectCreateApiModel extends BaseApiModel {

    /**
     * Optional in the schema and unconstrained, so it may arrive null; nothing in this class
     * produces a value when it is absent.
     */
    @Schema(description = "project id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectId;

    /**
     * NotEmpty rejects both null and the empty string, but a value made only of spaces passes; the
     * constraint has effect only when the caller triggers validation.
     */
    @NotEmpty
    @Schema(description = "project type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectTypeId;

    /**
     * A boxed Integer keeps an omitted lock state as null rather than 0; the ref only points the
     * OpenAPI document at a shared enum schema, while the field itself accepts any integer.
     */
    @Schema(description = "project lock state (see KatSpesEnum)", ref = "#/components/schemas/KatspesEnum", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer projectLockState;

    /**
     * Same NotEmpty rule as the type id: null or empty fails validation, whitespace-only passes.
     */
    @NotEmpty
    @Schema(description = "project name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectName;

    @Schema(description = "project info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectInfo;

    /**
     * Only the identifier is held here; any copying from the named template happens in the code
     * that consumes this model.
     */
    @Schema(description = "project template id (from which you want to copy)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectTemplateId;

    @Schema(description = "project season id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectSeasonId;

    @Schema(description = "project default variant id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectDefaultVariantId;

    @Schema(description = "project document template id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectDocumentTemplateId;

    @Schema(description = "project workflow id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectWorkflowId;

    @Schema(description = "project cluster id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectClusterId;

    /**
     * The three date fields are plain Strings, so this class checks neither format nor ordering
     * (for example valid-from before valid-until), and an unparseable value passes through
     * unchanged.
     */
    @Schema(description = "project to be completed until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectCompleteUntil;

    @Schema(description = "project valid from", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectValidFrom;

    @Schema(description = "project valid until", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectValidUntil;

    /**
     * Keys are user field names and values their contents; a null map and an empty map are
     * distinct states that the consumer has to handle.
     */
    @Schema(description = "project user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> projectUserFields;

    @Schema(description = "project attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> projectAttributes;

    /**
     * Leaves every field null; bean-style mappers need this constructor to create the instance
     * before calling the setters.
     */
    public ProjectCreateApiModel() {
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public Integer getProjectLockState() {
        return projectLockState;
    }

    public void setProjectLockState(Integer projectLockState) {
        this.projectLockState = projectLockState;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(String projectInfo) {
        this.projectInfo = projectInfo;
    }

    public String getProjectTemplateId() {
        return projectTemplateId;
    }

    public void setProjectTemplateId(String projectTemplateId) {
        this.projectTemplateId = projectTemplateId;
    }

    public String getProjectSeasonId() {
        return projectSeasonId;
    }

    public void setProjectSeasonId(String projectSeasonId) {
        this.projectSeasonId = projectSeasonId;
    }

    public String getProjectDefaultVariantId() {
        return projectDefaultVariantId;
    }

    public void setProjectDefaultVariantId(String projectDefaultVariantId) {
        this.projectDefaultVariantId = projectDefaultVariantId;
    }

    public String getProjectDocumentTemplateId() {
        return projectDocumentTemplateId;
    }

    public void setProjectDocumentTemplateId(String projectDocumentTemplateId) {
        this.projectDocumentTemplateId = projectDocumentTemplateId;
    }

    public String getProjectWorkflowId() {
        return projectWorkflowId;
    }

    public void setProjectWorkflowId(String projectWorkflowId) {
        this.projectWorkflowId = projectWorkflowId;
    }

    public String getProjectClusterId() {
        return projectClusterId;
    }

    public void setProjectClusterId(String projectClusterId) {
        this.projectClusterId = projectClusterId;
    }

    public String getProjectCompleteUntil() {
        return projectCompleteUntil;
    }

    public void setProjectCompleteUntil(String projectCompleteUntil) {
        this.projectCompleteUntil = projectCompleteUntil;
    }

    public String getProjectValidFrom() {
        return projectValidFrom;
    }

    public void setProjectValidFrom(String projectValidFrom) {
        this.projectValidFrom = projectValidFrom;
    }

    public String getProjectValidUntil() {
        return projectValidUntil;
    }

    public void setProjectValidUntil(String projectValidUntil) {
        this.projectValidUntil = projectValidUntil;
    }

    public Map<String, String> getProjectUserFields() {
        return projectUserFields;
    }

    /**
     * Stores the caller's map reference, so later changes to that map are visible through the
     * getter.
     */
    public void setProjectUserFields(Map<String, String> projectUserFields) {
        this.projectUserFields = projectUserFields;
    }

    public Map<String, String> getProjectAttributes() {
        return projectAttributes;
    }

    public void setProjectAttributes(Map<String, String> projectAttributes) {
        this.projectAttributes = projectAttributes;
    }
}

/*
 * Request body for modifying a project. It mirrors the create model but drops projectId,
 * projectTypeId and projectTemplateId, so those values cannot be changed through it. Every field
 * is optional in the schema and none has a validation constraint, so a body with all fields null
 * is accepted by this class. Each field starts as null and each setter stores exactly what it
 * receives. As a result, a null from a getter cannot tell an omitted property from one sent as
 * null, and the code that applies the update must decide how to treat that case.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/* **
 * @apiNote This model is used to pass info for object modification.
 */
@Schema(description = "This model is used to pass info for object modification.")
public class ProjectUpdateApiModel extends BaseApiModel {

    /**
     * A boxed Integer keeps an omitted lock state as null instead of 0, so the consumer can tell
     * that it was not given; the schema ref only documents the allowed codes.
     */
    @Schema(description = "project lock state (see KatSpesEnum)", ref = "#/components/schemas/KatspesEnum", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer projectLockState;

    /**
     * Unlike creation there is no NotEmpty here, so an empty or blank name passes this model
     * unchecked.
     */
    @Schema(description = "project name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectName;

    @Schema(description = "project info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectInfo;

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
     * Date values stay Strings with no format or range check, so a valid-from later than
     * valid-until is not rejected here.
     */
    @Schema(description = "project to be completed until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectCompleteUntil;

    @Schema(description = "project valid from", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectValidFrom;

    @Schema(description = "project valid until", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String projectValidUntil;

    /**
     * A null map and an empty map are distinct values here; how either one affects existing user
     * fields is decided by the code that applies the update.
     */
    @Schema(description = "project user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> projectUserFields;

    @Schema(description = "project attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> projectAttributes;

    /**
     * Leaves every field null, which is the starting state for a partial update.
     */
    public ProjectUpdateApiModel() {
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

    public void setProjectUserFields(Map<String, String> projectUserFields) {
        this.projectUserFields = projectUserFields;
    }

    public Map<String, String> getProjectAttributes() {
        return projectAttributes;
    }

    /**
     * Keeps the caller's map instance, so mutating that map afterwards also changes this model.
     */
    public void setProjectAttributes(Map<String, String> projectAttributes) {
        this.projectAttributes = projectAttributes;
    }
}

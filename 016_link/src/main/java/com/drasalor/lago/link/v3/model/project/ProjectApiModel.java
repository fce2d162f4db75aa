/*
 * Defines a read-only project record that API calls return: a plain bean whose private fields
 * carry OpenAPI schema annotations, with one getter and one setter per field. Most related
 * entities (type, season, default variant, document template, workflow, cluster) appear twice, as
 * a String id and an Integer database key. Dates are carried as Strings and free-form data as
 * String-to-String maps. The class holds only state and has no logic, so nothing links one field
 * to another.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * There is no declared constructor, so the implicit no-argument one leaves every field null until
 * a setter runs. The REQUIRED marks below only shape the generated documentation; nothing in this
 * class rejects a missing value.
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ProjectApiModel extends BaseApiModel {

    /**
     * Each id/database-key pair is set through two separate setters, and nothing keeps the two in
     * agreement; a caller filling one of them should fill its partner too.
     */
    @Schema(description = "project id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectId;

    @Schema(description = "project database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectDbKey;

    @Schema(description = "project type id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectTypeId;

    @Schema(description = "project type database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectTypeDbKey;

    @Schema(description = "project season id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectSeasonId;

    @Schema(description = "project season database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectSeasonDbKey;

    @Schema(description = "project default variant id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectDefaultVariantId;

    @Schema(description = "project default variant database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectDefaultVariantDbKey;

    @Schema(description = "project document template id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectDocumentTemplateId;

    @Schema(description = "project document template database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectDocumentTemplateDbKey;

    @Schema(description = "project workflow id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectWorkflowId;

    @Schema(description = "project workflow database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectWorkflowDbKey;

    @Schema(description = "project cluster id",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectClusterId;

    @Schema(description = "project cluster database key",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectClusterDbKey;

    /**
     * The ref makes the generated documentation describe this field through the named component
     * schema rather than as a bare integer. In Java it stays an Integer that the class never
     * checks against that schema's values.
     */
    @Schema(description = "project lock state (see KatSpesEnum)",
            ref = "#/components/schemas/KatspesEnum",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer projectLockState;

    @Schema(description = "project name",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectName;

    @Schema(description = "project info",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectInfo;

    /**
     * This and the other date-like fields are plain Strings stored exactly as given. Nothing
     * parses or checks their format, so code that compares or orders them must parse them first.
     */
    @Schema(description = "project to be completed until date",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectCompleteUntil;

    @Schema(description = "project valid from",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectValidFrom;

    @Schema(description = "project valid until",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectValidUntil;

    /**
     * Despite its date/time meaning, this is held as an unchecked String like the other date
     * fields.
     */
    @Schema(description = "project date/time of last modification of row",
            requiredMode = Schema.RequiredMode.REQUIRED)
    private String projectLastModification;

    /**
     * The closing text-block delimiter sits on the same line as the JSON, so the example string
     * ends without a trailing newline. The empty values in the example only show the shape of
     * name/value pairs.
     */
    @Schema(description = "project user fields (name/value)",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = """
                    {"userFieldName1":"","userFieldName2":""}""")
    private Map<String, String> projectUserFields;

    /**
     * Same name/value map shape as the user fields, marked NOT_REQUIRED, so it may stay null.
     */
    @Schema(description = "project attributes (name/value)",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = """
                    {"propertyName1":"","propertyName2":""}""")
    private Map<String, String> projectAttributes;

    /**
     * Keyed like the user-field example, but a separate map; nothing here keeps its keys in step
     * with projectUserFields.
     */
    @Schema(description = "db values for the menu user fields",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = """
                    {"userFieldName1":"","userFieldName2":""}""")
    private Map<String, String> menuUserFieldsDBValues;

    /**
     * Every getter returns its field directly, so it yields null for anything that was never set.
     */
    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Returns a boxed Integer; unboxing it into an int when it is null throws a
     * NullPointerException.
     */
    public Integer getProjectDbKey() {
        return projectDbKey;
    }

    public void setProjectDbKey(Integer projectDbKey) {
        this.projectDbKey = projectDbKey;
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public Integer getProjectTypeDbKey() {
        return projectTypeDbKey;
    }

    public void setProjectTypeDbKey(Integer projectTypeDbKey) {
        this.projectTypeDbKey = projectTypeDbKey;
    }

    public String getProjectSeasonId() {
        return projectSeasonId;
    }

    public void setProjectSeasonId(String projectSeasonId) {
        this.projectSeasonId = projectSeasonId;
    }

    public Integer getProjectSeasonDbKey() {
        return projectSeasonDbKey;
    }

    public void setProjectSeasonDbKey(Integer projectSeasonDbKey) {
        this.projectSeasonDbKey = projectSeasonDbKey;
    }

    public String getProjectDefaultVariantId() {
        return projectDefaultVariantId;
    }

    public void setProjectDefaultVariantId(String projectDefaultVariantId) {
        this.projectDefaultVariantId = projectDefaultVariantId;
    }

    public Integer getProjectDefaultVariantDbKey() {
        return projectDefaultVariantDbKey;
    }

    public void setProjectDefaultVariantDbKey(Integer projectDefaultVariantDbKey) {
        this.projectDefaultVariantDbKey = projectDefaultVariantDbKey;
    }

    public String getProjectDocumentTemplateId() {
        return projectDocumentTemplateId;
    }

    public void setProjectDocumentTemplateId(String projectDocumentTemplateId) {
        this.projectDocumentTemplateId = projectDocumentTemplateId;
    }

    public Integer getProjectDocumentTemplateDbKey() {
        return projectDocumentTemplateDbKey;
    }

    public void setProjectDocumentTemplateDbKey(Integer projectDocumentTemplateDbKey) {
        this.projectDocumentTemplateDbKey = projectDocumentTemplateDbKey;
    }

    public String getProjectWorkflowId() {
        return projectWorkflowId;
    }

    public void setProjectWorkflowId(String projectWorkflowId) {
        this.projectWorkflowId = projectWorkflowId;
    }

    public Integer getProjectWorkflowDbKey() {
        return projectWorkflowDbKey;
    }

    public void setProjectWorkflowDbKey(Integer projectWorkflowDbKey) {
        this.projectWorkflowDbKey = projectWorkflowDbKey;
    }

    public String getProjectClusterId() {
        return projectClusterId;
    }

    public void setProjectClusterId(String projectClusterId) {
        this.projectClusterId = projectClusterId;
    }

    public Integer getProjectClusterDbKey() {
        return projectClusterDbKey;
    }

    public void setProjectClusterDbKey(Integer projectClusterDbKey) {
        this.projectClusterDbKey = projectClusterDbKey;
    }

    /**
     * Null when unset; unboxing to int or switching on the value without a null check would throw.
     */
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

    /**
     * Returns the String exactly as it was stored, with no formatting applied.
     */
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

    public String getProjectLastModification() {
        return projectLastModification;
    }

    public void setProjectLastModification(String projectLastModification) {
        this.projectLastModification = projectLastModification;
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it show up in this
     * model.
     */
    public Map<String, String> getProjectUserFields() {
        return projectUserFields;
    }

    /**
     * Stores the caller's map reference as is; later changes to that map by the caller are visible
     * here, and null is accepted.
     */
    public void setProjectUserFields(Map<String, String> projectUserFields) {
        this.projectUserFields = projectUserFields;
    }

    /**
     * Same shared-reference behaviour as the user-field getter.
     */
    public Map<String, String> getProjectAttributes() {
        return projectAttributes;
    }

    /**
     * Keeps the given reference, so a map shared between two models ties their attributes
     * together.
     */
    public void setProjectAttributes(Map<String, String> projectAttributes) {
        this.projectAttributes = projectAttributes;
    }

    /**
     * Hands out the stored map; callers that only read it should not modify it if other code holds
     * the same instance.
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    /**
     * Like the other map setters, this neither copies nor checks keys, and it accepts null.
     */
    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }
}

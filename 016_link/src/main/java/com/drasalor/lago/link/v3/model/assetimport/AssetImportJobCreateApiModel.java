/*
 * Carries everything needed to start an asset import job: the file name, the asset's workflow,
 * status, type and name, optional metadata flags and dates, and its links to clusters, articles,
 * elements, tag assignments and hierarchy paths. Five string fields carry NotEmpty and are checked
 * only when bean validation runs on the request; the rest may stay null. The class holds data
 * only: each setter stores the given value or reference unchanged and each getter returns it, so
 * lists and maps are shared with the caller. Documentation for the OpenAPI schema comes from the
 * Schema annotations.
 */
package com.drasalor.lago.link.v3.model.assetimport;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.cluster.ClusterIdApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;
import java.util.Map;

/**
 * API model class (V3)
 */
@Schema
public class AssetImportJobCreateApiModel extends BaseApiModel {
    /**
     * NotEmpty on a String fails for null and for an empty string, but a string of spaces passes;
     * the same rule applies to the four other NotEmpty fields below.
     */
    @NotEmpty
    @Schema(description = "asset file name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetFileName;

    /**
     * Optional, unlike the other identifiers; when it is null the request gives no asset id of its
     * own.
     */
    @Schema(description = "asset id name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetId;

    /**
     * A boxed Integer, so null means no parent job is given; a primitive would default to 0
     * instead.
     */
    @Schema(description = "parent asset import job key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer parentAssetImportJobKey;

    /**
     * Workflow, status, type and name must all be present, and a request missing any of them fails
     * validation when validation is run.
     */
    @NotEmpty
    @Schema(description = "asset workflow id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetWorkflowId;

    @NotEmpty
    @Schema(description = "asset status id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetStatusId;

    @NotEmpty
    @Schema(description = "asset type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetTypeId;

    @NotEmpty
    @Schema(description = "asset name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String assetName;

    @Schema(description = "asset info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetInfo;

    /**
     * The flag fields are Short and optional, so each can be left out and stays null.
     */
    @Schema(description = "flag for only layout", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetLayout;

    /**
     * Timestamps and the creation user are free-form strings here, and this class applies no
     * parsing or default value.
     */
    @Schema(description = "asset date/time of last modification of row", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetLastModificationTimeStamp;

    @Schema(description = "asset date/time of creation", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetCreationTimeStamp;

    @Schema(description = "asset user name of creator", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetCreationUser;

    @Schema(description = "flag for placeholder", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetPlaceholder;

    @Schema(description = "flag for colour corrected", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetColorCorrected;

    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetValidUntil;

    @Schema(description = "start date of validity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String assetValidFrom;

    @Schema(description = "flag for not valid ('do not use')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetNotValid;

    @Schema(description = "lock flag against changes (the media object and its metadata must not be changed)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetLocked;

    @Schema(description = "flag for hidden asset ('visible for all')", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetHidden;

    @Schema(description = "black & white flag (currently unused)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Short assetBlackAndWhite;

    /**
     * Maps each user field name to its value; the map is stored by reference, so later edits by
     * the caller show through the getter.
     */
    @Schema(description = "asset user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> assetUserFields;

    @Schema(description = "asset attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED,
            example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> assetAttributes;

    /**
     * Links to clusters, articles and elements are lists of id models; each list is optional and
     * may be null or empty without failing validation.
     */
    @Schema(description = "list of cluster id models", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ClusterIdApiModel> assetClusterIds;

    @Schema(description = "assigned article ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ArticleIdApiModel> assetAssignedArticleIds;

    @Schema(description = "assigned element ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<ElementIdApiModel> assetAssignedElementIds;

    /**
     * Each key maps to a list of strings, so one name can carry several values; for example, one
     * key with a two-element list gives two values for that name.
     */
    @Schema(description = "asset generic tags article assignments (name/list of values)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Map<String, List<String>> assetArticleAssignments;

    /**
     * Each inner list is one path of node names, so [["Root", "Sub"], ["Other"]] describes two
     * paths, the first two levels deep; node names, not database keys, identify the nodes.
     */
    @Schema(description = "list of hierarchy paths (each path is itself a list of node names)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private List<List<String>> assetHierarchyPaths;

    /**
     * The getters and setters below follow a different order from the fields, and each one only
     * reads or replaces a single field.
     */
    public String getAssetFileName() {
        return assetFileName;
    }

    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }

    public String getAssetWorkflowId() {
        return assetWorkflowId;
    }

    public void setAssetWorkflowId(String assetWorkflowId) {
        this.assetWorkflowId = assetWorkflowId;
    }

    public String getAssetStatusId() {
        return assetStatusId;
    }

    public void setAssetStatusId(String assetStatusId) {
        this.assetStatusId = assetStatusId;
    }

    /**
     * The type id is required like workflow and status, but the setter itself accepts null or
     * empty, so the constraint only takes effect through validation.
     */
    public String getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(String assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetInfo() {
        return assetInfo;
    }

    public void setAssetInfo(String assetInfo) {
        this.assetInfo = assetInfo;
    }

    public Short getAssetLayout() {
        return assetLayout;
    }

    public void setAssetLayout(Short assetLayout) {
        this.assetLayout = assetLayout;
    }

    /**
     * The creation timestamp and user are plain optional strings that the caller may supply;
     * nothing here fills them in.
     */
    public String getAssetCreationTimeStamp() {
        return assetCreationTimeStamp;
    }

    public void setAssetCreationTimeStamp(String assetCreationTimeStamp) {
        this.assetCreationTimeStamp = assetCreationTimeStamp;
    }

    public String getAssetCreationUser() {
        return assetCreationUser;
    }

    public void setAssetCreationUser(String assetCreationUser) {
        this.assetCreationUser = assetCreationUser;
    }

    public Short getAssetPlaceholder() {
        return assetPlaceholder;
    }

    public void setAssetPlaceholder(Short assetPlaceholder) {
        this.assetPlaceholder = assetPlaceholder;
    }

    public Short getAssetColorCorrected() {
        return assetColorCorrected;
    }

    public void setAssetColorCorrected(Short assetColorCorrected) {
        this.assetColorCorrected = assetColorCorrected;
    }

    public String getAssetValidUntil() {
        return assetValidUntil;
    }

    public void setAssetValidUntil(String assetValidUntil) {
        this.assetValidUntil = assetValidUntil;
    }

    public String getAssetValidFrom() {
        return assetValidFrom;
    }

    public void setAssetValidFrom(String assetValidFrom) {
        this.assetValidFrom = assetValidFrom;
    }

    public Short getAssetNotValid() {
        return assetNotValid;
    }

    public void setAssetNotValid(Short assetNotValid) {
        this.assetNotValid = assetNotValid;
    }

    public Short getAssetLocked() {
        return assetLocked;
    }

    public void setAssetLocked(Short assetLocked) {
        this.assetLocked = assetLocked;
    }

    public Short getAssetHidden() {
        return assetHidden;
    }

    public void setAssetHidden(Short assetHidden) {
        this.assetHidden = assetHidden;
    }

    public Short getAssetBlackAndWhite() {
        return assetBlackAndWhite;
    }

    public void setAssetBlackAndWhite(Short assetBlackAndWhite) {
        this.assetBlackAndWhite = assetBlackAndWhite;
    }

    public Map<String, String> getAssetUserFields() {
        return assetUserFields;
    }

    public void setAssetUserFields(Map<String, String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }

    /**
     * Accessors for the optional asset id; a null value passes through unchanged.
     */
    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding to it changes this request.
     */
    public List<ClusterIdApiModel> getAssetClusterIds() {
        return assetClusterIds;
    }

    public void setAssetClusterIds(List<ClusterIdApiModel> assetClusterIds) {
        this.assetClusterIds = assetClusterIds;
    }

    public String getAssetLastModificationTimeStamp() {
        return assetLastModificationTimeStamp;
    }

    public void setAssetLastModificationTimeStamp(String assetLastModificationTimeStamp) {
        this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
    }

    /**
     * The article and element id lists follow the same pass-through rule as the cluster list.
     */
    public List<ArticleIdApiModel> getAssetAssignedArticleIds() {
        return assetAssignedArticleIds;
    }

    public void setAssetAssignedArticleIds(List<ArticleIdApiModel> assetAssignedArticleIds) {
        this.assetAssignedArticleIds = assetAssignedArticleIds;
    }

    public List<ElementIdApiModel> getAssetAssignedElementIds() {
        return assetAssignedElementIds;
    }

    public void setAssetAssignedElementIds(List<ElementIdApiModel> assetAssignedElementIds) {
        this.assetAssignedElementIds = assetAssignedElementIds;
    }

    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }

    /**
     * Returns the nested map as stored, so both the outer map and its inner lists are shared with
     * whoever set them.
     */
    public Map<String, List<String>> getAssetArticleAssignments() {
        return assetArticleAssignments;
    }

    public void setAssetArticleAssignments(Map<String, List<String>> assetArticleAssignments) {
        this.assetArticleAssignments = assetArticleAssignments;
    }

    /**
     * Returns null when no parent job key was set, so callers unboxing it to int must check for
     * that first.
     */
    public Integer getParentAssetImportJobKey() {
        return parentAssetImportJobKey;
    }

    public void setParentAssetImportJobKey(Integer parentAssetImportJobKey) {
        this.parentAssetImportJobKey = parentAssetImportJobKey;
    }

    /**
     * The returned outer list and every inner path list are the same objects that were passed to
     * the setter.
     */
    public List<List<String>> getAssetHierarchyPaths() {
        return assetHierarchyPaths;
    }

    /**
     * Replaces the whole path list; paths are not merged with earlier ones.
     */
    public void setAssetHierarchyPaths(List<List<String>> assetHierarchyPaths) {
        this.assetHierarchyPaths = assetHierarchyPaths;
    }

}

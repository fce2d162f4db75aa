/*
 * Carries the data for creating one asset import job as a bean: private fields, a plain getter and
 * setter for each, and a toString listing them all. Nothing is validated or defaulted, so every
 * field, including the maps and lists, is null until set. Getters return the stored references, so
 * changes to a returned collection change this object.
 */
package com.drasalor.aem.rest.model.lago;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AssetImportJobCreateApiModel {

    private String assetFileName;
    private String assetId;
    /**
     * Integer rather than int, so null can mean no parent job; unboxing a null value throws
     * NullPointerException.
     */
    private Integer parentAssetImportJobKey;
    private String assetWorkflowId;
    private String assetStatusId;
    private String assetTypeId;
    private String assetName;
    private String assetLastModificationTimeStamp;
    private String assetCreationTimeStamp;
    private  Map<String,String> assetUserFields;
    private  Map<String,String> assetAttributes;
    /**
     * Maps each string key to a list of strings; the lists are held by reference, so editing one
     * after setting it changes this object.
     */
    private  Map<String, List<String>> assetArticleAssignments;
    /**
     * Has the same List<List<String>> shape that AssetHierarchyApiModel.getPathes returns, one
     * inner list of names per path; nothing here checks that the inner lists are non-empty or
     * unique.
     */
    private List<List<String>> assetHierarchyPaths;
    /**
     * A Short whose getter yields the bean property assetNotValid, unlike the isAssetNotValid flag
     * of AssetApiModel.
     */
    private Short assetNotValid;
    /**
     * Jackson uses assetClusterIds as the JSON name for this property, while Java code still goes
     * through getClusterIds and setClusterIds.
     */
    @JsonProperty("assetClusterIds")
    private List<ClusterIdApiModel> clusterIds;

    public String getAssetFileName() {
        return assetFileName;
    }
    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }
    public String getAssetId() {
        return assetId;
    }
    public void setAssetId(String assetId) {
        this.assetId = assetId;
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
    public  Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }
    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }
    public String getAssetLastModificationTimeStamp() {
        return assetLastModificationTimeStamp;
    }
    public void setAssetLastModificationTimeStamp(String assetLastModificationTimeStamp) {
        this.assetLastModificationTimeStamp = assetLastModificationTimeStamp;
    }
    public String getAssetCreationTimeStamp() {
        return assetCreationTimeStamp;
    }
    public void setAssetCreationTimeStamp(String assetCreationTimeStamp) {
        this.assetCreationTimeStamp = assetCreationTimeStamp;
    }
    public  Map<String, List<String>> getAssetArticleAssignments() {
        return assetArticleAssignments;
    }
    public void setAssetArticleAssignments( Map<String, List<String>> assetArticleAssignments) {
        this.assetArticleAssignments = assetArticleAssignments;
    }
    public Integer getParentAssetImportJobKey() {
        return parentAssetImportJobKey;
    }
    public void setParentAssetImportJobKey(Integer parentAssetImportJobKey) {
        this.parentAssetImportJobKey = parentAssetImportJobKey;
    }
    public List<List<String>> getAssetHierarchyPaths() {
        return assetHierarchyPaths;
    }
    public void setAssetHierarchyPaths(List<List<String>> assetHierarchyPaths) {
        this.assetHierarchyPaths = assetHierarchyPaths;
    }
    public  Map<String, String> getAssetUserFields() {
        return assetUserFields;
    }
    public void setAssetUserFields( Map<String,String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }
    public Short getAssetNotValid() {
        return assetNotValid;
    }
    public void setAssetNotValid(Short assetNotValid) {
        this.assetNotValid = assetNotValid;
    }
    public List<ClusterIdApiModel> getClusterIds() {
        return clusterIds;
    }
    public void setClusterIds(List<ClusterIdApiModel> clusterIds) {
        this.clusterIds = clusterIds;
    }

    @Override
    public String toString() {
        // Prints all fields in declaration order, labelling the cluster list clusterIds rather
        // than its JSON name and rendering each list and map through its own toString, so nested
        // lists print like [[A], [A, B]].
        return "AssetImportJobCreateApiModel [assetFileName=" + assetFileName + ", assetId=" + assetId
                + ", parentAssetImportJobKey=" + parentAssetImportJobKey + ", assetWorkflowId=" + assetWorkflowId
                + ", assetStatusId=" + assetStatusId + ", assetTypeId=" + assetTypeId + ", assetName=" + assetName
                + ", assetLastModificationTimeStamp=" + assetLastModificationTimeStamp + ", assetCreationTimeStamp="
                + assetCreationTimeStamp + ", assetUserFields=" + assetUserFields + ", assetAttributes="
                + assetAttributes + ", assetArticleAssignments=" + assetArticleAssignments + ", assetHierarchyPaths="
                + assetHierarchyPaths + ", assetNotValid=" + assetNotValid + ", clusterIds=" + clusterIds + "]";
    }

}

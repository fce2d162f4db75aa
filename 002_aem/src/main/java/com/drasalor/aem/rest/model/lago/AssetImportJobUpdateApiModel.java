/*
 * Carries the fields for updating an asset import job as a plain bean. Every property is a
 * reference type, so each can stay null when not given, and toString prints all nine fields.
 */
package com.drasalor.aem.rest.model.lago;

import java.util.List;
import java.util.Map;

public class AssetImportJobUpdateApiModel {

    /**
     * Boxed Integer, so an unset parent key is null rather than 0.
     */
    private Integer parentAssetImportJobKey;
    /**
     * Validity bounds are kept as strings; this class does no date parsing.
     */
    private String  assetValidUntil;
    private String  assetValidFrom;
    private String  assetFileName;
    /**
     * Attributes and user fields each map a string name to a single string value.
     */
    private Map<String, String> assetAttributes;
    private Map<String, String> assetUserFields;
    /**
     * Each key maps to a list of strings, so one key can carry several assignments.
     */
    private Map<String, List<String>> assetArticleAssignments;
    /**
     * A list of paths, where each inner list holds the ordered parts of one path.
     */
    private List<List<String>> assetHierarchyPaths;
    /**
     * Boxed Short, so it can be left null instead of defaulting to 0.
     */
    private Short assetNotValid;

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

    public Map<String, String> getAssetAttributes() {
        return assetAttributes;
    }

    public void setAssetAttributes(Map<String, String> assetAttributes) {
        this.assetAttributes = assetAttributes;
    }

    public Map<String, List<String>> getAssetArticleAssignments() {
        return assetArticleAssignments;
    }

    public void setAssetArticleAssignments(Map<String, List<String>> assetArticleAssignments) {
        this.assetArticleAssignments = assetArticleAssignments;
    }

    public Integer getParentAssetImportJobKey() {
        return parentAssetImportJobKey;
    }

    public void setParentAssetImportJobKey(Integer parentAssetImportJobKey) {
        this.parentAssetImportJobKey = parentAssetImportJobKey;
    }

    public String getAssetFileName() {
        return assetFileName;
    }

    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }

    public List<List<String>> getAssetHierarchyPaths() {
        return assetHierarchyPaths;
    }

    public void setAssetHierarchyPaths(List<List<String>> assetHierarchyPaths) {
        this.assetHierarchyPaths = assetHierarchyPaths;
    }

    public Map<String, String> getAssetUserFields() {
        return assetUserFields;
    }

    public void setAssetUserFields(Map<String, String> assetUserFields) {
        this.assetUserFields = assetUserFields;
    }

    public Short getAssetNotValid() {
        return assetNotValid;
    }

    public void setAssetNotValid(Short assetNotValid) {
        this.assetNotValid = assetNotValid;
    }

    @Override
    public String toString() {
        return "AssetImportJobUpdateApiModel [parentAssetImportJobKey=" + parentAssetImportJobKey + ", assetValidUntil="
                + assetValidUntil + ", assetValidFrom=" + assetValidFrom + ", assetFileName=" + assetFileName + ", assetAttributes="
                + assetAttributes + ", assetUserFields=" + assetUserFields + ", assetArticleAssignments="
                + assetArticleAssignments + ", assetHierarchyPaths=" + assetHierarchyPaths + ", assetNotValid=" + assetNotValid
                + "]";
    }
}

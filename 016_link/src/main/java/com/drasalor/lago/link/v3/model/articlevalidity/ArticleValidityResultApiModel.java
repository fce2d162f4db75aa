/*
 * Describes one stored article validity as returned to clients: its id and database key, the
 * articles it applies to, its date range, last-change audit data, and optional store, variant and
 * property assignments. All fields are plain holders with getter and setter pairs. Nothing here
 * derives one value from another or checks them against each other, so whoever fills the model
 * decides whether they agree. Arrays and the map are stored and returned as given, not copied.
 */
package com.drasalor.lago.link.v3.model.articlevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

/**
 * A helper model class to get the validity only
 */
@Schema(description = "This model is used to get the validity only")
public class ArticleValidityResultApiModel extends BaseApiModel {

    @Schema(description = "price validity id", requiredMode = REQUIRED)
    private String articleValidityId;

    /**
     * Holds ArticleInVariantsIdApiModel entries. Marking it REQUIRED affects only the documented
     * schema, so the setter still accepts a null or empty array.
     */
    @Schema(description = "article ids", requiredMode = REQUIRED)
    private ArticleInVariantsIdApiModel[] articleIds;

    /**
     * A boxed Integer rather than an int, so an unset key reads as null instead of 0.
     */
    @Schema(description = "article validity database key", requiredMode = REQUIRED)
    private Integer articleValidityDbKey;

    @Schema(description = "valid from date", requiredMode = REQUIRED)
    private String validFrom;

    @Schema(description = "valid to date", requiredMode = REQUIRED)
    private String validTo;

    /**
     * Kept as a string in whatever format the producer wrote, and this model does no parsing.
     */
    @Schema(description = "article validity date/time of last modification of row", requiredMode = REQUIRED)
    private String articleValidityLastModificationTimeStamp;

    @Schema(description = "article validity last modification user name", requiredMode = REQUIRED)
    private String articleValidityLastModificationUser;

    /**
     * Optional; null and an empty array can both be stored, and this class treats them no
     * differently.
     */
    @Schema(description = "assigned store ids", requiredMode = NOT_REQUIRED)
    private String[] assignedStoreIds;

    @Schema(description = "assigned variant ids", requiredMode = NOT_REQUIRED)
    private String[] assignedVariantIds;

    /**
     * Free name/value pairs. The example maps each key to an empty string, and keys are unique
     * because the value is a Map.
     */
    @Schema(description = "article validity properties (name/value)"
            , requiredMode = NOT_REQUIRED
            , example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> articleValidityProperties;

    public String getArticleValidityId() {
        return articleValidityId;
    }

    public void setArticleValidityId(String articleValidityId) {
        this.articleValidityId = articleValidityId;
    }

    public ArticleInVariantsIdApiModel[] getArticleIds() {
        return articleIds;
    }

    public void setArticleIds(ArticleInVariantsIdApiModel[] articleIds) {
        this.articleIds = articleIds;
    }

    public Integer getArticleValidityDbKey() {
        return articleValidityDbKey;
    }

    public void setArticleValidityDbKey(Integer articleValidityDbKey) {
        this.articleValidityDbKey = articleValidityDbKey;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getArticleValidityLastModificationTimeStamp() {
        return articleValidityLastModificationTimeStamp;
    }

    public void setArticleValidityLastModificationTimeStamp(String articleValidityLastModificationTimeStamp) {
        this.articleValidityLastModificationTimeStamp = articleValidityLastModificationTimeStamp;
    }

    public String getArticleValidityLastModificationUser() {
        return articleValidityLastModificationUser;
    }

    public void setArticleValidityLastModificationUser(String articleValidityLastModificationUser) {
        this.articleValidityLastModificationUser = articleValidityLastModificationUser;
    }

    /**
     * Hands back the stored array itself, so writing into it changes this model's contents.
     */
    public String[] getAssignedStoreIds() {
        return assignedStoreIds;
    }

    public void setAssignedStoreIds(String[] assignedStoreIds) {
        this.assignedStoreIds = assignedStoreIds;
    }

    public String[] getAssignedVariantIds() {
        return assignedVariantIds;
    }

    public void setAssignedVariantIds(String[] assignedVariantIds) {
        this.assignedVariantIds = assignedVariantIds;
    }

    public Map<String, String> getArticleValidityProperties() {
        return articleValidityProperties;
    }

    public void setArticleValidityProperties(Map<String, String> articleValidityProperties) {
        this.articleValidityProperties = articleValidityProperties;
    }
}

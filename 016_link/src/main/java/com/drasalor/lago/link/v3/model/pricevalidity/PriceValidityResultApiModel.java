/*
 * Carries one price validity as it is read back: string ids, integer database keys, validity
 * dates, price value and number, last-change audit data, store and variant assignments, and two
 * name/value maps. It is a plain bean with no logic, filled through its setters and read through
 * its getters. Its field names differ from the create and update models, for example validFrom
 * against priceValidFrom and priceValidityFields against priceUserFields, so any mapping between
 * them must pair the names by hand.
 */
package com.drasalor.lago.link.v3.model.pricevalidity;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

@Schema(description = "This model is used to get the valididty only")
public class PriceValidityResultApiModel extends BaseApiModel {

    /**
     * REQUIRED here applies only to the OpenAPI document, since the class has no validation
     * constraint and each field stays null until its setter runs.
     */
    @Schema(description = "price validity id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValidityId;

    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    /**
     * Integer keys, so a missing key reads as null rather than 0; they sit beside the string ids
     * articleId and priceValidityId.
     */
    @Schema(description = "article database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleDbKey;

    @Schema(description = "price validity database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer priceValidityDbKey;

    /**
     * Both dates are strings with no format enforced here, and validTo is never compared with
     * validFrom.
     */
    @Schema(description = "valid from date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String validFrom;

    @Schema(description = "valid to date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String validTo;

    @Schema(description = "price value", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValue;

    /**
     * Boxed Integer, so despite REQUIRED an unset number reads as null, not 0.
     */
    @Schema(description = "price number", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer priceNumber;

    /**
     * Also a plain string, so the timestamp format is whatever the producer writes into it.
     */
    @Schema(description = "price validity date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValidityLastModificationTimeStamp;

    @Schema(description = "price validity last modification user name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String priceValidityLastModificationUser;

    /**
     * Arrays rather than lists and NOT_REQUIRED, so a reader must handle both null and an empty
     * array.
     */
    @Schema(description = "assigned store ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedStoreIds;

    @Schema(description = "assigned variant ids", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String[] assignedVariantIds;

    /**
     * Same name/value shape as priceUserFields on the create and update models, under a different
     * name.
     */
    @Schema(description = "price validity fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> priceValidityFields;

    /**
     * Same shape as priceAttributes on the create and update models, under a different name.
     */
    @Schema(description = "price validity properties (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> priceValidityProperties;
    
    /**
     * @return the validFrom
     */
    public String getValidFrom() {
        return validFrom;
    }

    /**
     * @param validFrom the validFrom to set
     */
    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * @return the validTo
     */
    public String getValidTo() {
        return validTo;
    }

    /**
     * @param validTo the validTo to set
     */
    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    /**
     * @return the priceValue
     */
    public String getPriceValue() {
        return priceValue;
    }

    /**
     * @param priceValue the priceValue to set
     */
    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * @return the assignedStoreIds
     */
    public String[] getAssignedStoreIds() {
        // Returns the stored array itself, so writing into it changes this model; the setter
        // likewise keeps the caller's array rather than copying it.
        return assignedStoreIds;
    }

    /**
     * @param assignedStoreIds the assignedStoreIds to set
     */
    public void setAssignedStoreIds(String[] assignedStoreIds) {
        this.assignedStoreIds = assignedStoreIds;
    }

    /**
     * @return the assignedVariantIds
     */
    public String[] getAssignedVariantIds() {
        return assignedVariantIds;
    }

    /**
     * @param assignedVariantIds the assignedVariantIds to set
     */
    public void setAssignedVariantIds(String[] assignedVariantIds) {
        this.assignedVariantIds = assignedVariantIds;
    }
    
    /**
     * @return the priceValidityId
     */
    public String getPriceValidityId() {
        return priceValidityId;
    }

    /**
     * @param priceValidityId the priceValidityId to set
     */
    public void setPriceValidityId(String priceValidityId) {
        this.priceValidityId = priceValidityId;
    }

    /**
     * @return the priceNumber
     */
    public Integer getPriceNumber() {
        return priceNumber;
    }

    /**
     * @param priceNumber the priceNumber to set
     */
    public void setPriceNumber(Integer priceNumber) {
        this.priceNumber = priceNumber;
    }

    /**
     * @return the articleId
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * @param articleId the articleId to set
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * @return the priceValidityLastModificationTimeStamp
     */
    public String getPriceValidityLastModificationTimeStamp() {
        return priceValidityLastModificationTimeStamp;
    }

    /**
     * @param priceValidityLastModificationTimeStamp the priceValidityLastModificationTimeStamp to set
     */
    public void setPriceValidityLastModificationTimeStamp(String priceValidityLastModificationTimeStamp) {
        this.priceValidityLastModificationTimeStamp = priceValidityLastModificationTimeStamp;
    }

    /**
     * @return the priceValidityLastModificationUser
     */
    public String getPriceValidityLastModificationUser() {
        return priceValidityLastModificationUser;
    }

    /**
     * @param priceValidityLastModificationUser the priceValidityLastModificationUser to set
     */
    public void setPriceValidityLastModificationUser(String priceValidityLastModificationUser) {
        this.priceValidityLastModificationUser = priceValidityLastModificationUser;
    }

    /**
     * @return the articleDbKey
     */
    public Integer getArticleDbKey() {
        return articleDbKey;
    }

    /**
     * @param articleDbKey the articleDbKey to set
     */
    public void setArticleDbKey(Integer articleDbKey) {
        this.articleDbKey = articleDbKey;
    }

    /**
     * @return the priceValidityDbKey
     */
    public Integer getPriceValidityDbKey() {
        return priceValidityDbKey;
    }

    /**
     * @param priceValidityDbKey the priceValidityDbKey to set
     */
    public void setPriceValidityDbKey(Integer priceValidityDbKey) {
        this.priceValidityDbKey = priceValidityDbKey;
    }

    /**
     * @return the priceValidityFields
     */
    public Map<String, String> getPriceValidityFields() {
        // Returns the stored map reference, not a copy.
        return priceValidityFields;
    }

    /**
     * @param priceValidityFields the priceValidityFields to set
     */
    public void setPriceValidityFields(Map<String, String> priceValidityFields) {
        this.priceValidityFields = priceValidityFields;
    }

    /**
     * @return the priceValidityProperties
     */
    public Map<String, String> getPriceValidityProperties() {
        return priceValidityProperties;
    }

    /**
     * @param priceValidityProperties the priceValidityProperties to set
     */
    public void setPriceValidityProperties(Map<String, String> priceValidityProperties) {
        this.priceValidityProperties = priceValidityProperties;
    }

}

/*
 * Carries one article as returned by the API's read calls, as plain private fields with matching
 * getters and setters on top of whatever BaseApiModel adds. The Swagger @Schema annotations only
 * describe the fields for the generated OpenAPI documentation; nothing in this class checks them,
 * so a field marked REQUIRED can still be null. The article, its project, project variant, type
 * and department each appear twice, as a String id and an Integer database key. Setters store the
 * passed reference and getters return it unchanged, so the four maps are shared with whoever set
 * or read them.
 */
package com.drasalor.lago.link.v3.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/**
 * Per this description the model is only for data retrieved through the API, so a field added here
 * belongs to responses and their documentation.
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ArticleApiModel extends BaseApiModel {

    /**
     * The String ids and the Integer database keys below are separate fields with no link kept
     * between them, so a caller that sets one of a pair must set the other itself.
     */
    @Schema(description = "article id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleId;

    @Schema(description = "article project id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectId;

    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectVariantId;

    /**
     * Database keys are boxed Integers, so an unset key reads as null rather than 0, and code that
     * unboxes one must check for null first.
     */
    @Schema(description = "article database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleDbKey;

    @Schema(description = "article project database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleProjectDbKey;

    @Schema(description = "article project variant database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleProjectVariantDbKey;

    @Schema(description = "article type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleTypeId;

    @Schema(description = "article department id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleDepartmentId;

    @Schema(description = "article type database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleTypeDbKey;

    @Schema(description = "article department database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleDepartmentDbKey;

    @Schema(description = "article name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleName;

    @Schema(description = "article info", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleInfo;

    @Schema(description = "article number", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleNumber;

    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleOrderNumber;

    /**
     * This timestamp and the two validity dates below are kept as Strings; nothing here parses or
     * checks them, so their format is whatever the producer wrote.
     */
    @Schema(description = "article date/time of last modification of row", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleLastModificationTimeStamp;

    /**
     * Boxed Short like the other numbers, so it may be null; since documented versions start at 0,
     * a value of 0 is a real first version and not an unset one.
     */
    @Schema(description = "article version number (starts at 0)", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short articleVersion;

    /**
     * Kept as a numeric Short rather than a boolean, so whatever values the source uses pass
     * through unchanged, and null is also possible.
     */
    @Schema(description = "flag for logically deleted", requiredMode = Schema.RequiredMode.REQUIRED)
    private Short isArticleLogicallyDeleted;

    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleValidUntil;

    @Schema(description = "only use from date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleValidFrom;

    /**
     * Values are typed Object so an entry can hold any JSON value; the ref makes the documented
     * schema point at the ArticleRelatedObjectsEnum component instead of a generic map.
     */
    @Schema(description = "related objects (see ArticleRelatedObjectsEnum)", ref = "#/components/schemas/ArticleRelatedObjectsEnum", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"objectIdName1\":\"\",\"objectIdName2\":\"\"}")
    private Map<String, Object> relatedObjects;

    /**
     * This and the two maps below map names to String values, as their examples show; the keys
     * come from the data, and this class defines none of them.
     */
    @Schema(description = "article user fields (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> articleUserFields;

    /**
     * Held separately from articleUserFields, and this class does not relate or reconcile the two
     * maps.
     */
    @Schema(description = "db values for the menu user fields", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
    private Map<String, String> menuUserFieldsDBValues;

    @Schema(description = "article attributes (name/value)", requiredMode = Schema.RequiredMode.NOT_REQUIRED, example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}")
    private Map<String, String> articleAttributes;

    /**
     * Like every accessor here, this returns the field as stored, with no default applied, so it
     * is null until set.
     */
    public String getArticleId() {
        return articleId;
    }

    /**
     * Setters accept null and overwrite without checks, whatever requiredMode says for the field.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleProjectId() {
        return articleProjectId;
    }

    public void setArticleProjectId(String articleProjectId) {
        this.articleProjectId = articleProjectId;
    }

    public String getArticleProjectVariantId() {
        return articleProjectVariantId;
    }

    public void setArticleProjectVariantId(String articleProjectVariantId) {
        this.articleProjectVariantId = articleProjectVariantId;
    }

    public Integer getArticleDbKey() {
        return articleDbKey;
    }

    public void setArticleDbKey(Integer articleDbKey) {
        this.articleDbKey = articleDbKey;
    }

    public Integer getArticleProjectDbKey() {
        return articleProjectDbKey;
    }

    public void setArticleProjectDbKey(Integer articleProjectDbKey) {
        this.articleProjectDbKey = articleProjectDbKey;
    }

    public Integer getArticleProjectVariantDbKey() {
        return articleProjectVariantDbKey;
    }

    public void setArticleProjectVariantDbKey(Integer articleProjectVariantDbKey) {
        this.articleProjectVariantDbKey = articleProjectVariantDbKey;
    }

    public String getArticleTypeId() {
        return articleTypeId;
    }

    public void setArticleTypeId(String articleTypeId) {
        this.articleTypeId = articleTypeId;
    }

    public String getArticleDepartmentId() {
        return articleDepartmentId;
    }

    public void setArticleDepartmentId(String articleDepartmentId) {
        this.articleDepartmentId = articleDepartmentId;
    }

    public Integer getArticleTypeDbKey() {
        return articleTypeDbKey;
    }

    public void setArticleTypeDbKey(Integer articleTypeDbKey) {
        this.articleTypeDbKey = articleTypeDbKey;
    }

    public Integer getArticleDepartmentDbKey() {
        return articleDepartmentDbKey;
    }

    public void setArticleDepartmentDbKey(Integer articleDepartmentDbKey) {
        this.articleDepartmentDbKey = articleDepartmentDbKey;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(String articleInfo) {
        this.articleInfo = articleInfo;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getArticleOrderNumber() {
        return articleOrderNumber;
    }

    public void setArticleOrderNumber(String articleOrderNumber) {
        this.articleOrderNumber = articleOrderNumber;
    }

    public String getArticleLastModificationTimeStamp() {
        return articleLastModificationTimeStamp;
    }

    public void setArticleLastModificationTimeStamp(String articleLastModificationTimeStamp) {
        this.articleLastModificationTimeStamp = articleLastModificationTimeStamp;
    }

    public Short getArticleVersion() {
        return articleVersion;
    }

    public void setArticleVersion(Short articleVersion) {
        this.articleVersion = articleVersion;
    }

    /**
     * Returns the raw flag; callers must compare the number themselves, as there is no boolean
     * view of it.
     */
    public Short getIsArticleLogicallyDeleted() {
        return isArticleLogicallyDeleted;
    }

    public void setIsArticleLogicallyDeleted(Short isArticleLogicallyDeleted) {
        this.isArticleLogicallyDeleted = isArticleLogicallyDeleted;
    }

    public String getArticleValidUntil() {
        return articleValidUntil;
    }

    public void setArticleValidUntil(String articleValidUntil) {
        this.articleValidUntil = articleValidUntil;
    }

    public String getArticleValidFrom() {
        return articleValidFrom;
    }

    public void setArticleValidFrom(String articleValidFrom) {
        this.articleValidFrom = articleValidFrom;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by the caller show up in
     * this model; null if it was never set.
     */
    public Map<String, Object> getRelatedObjects() {
        return relatedObjects;
    }

    /**
     * Keeps the caller's map reference, so later changes to that map are visible through
     * getRelatedObjects.
     */
    public void setRelatedObjects(Map<String, Object> relatedObjects) {
        this.relatedObjects = relatedObjects;
    }

    public Map<String, String> getArticleUserFields() {
        return articleUserFields;
    }

    public void setArticleUserFields(Map<String, String> articleUserFields) {
        this.articleUserFields = articleUserFields;
    }

    /**
     * Shares the stored map just like the other map getters, so editing the result changes this
     * model.
     */
    public Map<String, String> getMenuUserFieldsDBValues() {
        return menuUserFieldsDBValues;
    }

    public void setMenuUserFieldsDBValues(Map<String, String> menuUserFieldsDBValues) {
        this.menuUserFieldsDBValues = menuUserFieldsDBValues;
    }

    public Map<String, String> getArticleAttributes() {
        return articleAttributes;
    }

    /**
     * Follows the same reference rule as the other map setters, and passing null clears the
     * attributes.
     */
    public void setArticleAttributes(Map<String, String> articleAttributes) {
        this.articleAttributes = articleAttributes;
    }
}

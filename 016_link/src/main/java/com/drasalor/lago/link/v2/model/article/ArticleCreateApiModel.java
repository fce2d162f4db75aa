/*
 * Holds the input for creating an article: its project variant, its project type, type and
 * department given by name, its name, info and numbers, ten free-form user field strings and a
 * validity window. Every field is a nullable reference type that starts as null. Each getter and
 * setter reads or writes one field with no checks, so any validation of the required entries has
 * to happen where the model is used. The Swagger annotations only describe the schema and mark
 * which entries clients must send.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * This model is used to pass info for object creation.
 */
@Schema(description = "This model is used to pass info for object creation.")
public class ArticleCreateApiModel extends BaseApiModel {

    /**
     * Boxed Integer rather than int, so an omitted variant id stays null instead of becoming 0 and
     * can be told apart from a real key; ArticleIdApiModel holds the same value as a primitive
     * int.
     */
    @Schema(description = "article project variant id", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleProjectVariantId;
    /**
     * Project type, type and department are taken by name here, whereas
     * ArticleApiModelConverter.toApiModel fills the read model with the numeric ids from the
     * article row.
     */
    @Schema(description = "article project type name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleProjectTypeName;
    @Schema(description = "article type name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleTypeName;
    @Schema(description = "article department name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleDepartmentName;
    /**
     * Name, info, number and order number are plain strings; this class applies no length or
     * format limit.
     */
    @Schema(description = "article name", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleName;
    @Schema(description = "article info", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleInfo;
    @Schema(description = "article number", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleNumber;
    @Schema(description = "article order number", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleOrderNumber;
    /**
     * The ten user field slots mirror those of the read and update models, which
     * ArticleApiModelConverter maps in order to article field ids 13 through 22, so slot 1 pairs
     * with 13 and slot 10 with 22; here they stay the raw strings the client sent.
     */
    @Schema(description = "article user field 1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField1;
    @Schema(description = "article user field 2", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField2;
    @Schema(description = "article user field 3", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField3;
    @Schema(description = "article user field 4", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField4;
    @Schema(description = "article user field 5", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField5;
    @Schema(description = "article user field 6", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField6;
    @Schema(description = "article user field 7", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField7;
    @Schema(description = "article user field 8", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField8;
    @Schema(description = "article user field 9", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField9;
    @Schema(description = "article user field 10", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField10;
    /**
     * The validity dates travel as strings, like the read model, where ArticleApiModelConverter
     * renders the article's valid-from and valid-until timestamps as text in the database time
     * zone; nothing here checks their format or that from comes before until.
     */
    @Schema(description = "only use until date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleValidUntil;
    @Schema(description = "only use from date", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleValidFrom;

    /**
     * Returns null when the client omitted the variant id, so callers must check for null before
     * unboxing it to an int.
     */
    public Integer getArticleProjectVariantId() {
        return articleProjectVariantId;
    }

    /**
     * Accepts null, which clears the value; no range check is applied.
     */
    public void setArticleProjectVariantId(Integer articleProjectVariantId) {
        this.articleProjectVariantId = articleProjectVariantId;
    }

    public String getArticleProjectTypeName() {
        return articleProjectTypeName;
    }

    public void setArticleProjectTypeName(String articleProjectTypeName) {
        this.articleProjectTypeName = articleProjectTypeName;
    }

    public String getArticleTypeName() {
        return articleTypeName;
    }

    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }

    public String getArticleDepartmentName() {
        return articleDepartmentName;
    }

    public void setArticleDepartmentName(String articleDepartmentName) {
        this.articleDepartmentName = articleDepartmentName;
    }

    public String getArticleName() {
        return articleName;
    }

    /**
     * Stores the name as given; an empty or blank string is not rejected here.
     */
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

    public String getArticleUserField1() {
        return articleUserField1;
    }

    /**
     * Each user field setter stores the string as given, including null, which leaves that slot
     * unset.
     */
    public void setArticleUserField1(String articleUserField1) {
        this.articleUserField1 = articleUserField1;
    }

    public String getArticleUserField2() {
        return articleUserField2;
    }

    public void setArticleUserField2(String articleUserField2) {
        this.articleUserField2 = articleUserField2;
    }

    public String getArticleUserField3() {
        return articleUserField3;
    }

    public void setArticleUserField3(String articleUserField3) {
        this.articleUserField3 = articleUserField3;
    }

    public String getArticleUserField4() {
        return articleUserField4;
    }

    public void setArticleUserField4(String articleUserField4) {
        this.articleUserField4 = articleUserField4;
    }

    public String getArticleUserField5() {
        return articleUserField5;
    }

    public void setArticleUserField5(String articleUserField5) {
        this.articleUserField5 = articleUserField5;
    }

    public String getArticleUserField6() {
        return articleUserField6;
    }

    public void setArticleUserField6(String articleUserField6) {
        this.articleUserField6 = articleUserField6;
    }

    public String getArticleUserField7() {
        return articleUserField7;
    }

    public void setArticleUserField7(String articleUserField7) {
        this.articleUserField7 = articleUserField7;
    }

    public String getArticleUserField8() {
        return articleUserField8;
    }

    public void setArticleUserField8(String articleUserField8) {
        this.articleUserField8 = articleUserField8;
    }

    public String getArticleUserField9() {
        return articleUserField9;
    }

    public void setArticleUserField9(String articleUserField9) {
        this.articleUserField9 = articleUserField9;
    }

    public String getArticleUserField10() {
        return articleUserField10;
    }

    public void setArticleUserField10(String articleUserField10) {
        this.articleUserField10 = articleUserField10;
    }

    /**
     * Returns the until date exactly as the client sent it, or null when it was absent.
     */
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
}

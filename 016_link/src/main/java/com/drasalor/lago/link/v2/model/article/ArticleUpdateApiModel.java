/*
 * Carries the editable article fields of an update request: the name and ten free user-field
 * strings. Each field has a plain getter and setter that store the value unchanged. Every field is
 * a String that starts as null, and the @Schema annotations mark all of them NOT_REQUIRED, so a
 * request may set any subset. No method here trims, validates or compares the values; what a
 * missing field means is up to the code that reads this object.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Article update. A null field leaves the stored value unchanged.
 */
@Schema
public class ArticleUpdateApiModel extends BaseApiModel {

    @Schema(description = "article name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleName;

    /**
     * The ten user fields share one pattern: a String with no length limit or format set here, so
     * an empty string and null remain two different values for the reader.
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

    /**
     * Field 10 ends the series. Nothing here loops over the fields, so an eleventh user field
     * needs its own field, annotation, getter and setter.
     */
    @Schema(description = "article user field 10", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleUserField10;

    /**
     * Returns the value exactly as set, including null when nothing was set.
     */
    public String getArticleName() {
        return articleName;
    }

    /**
     * Stores the argument as given; an empty string is kept and not turned into null.
     */
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getArticleUserField1() {
        return articleUserField1;
    }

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
}

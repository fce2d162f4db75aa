/*
 * Read-only view of an article type returned by API calls, holding its external id, its numeric
 * database key and an optional name. The schema states it is not used for create or update, and
 * the accessors store and return values unchanged.
 */
package com.drasalor.lago.link.v3.model.articletype;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ArticleTypeApiModel extends BaseApiModel {

    @Schema(description = "article type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String articleTypeId;

    /**
     * Boxed Integer, so it can stay null when unfilled even though the schema marks it required.
     */
    @Schema(description = "article type database key", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer articleTypeDbKey;

    @Schema(description = "article type name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String articleTypeName;

    public String getArticleTypeId() {
        return articleTypeId;
    }

    public void setArticleTypeId(String articleTypeId) {
        this.articleTypeId = articleTypeId;
    }

    public Integer getArticleTypeDbKey() {
        return articleTypeDbKey;
    }

    public void setArticleTypeDbKey(Integer articleTypeDbKey) {
        this.articleTypeDbKey = articleTypeDbKey;
    }

    public String getArticleTypeName() {
        return articleTypeName;
    }

    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }
}

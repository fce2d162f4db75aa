/*
 * Wraps a page of article results for the API: the id models, the full article models, the row
 * limit applied and the count of delivered items. Each accessor reads or writes one field
 * directly. Nothing here keeps size in step with the lists, so the code that builds the response
 * must set limit and size itself.
 */
package com.drasalor.lago.link.v2.model.article;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * The wrapper for the list of article models.
 */
@Schema
public class ArticleListApiModel extends BaseApiModel {

    @Schema(description = "list of article id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleIdApiModel> ids;
    @Schema(description = "list of article models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ArticleApiModel> items;
    /**
     * Both counts are ints that default to 0 if never set.
     */
    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;
    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    public List<ArticleIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<ArticleIdApiModel> ids) {
        this.ids = ids;
    }

    public List<ArticleApiModel> getItems() {
        return items;
    }

    public void setItems(List<ArticleApiModel> items) {
        this.items = items;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

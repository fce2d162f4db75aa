/*
 * Paged result for price queries: ids and items hold the returned prices, and start, limit and
 * size describe the page.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class PriceListApiModel extends BaseApiModel {

    /**
     * Carries the identifying fields of each price, as opposed to the full models in items.
     */
    @Schema(description = "list of price id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceIdApiModel> ids;

    @Schema(description = "list of price models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PriceApiModel> items;

    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;

    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    /**
     * start and limit describe the requested window, and size is the count actually delivered,
     * which can be below limit.
     */
    @Schema(description = "the position of the first row", requiredMode = Schema.RequiredMode.REQUIRED)
    private int start;

    public List<PriceIdApiModel> getIds() {
        return ids;
    }

    public void setIds(List<PriceIdApiModel> ids) {
        this.ids = ids;
    }

    public List<PriceApiModel> getItems() {
        return items;
    }

    public void setItems(List<PriceApiModel> items) {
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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}

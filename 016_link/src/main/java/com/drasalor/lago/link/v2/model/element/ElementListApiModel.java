/*
 * Wraps a page of element results: a list of bare id models, a list of full models, and the limit,
 * size and start values that describe the page. The three counters are primitive ints, so they
 * read as 0 until set, while either list stays null if never assigned.
 */
package com.drasalor.lago.link.v2.model.element;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class ElementListApiModel extends BaseApiModel {

    /**
     * Holds ElementIdApiModel entries, which the key-list converter overload produces in key
     * order.
     */
    @Schema(description = "list of element id models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementIdApiModel> ids;
    
    @Schema(description = "list of element models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<ElementApiModel> items;
    
    /**
     * The limit, size and start values are stored as given; this class does not check them against
     * each other or against the list lengths.
     */
    @Schema(description = "the max amount of rows to be delivered", requiredMode = Schema.RequiredMode.REQUIRED)
    private int limit;
    
    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;
    
    @Schema(description = "the position of the first row", requiredMode = Schema.RequiredMode.REQUIRED)
    private int start;

    public List<ElementIdApiModel> getIds() {
        return ids;
    }    

    public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setIds(List<ElementIdApiModel> ids) {
        this.ids = ids;
    }

    public List<ElementApiModel> getItems() {
        return items;
    }

    public void setItems(List<ElementApiModel> items) {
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

package com.drasalor.lago.link.v3.model.pagelayout;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * <h2>PageLayoutListApiModel</h2>
 *
 * <p>Bietet Informationen über eine Liste von Seitenlayouts.</p>
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class PageLayoutListApiModel extends BaseApiModel {

    @Schema(description = "list of page layout models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<PageLayoutApiModel> items;

    /**
     * size is stored separately and not computed from items. It reads 0 until set, so the code
     * filling this model must set it to match the list.
     */
    @Schema(description = "the size of all delivered items", requiredMode = Schema.RequiredMode.REQUIRED)
    private int size;

    /**
     * Getter für das Feld <code>items</code>.
     *
     * @return <code>items</code>.
     */
    public List<PageLayoutApiModel> getItems() {
        return items;
    }

    /**
     * Setter for the field <code>items</code>.
     *
     * @param items a {@link List} of page layout models
     */
    public void setItems(List<PageLayoutApiModel> items) {
        // Keeps the given list itself, not a copy.
        this.items = items;
    }

    /**
     * Getter for the field <code>size</code>.
     *
     * @return a int
     */
    public int getSize() {
        return size;
    }

    /**
     * Setter for the field <code>size</code>.
     *
     * @param size a int
     */
    public void setSize(int size) {
        this.size = size;
    }
}

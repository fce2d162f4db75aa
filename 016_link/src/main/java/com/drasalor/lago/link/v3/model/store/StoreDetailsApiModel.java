/*
 * Holds the optional extra data of a store: its assigned project variant type ids and its
 * attributes as name/value text. The converter fills each part only when its detail field is
 * requested and leaves the other null.
 */
package com.drasalor.lago.link.v3.model.store;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

@Schema(
        description = "This model is used when info is retrieved from API calls. Not used for create and update."
)
public class StoreDetailsApiModel extends BaseApiModel {
    /**
     * The ids come in the order the resolver supplies them, which is sorted by id.
     */
    @Schema(
            description = "assigned project variant type ids",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private List<String> assignedProjectVariantTypeIds;
    /**
     * Keys are property type names and values are formatted display text; properties without a
     * matching store property type are absent.
     */
    @Schema(
            description = "store attributes (name/value)",
            example = "{\"propertyName1\":\"\",\"propertyName2\":\"\"}",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private Map<String, String> storeAttributes;

    public StoreDetailsApiModel() {
    }

    public List<String> getAssignedProjectVariantTypeIds() {
        return assignedProjectVariantTypeIds;
    }

    public void setAssignedProjectVariantTypeIds(List<String> assignedProjectVariantTypeIds) {
        this.assignedProjectVariantTypeIds = assignedProjectVariantTypeIds;
    }

    public Map<String, String> getStoreAttributes() {
        return storeAttributes;
    }

    public void setStoreAttributes(Map<String, String> storeAttributes) {
        this.storeAttributes = storeAttributes;
    }
}

/*
 * Holds one store for API output: an id and database key, a name, three timestamps rendered as
 * strings, and an optional details object. StoreApiModelConverter always fills the id and key. It
 * fills the name and each timestamp only when that field is requested, and attaches details only
 * when detail fields are requested. Fields other than id and key may therefore be null in a
 * response.
 */
package com.drasalor.lago.link.v3.model.store;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(
        description = "This model is used when info is retrieved from API calls. " +
                "Not used for create and update."
)
public class StoreApiModel extends BaseApiModel {
    @Schema(
            description = "store id",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String storeId;
    @Schema(
            description = "store database key",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private Integer storeDbKey;
    @Schema(
            description = "store name",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String storeName;
    /**
     * The three timestamps are strings that the converter renders from date-time values using the
     * database time zone held by the master data cache.
     */
    @Schema(
            description = "store date/time of last modification of row",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String storeLastModificationTimeStamp;
    /**
     * Valid until and valid from are filled independently, so a response may carry one without the
     * other.
     */
    @Schema(
            description = "only use until date",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String storeValidUntil;
    @Schema(
            description = "only use from date",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String storeValidFrom;
    /**
     * Null unless at least one detail field is requested; StoreDetailsApiModel then holds only the
     * requested parts.
     */
    @Schema(
            description = "store details",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private StoreDetailsApiModel storeDetails;

    public StoreApiModel() {
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Integer getStoreDbKey() {
        return storeDbKey;
    }

    public void setStoreDbKey(Integer storeDbKey) {
        this.storeDbKey = storeDbKey;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLastModificationTimeStamp() {
        return storeLastModificationTimeStamp;
    }

    public void setStoreLastModificationTimeStamp(String storeLastModificationTimeStamp) {
        this.storeLastModificationTimeStamp = storeLastModificationTimeStamp;
    }

    public String getStoreValidUntil() {
        return storeValidUntil;
    }

    public void setStoreValidUntil(String storeValidUntil) {
        this.storeValidUntil = storeValidUntil;
    }

    public String getStoreValidFrom() {
        return storeValidFrom;
    }

    public void setStoreValidFrom(String storeValidFrom) {
        this.storeValidFrom = storeValidFrom;
    }

    public StoreDetailsApiModel getStoreDetails() {
        return storeDetails;
    }

    public void setStoreDetails(StoreDetailsApiModel storeDetails) {
        this.storeDetails = storeDetails;
    }
}

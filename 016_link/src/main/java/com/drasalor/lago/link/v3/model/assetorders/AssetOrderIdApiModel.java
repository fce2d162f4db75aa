package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class AssetOrderIdApiModel extends BaseApiModel {

    @Schema(description = "asset order id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

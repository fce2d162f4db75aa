/*
 * Supplier part of an asset order, shared by the create, update and read models. The converter
 * fills id, briefing, supply date and sendEmail from the order and its address record. Both
 * request models hold this as an optional field without @Valid, so these @NotEmpty constraints are
 * not cascaded to from there.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass information for object creation, update, and retrieval.")
public class AssetOrderSupplierApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "supplier id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String supplierId;

    /**
     * Text, not a date type; reads fill it through CommonTools.stringFromLocalDate from the
     * order's supply date.
     */
    @NotEmpty
    @Schema(description = "supply date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String supplyDate;

    @Schema(description = "supplier briefing", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private String supplierBriefing;

    @Schema(description = "send an email", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean sendEmail;

    /**
     * Never set by the converter, so read responses carry the primitive default, false.
     */
    @Schema(description = "set email CC to orderer", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean ccToOrderer;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplyDate() {
        return supplyDate;
    }

    public void setSupplyDate(String supplyDate) {
        this.supplyDate = supplyDate;
    }

    public String getSupplierBriefing() {
        return supplierBriefing;
    }

    public void setSupplierBriefing(String supplierBriefing) {
        this.supplierBriefing = supplierBriefing;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public boolean isCcToOrderer() {
        return ccToOrderer;
    }

    public void setCcToOrderer(boolean ccToOrderer) {
        this.ccToOrderer = ccToOrderer;
    }
}

/*
 * Photo studio part of an asset order, shared by the create, update and read models. On reads,
 * AssetOrderApiModelConverter fills id, delivery type, briefing, delivery date and sendEmail from
 * the order and its linked records. On writes, the @NotEmpty constraints take effect only where
 * the enclosing field is marked @Valid, as in AssetOrderUpdateApiModel.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

@Schema(description = "This model is used to pass information for object creation, update, and retrieval.")
public class AssetOrderPhotoStudioApiModel extends BaseApiModel {

    @NotEmpty
    @Schema(description = "photo studio id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String photoStudioId;

    @NotEmpty
    @Schema(description = "delivery type id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String deliveryTypeId;

    /**
     * A string, not a date type; on reads it is produced by CommonTools.stringFromLocalDate.
     */
    @NotEmpty
    @Schema(description = "delivery date", requiredMode = Schema.RequiredMode.REQUIRED)
    private String deliveryDate;

    @Schema(description = "photo briefing", requiredMode = Schema.RequiredMode.NOT_REQUIRED, nullable = true)
    private String photoBriefing;

    /**
     * Primitive, so it is never null and defaults to false when not set.
     */
    @Schema(description = "send an email", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean sendEmail;

    /**
     * The converter in this package never sets this, so read responses built there always carry
     * false.
     */
    @Schema(description = "set email CC to orderer", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private boolean ccToOrderer;

    public String getPhotoStudioId() {
        return photoStudioId;
    }

    public void setPhotoStudioId(String photoStudioId) {
        this.photoStudioId = photoStudioId;
    }

    public String getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(String deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getPhotoBriefing() {
        return photoBriefing;
    }

    public void setPhotoBriefing(String photoBriefing) {
        this.photoBriefing = photoBriefing;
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

package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class CampaignIdApiModel extends BaseApiModel {

    @Schema(description = "campaign id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String campaignId;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}

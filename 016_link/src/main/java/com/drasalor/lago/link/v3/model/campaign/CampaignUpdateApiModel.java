/*
 * Update request for a campaign whose only field is the name, which is optional;
 * CampaignApiModelConverter.updateCampaign passes it through ModelTools.setIfNotNull onto a clone
 * of the stored record.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;

@Schema(description = "This model is used to pass info for object update.")
public class CampaignUpdateApiModel extends BaseApiModel
{
	@Schema(description = "campaign name" ,requiredMode = NOT_REQUIRED)
	private String campaignName;

	public String getCampaignName()
	{
		return campaignName;
	}

	public void setCampaignName(String campaignName)
	{
		this.campaignName = campaignName;
	}
}

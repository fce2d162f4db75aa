/*
 * Request body for creating a campaign under a project type, with a name and an optional id chosen
 * by the caller. The project type id and the name are marked @NotEmpty and fail bean validation
 * when null or empty. CampaignApiModelConverter.createCampaign resolves the project type and
 * generates a random UUID when campaignId is null.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used to pass info for object creation.")
public class CampaignCreateApiModel extends BaseApiModel
{
	@Schema(description = "campaign project type id" ,requiredMode = REQUIRED)
	private @NotEmpty String campaignProjectTypeId;

	/**
	 * Optional; only null triggers UUID generation in the converter, so an empty string sent by a
	 * client is passed on as the id.
	 */
	@Schema(description = "campaign id" ,requiredMode = NOT_REQUIRED)
	private String campaignId;

	@Schema(description = "campaign name" ,requiredMode = REQUIRED)
	private @NotEmpty String campaignName;

	public String getCampaignId()
	{
		return campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		this.campaignId = campaignId;
	}

	public String getCampaignName()
	{
		return campaignName;
	}

	public void setCampaignName(String campaignName)
	{
		this.campaignName = campaignName;
	}

	public String getCampaignProjectTypeId() {
		return campaignProjectTypeId;
	}

	public void setCampaignProjectTypeId(String campaignProjectTypeId)
	{
		this.campaignProjectTypeId = campaignProjectTypeId;
	}
}

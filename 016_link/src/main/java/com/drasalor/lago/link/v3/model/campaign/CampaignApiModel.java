/*
 * Response view of a campaign holding its public id, numeric database key and name.
 * CampaignApiModelConverter fills the id and key on every conversion from a SaiData record, but it
 * fills the name only on request.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class CampaignApiModel extends BaseApiModel
{
	@Schema(description = "campaign id" ,requiredMode = REQUIRED)
	private String campaignId;

	@Schema(description = "campaign database key" ,requiredMode = REQUIRED)
	private Integer campaignDbKey;

	/**
	 * Stays null unless the converter ran in DETAILS result mode, even though the schema lists it
	 * as required.
	 */
	@Schema(description = "campaign name" ,requiredMode = REQUIRED)
	private String campaignName;

	public String getCampaignId()
	{
		return campaignId;
	}

	public void setCampaignId(String campaignId)
	{
		this.campaignId = campaignId;
	}

	public Integer getCampaignDbKey()
	{
		return campaignDbKey;
	}

	public void setCampaignDbKey(Integer campaignDbKey)
	{
		this.campaignDbKey = campaignDbKey;
	}

	public String getCampaignName()
	{
		return campaignName;
	}

	public void setCampaignName(String campaignName)
	{
		this.campaignName = campaignName;
	}
}

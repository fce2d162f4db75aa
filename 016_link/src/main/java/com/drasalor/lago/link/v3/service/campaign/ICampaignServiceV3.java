package com.drasalor.lago.link.v3.service.campaign;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.campaign.CampaignApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignCreateApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignIdApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignUpdateApiModel;

public interface ICampaignServiceV3 {

	/**
	 * Create campaign,
	 *
	 * @param model
	 *            the description of the campaign to create.
	 * @return the new campaign ID.
	 */
	CampaignIdApiModel createCampaign(CampaignCreateApiModel model);

	/**
	 * Update an existing campaign.
	 *
	 * @param id
	 *            the ID of campaign which must be modified.
	 * @param model
	 *            Data model
	 */
	void updateCampaign(String id, CampaignUpdateApiModel model);

	/**
	 * Delete campaign.
	 *
	 * @param id
	 *            campaign ID.
	 */
	void deleteCampaign(String id);

	/**
	 * Get the campaign by id
	 *
	 * @param id
	 *            the ID of campaign to load.
	 * @param resultMode
	 *            parameter, which determinate the form result.
	 * @return the campaign, or null if not found.
	 */
	CampaignApiModel getCampaign(String id, ResultModeEnum resultMode);

}

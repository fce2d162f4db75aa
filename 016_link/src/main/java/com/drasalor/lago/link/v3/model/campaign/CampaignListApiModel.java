/*
 * Response wrapper holding a list of campaign models, whose names may be null when converted
 * outside DETAILS mode; the setter stores the given list reference without copying it.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class CampaignListApiModel extends BaseApiModel
{
	@Schema(description = "list of campaign models" ,requiredMode = REQUIRED)
	private List<CampaignApiModel> items;

	public List<CampaignApiModel> getItems()
	{
		return items;
	}

	public void setItems(List<CampaignApiModel> items)
	{
		this.items = items;
	}
}

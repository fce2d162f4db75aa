/*
 * Response wrapper holding a list of campaign id models, whose elements
 * CampaignApiModelConverter.toApiModel(SaiData) can produce; the setter keeps the given list
 * reference without copying it.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

@Schema
public class CampaignIdListApiModel extends BaseApiModel
{
	@Schema(description = "list of campaign id models" ,requiredMode = REQUIRED)
	private List<CampaignIdApiModel> ids;

	public List<CampaignIdApiModel> getIds()
	{
		return ids;
	}

	public void setIds(List<CampaignIdApiModel> ids)
	{
		this.ids = ids;
	}
}

/*
 * Translates between campaign API models and SaiData records in three ways. It builds response
 * models from a record, applies an update model to a clone of a record, and builds a new record
 * from a create model. Creation depends on a project-type lookup through the resolver, and a
 * ComoException from that lookup is rethrown as an unchecked RuntimeException.
 */
package com.drasalor.lago.link.v3.model.campaign;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.SaiData;

import java.util.UUID;

public class CampaignApiModelConverter
{
	private CampaignApiModelConverter()
	{
	}


	public static CampaignApiModel toApiModel(final SaiData saiData, final ResultModeEnum resultMode)
	{
		SafeGuard.notNull(saiData);

		CampaignApiModel retModel = new CampaignApiModel();
		retModel.setCampaignId(saiData.getSaiinac());
		retModel.setCampaignDbKey(saiData.getSaikeyi());

		// A null resultMode compares unequal to DETAILS, so any mode other than DETAILS, null
		// included, leaves the name unset.
		if (ResultModeEnum.DETAILS.equals(resultMode))
		{
			retModel.setCampaignName(saiData.getSaibezc());
		}

		return retModel;
	}


	/**
	 * Unlike the overload above, this one has no null guard, so a null saiData throws
	 * NullPointerException at the first getter.
	 */
	public static CampaignIdApiModel toApiModel(SaiData saiData)
	{
		CampaignIdApiModel retModel = new CampaignIdApiModel();
		retModel.setCampaignId(saiData.getSaiinac());
		return retModel;
	}


	public static SaiData updateCampaign(final SaiData currentData, final CampaignUpdateApiModel model)
	{
		SaiData retData = currentData.clone();
		ModelTools.setIfNotNull(retData::setSaibezc, model.getCampaignName());
		return retData;
	}


	public static SaiData createCampaign(final CampaignCreateApiModel model, final CampaignApiModelDependencyResolver dependencyResolver)
	{
		SaiData retData = new SaiData();

		try
		{
			retData.setSaiktykeyi(dependencyResolver.getProjectTypeById(model.getCampaignProjectTypeId(), true).getKtykeyi());
			ModelTools.setIfNotNull(retData::setSaibezc, model.getCampaignName());

			// A supplied id, even an empty one, is used as is; only null makes a random version-4
			// UUID string of 36 characters the id.
			if (model.getCampaignId() != null)
			{
				retData.setSaiinac(model.getCampaignId());
			}
			else
			{
				retData.setSaiinac(UUID.randomUUID().toString());
			}

			return retData;
		}
		catch (ComoException e)
		{
			throw new RuntimeException("Can't create campaign", e);
		}
	}

}

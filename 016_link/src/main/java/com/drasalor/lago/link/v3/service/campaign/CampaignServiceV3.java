/*
 * Implements create, update, delete and read of campaigns stored as SaiData records. Each
 * operation opens its own SQLAccess in try-with-resources, so the cursor is closed when the method
 * ends. Persistence is handed to the season creator, updater or eraser, and conversion to
 * CampaignApiModelConverter. Update, delete and read first load the existing row by id through
 * getCampaignData; update and delete then throw ResourceNotFoundException when no row exists,
 * while read returns null. createCampaign wraps any Throwable in a LinkException, and the other
 * methods wrap only ComoException.
 */
package com.drasalor.lago.link.v3.service.campaign;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.seasons.SeasonCreator;
import com.drasalor.lago.lfc.seasons.SeasonsEreaser;
import com.drasalor.lago.lfc.seasons.SeasonsUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.campaign.CampaignApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignApiModelConverter;
import com.drasalor.lago.link.v3.model.campaign.CampaignApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.campaign.CampaignCreateApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignIdApiModel;
import com.drasalor.lago.link.v3.model.campaign.CampaignUpdateApiModel;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignServiceV3 implements ICampaignServiceV3 {

	// =============================================================================================
	// Attribute
	// =============================================================================================

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;

	/**
	 * In the shown code, only createCampaign uses the cache, and only to build its dependency
	 * resolver.
	 */
	@Autowired
	public MasterDataCache masterDataCache;

	// =============================================================================================
	// öffentliche Methoden
	// =============================================================================================

	@Override
	public CampaignIdApiModel createCampaign(CampaignCreateApiModel model) {

		try (SQLAccess sqlAccess = cursors.getCursor();) {

			// The resolver gets the cursor factory rather than the open sqlAccess, so any lookups
			// it makes do not go through this method's cursor.
			CampaignApiModelDependencyResolver dependencyResolver = new CampaignApiModelDependencyResolver(masterDataCache, cursors);

			SaiData saiData = CampaignApiModelConverter.createCampaign(model, dependencyResolver);

			SeasonCreator creator = new SeasonCreator(sqlAccess);

			// The same SaiData object is converted afterwards, so the result is built from it as
			// it stands after creation.
			creator.createSeason(saiData);

			//
			// den Output erzeugen.
			//

			return CampaignApiModelConverter.toApiModel(saiData);

		} catch (Throwable e) {
			// Because Throwable is caught, runtime exceptions and Errors from the converter or
			// creator also leave as a LinkException.
			throw new LinkException("Error creating campaign", e);
		}

	}

	@Override
	public void updateCampaign(String id, CampaignUpdateApiModel model) {

		try (SQLAccess sqlAccess = cursors.getCursor();) {

			SaiData oldData = getCampaignData(sqlAccess, id);

			if (oldData == null) {
				throw new ResourceNotFoundException(LogTools.message("The campaign with id %ID% not found", id));
			}

			// newData is built from the row just loaded together with the update model, so the
			// update starts from the stored state.
			SaiData newData = CampaignApiModelConverter.updateCampaign(oldData, model);

			SeasonsUpdater updater = new SeasonsUpdater(sqlAccess);
			
			updater.updateSeason(newData);

		} catch (ComoException e) {
			throw new LinkException("Error updating campaign", e);
		}
	}

	@Override
	public void deleteCampaign(String id) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			SaiData oldData = getCampaignData(sqlAccess, id);

			if (oldData == null) {
				throw new ResourceNotFoundException(LogTools.message("The campaign with id %ID% not found", id));
			}

			SeasonsEreaser eraser = new SeasonsEreaser(sqlAccess);
			// The key object is taken from the loaded row, and the eraser receives a one-element
			// array.
			eraser.deleteSeasons(new SaiKeyObj[] {oldData.createKeyObj()});
			
		} catch (ComoException e) {
			throw new LinkException("Error during delete the user", e);
		}
	}

	/**
	 * Loads data of one campaign from database by id.
	 *
	 * @param id campaign id
	 * @return campaign data, or null if not found
	 */
	@Override
	public CampaignApiModel getCampaign(String id, ResultModeEnum resultMode) {
		try (SQLAccess sqlAccess = cursors.getCursor()) {

			SaiData saiData = getCampaignData(sqlAccess, id);

			if (saiData == null) {
				// A missing campaign is reported as null, not as ResourceNotFoundException as in
				// update and delete.
				return null;
			}
			
			return CampaignApiModelConverter.toApiModel(saiData, resultMode);
						
		} catch (ComoException e) {
			throw new LinkException(String.format("Error during loading the campaign by id %s", id), e);
		}
	}

	/**
	 * Builds a SaiData with only saiinac set to the id and passes it to DataSetTools.getRows. If
	 * several rows come back, only the first is used; an empty list gives null.
	 */
	private SaiData getCampaignData(SQLAccess sqlAccess, String id) throws ComoException {

		SaiData saiData = new SaiData();

		saiData.setSaiinac(id);

		List<SaiData> foundCampaigns = DataSetTools.getRows(sqlAccess, SaiData.class, new AbstractDataSet[] {saiData});

		if (!foundCampaigns.isEmpty()) {
			return foundCampaigns.get(0);
		}

		return null;
	}
}

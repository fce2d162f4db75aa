/*
 * Supplies the campaigns view with season data by combining three injected collaborators. A cursor
 * factory gives database access, and a master accessor yields the rights checker, locale and
 * master data accessor. The extendable session is only held and handed back by its getter. Loaders
 * and providers are built fresh on each call, while the cluster flag is read from central
 * configuration once and then kept in the instance.
 */
package com.drasalor.lago.views.shared.campaigns;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.interaction.campaign.dataprovider.SeasonModelDataProvider;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.webservices.common.lfc.campaigns.SeasonsLoader;
import com.drasalor.webservices.common.lfc.campaigns.structuredData.SeasonDataLoader;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.model.season.Seasons;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public class CampaignsViewModelDataProviderLFC {

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final ExtendableSession extendableSession;
	/**
	 * Null until the first isClusterOn call, which is why it is a boxed Boolean: null marks the
	 * flag as not yet read.
	 */
	private Boolean isClusterOn;

	public CampaignsViewModelDataProviderLFC(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, ExtendableSession extendableSession) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
	}

	/**
	 * Creates a structured data loader for seasons, backed by a {@link SeasonDataLoader}.
	 */
	public IBasicDataLoader<StructuredDataTO> createSeasonsDataLoader(IntArrayTO camapignsTableInitializationTO) {
		// Fails fast on a null initialization object before any loader is built.
		SafeGuard.notNull(camapignsTableInitializationTO, "Campaigns table initialization to is null!");
		SeasonDataLoader seasonDataLoader = new SeasonDataLoader(cursorFactory, masterAccessor.getRightsChecker(), masterAccessor.getLocale(), camapignsTableInitializationTO);
		// The caller receives the wrapper built by the factory around the season loader, not the
		// SeasonDataLoader itself.
		return new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(seasonDataLoader, cursorFactory, masterAccessor.getLocale());
	}

	/**
	 * Creates a dataset key for the given row key.
	 */
	public SaiKeyObj getCampaignKeyObject(String rowKey) {
		return SeasonDataLoader.createDataSetKey(rowKey);
	}

	/**
	 * Loads all seasons that match the given KTY key.
	 */
	public Seasons loadSeasons(KtyKeyObj ktykey) {

		// Try-with-resources closes the cursor whether the load returns or throws.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return new SeasonsLoader(sqlAcc, masterAccessor.getRightsChecker(), masterAccessor.getLocale()).getSeasons(ktykey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
			return new Seasons();
		}
	}

	/**
	 * Create a {@linkplain SeasonModelDataProvider}.
	 */
	public SeasonModelDataProvider createSeasonModelDataProvider() {
		return new SeasonModelDataProvider(masterAccessor.getRightsChecker(), masterAccessor.getLocale(), masterAccessor.getMasterDataAccessor(),
				cursorFactory);
	}

	public boolean isClusterOn() {
		// Only the first call reads central configuration, and it builds a SeasonModelDataProvider
		// just to reach its configuration accessor. Later calls return the stored value, so this
		// instance does not see later changes to the setting.
		if (isClusterOn == null) {
			isClusterOn = createSeasonModelDataProvider()
					.getCentralConfigAccessor()
					.getBooleanValue(
							CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);

			return isClusterOn;
		}
		return isClusterOn;
	}

	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}

	public IMasterAccessor getMasterAccessor() {
		return masterAccessor;
	}

	public ExtendableSession getExtendableSession() {
		return extendableSession;
	}
}

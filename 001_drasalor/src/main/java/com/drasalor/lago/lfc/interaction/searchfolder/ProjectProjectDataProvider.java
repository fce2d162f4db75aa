/*
 * Supplies the catalogs (KatData) that CatalogsLoader finds for one campaign key and the kty key
 * held by the base class, sorted and cached. setSaiKey must be called first, since getValues
 * yields nothing while no campaign is set; changing the campaign empties the cache so the next
 * getValues call reloads it. getCampaignKey does the reverse lookup, loading one catalog to read
 * its campaign key.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.tools.CatalogsLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This provider provides all {@link KatData elements} of the set campaign and a given {@link KtyKeyObj ktyKey}.
 *
 */
@SuppressWarnings("nls")
public class ProjectProjectDataProvider extends SearchDataProvider<KatData> {
	/**
	 * Stays null until setSaiKey receives a non-null key; while it is null, getValues returns the
	 * empty list and runs no query.
	 */
	private SaiKeyObj saiKey = null;
	private List<KatData> katDatas = new ArrayList<>();

	public ProjectProjectDataProvider(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor,
			final KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<KatData> getValues() {
		// An empty list is not treated as cached, so a campaign with no catalogs is queried again
		// on every call.
		if (saiKey != null && katDatas.isEmpty()) {
			try {
				CatalogsLoader loader = new CatalogsLoader(cursorFactory.getCursor());
				katDatas = loader.getCatalogsByCampaign(this.saiKey, ktyKey);
				Comparator<KatData> comparator = DataSetComparator.createComparator(new KatData(), 8);
				Collections.sort(katDatas, comparator);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		return katDatas;
	}

	/**
	 * Sets the campaign to filter the projects from.
	 */
	public void setSaiKey(final SaiKeyObj saiKey) {
		// A null key, or the key already held, is ignored, so repeated calls with the same
		// campaign keep the loaded list.
		if (saiKey != null && !saiKey.equals(this.saiKey)) {
			this.saiKey = saiKey;
			this.katDatas.clear();
		}
	}

	/**
	 * Get the campaignKey for a given catalog
	 */
	public SaiKeyObj getCampaignKey(KatKeyObj katKeyObj) {
		KatData kat = null;
		try {
			CatalogsLoader loader = new CatalogsLoader(cursorFactory.getCursor());
			kat = loader.getCatalog(katKeyObj.getKatkeyi());
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
		return new SaiKeyObj(kat.getKatsaikeyi());
	}

}

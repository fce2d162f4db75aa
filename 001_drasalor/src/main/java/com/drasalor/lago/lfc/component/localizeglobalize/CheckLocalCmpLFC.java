/*
 * Database-backed lookups for the local component check, sharing one SQLAccess for direct SQL, a
 * DataSetLoader, the element loader and the filters. The component's element leads to its catalog,
 * and that catalog's variants, restricted by the user's cluster rights, form the full set of
 * variants. All rows of the kom table with the component's key give the variant records, while
 * ComponentFilter gives the variant keys and also clears cached component data whose version is
 * out of date. Queries run one after another on the shared SQLAccess, so each select is ended
 * before the next lookup starts.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * Prueft, ob eine Komponente lokal gehalten werden muss oder nicht.
 *
 * Sie bleibt global, wenn <br/>
 * • alle Komponentenvarianten im Katalog vorhanden sind und <br/>
 * • alle Komponentenvarianten placed sind.
 *
 */
public class CheckLocalCmpLFC extends AbstractCheckLocalCmp {

	/**
	 * Loads single component and element records and sorted catalog variant lists.
	 */
	private DataSetLoader loader;
	private SQLAccess sqlAcc;
	private RightsChecker rightsChecker;

	public CheckLocalCmpLFC(final KomKeyObj[] komkeys, final SQLAccess sqlAccess, RightsChecker rightsChecker) {
		super(komkeys);
		this.sqlAcc = sqlAccess;
		this.loader = new DataSetLoader(sqlAccess);
		this.rightsChecker = rightsChecker;
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckLocalCmp#getAllComponentsFromAllVariants(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected KomData[] getAllComponentsFromAllVariants(KomKeyObj cmpKey) throws ComoException {
		// Selects every kom row with the component's key, which gives one row per catalog variant;
		// the key is bound to placeholder :1 at bind index 0.
		this.sqlAcc.compile(DataHandler.parseSQL(new KomData(), "SELECT %A FROM kom WHERE komkeyi = :1", null, null, false));
		this.sqlAcc.bind(0, cmpKey.getKomkeyi());
		this.sqlAcc.execute();
		List<KomData> result = new ArrayList<KomData>();
		while (this.sqlAcc.fetch()) {
			KomData data = new KomData();
			// Copies the current row into a fresh KomData so that each list entry is independent.
			DataHandler.getRow(data, this.sqlAcc, 0);
			result.add(data);
		}
		// The select is ended before returning because the same SQLAccess is used by the next
		// lookup.
		this.sqlAcc.endSelect();
		return result.toArray(new KomData[result.size()]);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckLocalCmp#getComponentVariants(int)
	 */
	@Override
	protected KavKeyObj[] getComponentVariants(int cmpKey) throws ComoException {
		// get the catalog variants directly related to the component s per
		// component filter
		ComponentFilter filter = new ComponentFilter(this.sqlAcc);
		// One search result per catalog variant in which the component exists.
		SearchfilterData[] srcData = filter.getComponentVariants(new int[] { cmpKey });
		if (srcData != null) {
			Cache cache = ManagerCache.getInstance();
			KavKeyObj[] variantKeys = new KavKeyObj[srcData.length];
			for (int i = 0; i < srcData.length; i++) {
				KavKeyObj variantKey = new KavKeyObj(srcData[i].getKavkey());
				variantKeys[i] = variantKey;
				// drop cached component variants with an outdated version
				KomKeyObj curCmpKey = new KomKeyObj(srcData[i].getKey(), srcData[i].getKavkey());
				// The version reported by the filter is compared with the cached record's version;
				// when they differ, the cached entry is evicted.
				int nVersionNumber = srcData[i].getVersion();
				KomData dataSet = (KomData) cache.get(curCmpKey);
				if (dataSet != null && dataSet.getKomvnrs() != nVersionNumber) {
					cache.evict(curCmpKey);
				}
			}
			return variantKeys;
		}

		// With no filter result the component has no variants, which makes the base check stop
		// early.
		return new KavKeyObj[0];
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckLocalCmp#getComponent(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected KomData getComponent(KomKeyObj cmpKey) throws ComoException {
		// Used once per component to get its element key.
		return (KomData) this.loader.load(cmpKey);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckLocalCmp#getAllCatalogVariant(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected KavKeyObj[] getAllCatalogVariant(KomKeyObj cmpKey) throws ComoException {
		KavKeyObj[] kavkeys = null;
		KomData cmp = (KomData) this.loader.load(cmpKey);
		int pro = cmp.getKomprokeyi();
		KavKeyObj[] elementVariants = getElementVariants(pro);
		// Returns null when the element has no variants, which makes check() return without
		// results.
		if (elementVariants == null || elementVariants.length == 0) {
			return null;
		}
		ProKeyObj prokey = new ProKeyObj(pro, elementVariants[0].getKavkeyi());
		// The first element variant is loaded only to reach the catalog key of the element.
		ProData element = (ProData) loader.load(prokey);
		CltKeyObj clukeys[] = null;
		// Cluster restriction applies unless the user may see all clusters; null means no
		// restriction.
		if (!rightsChecker.maySeeAllClusters()) {
			clukeys = rightsChecker.getAccessibleClusters();
		}
		KavData[] kavdatas = getCatalogVariants(new KatKeyObj(element.getProkatkeyi()), clukeys);
		// Keeps the sorted order of the loaded catalog variants; null or empty data leaves the
		// result null.
		if (kavdatas != null && kavdatas.length > 0) {
			int size = kavdatas.length;
			kavkeys = new KavKeyObj[size];
			int idx = 0;
			for (; idx < size; idx++) {
				kavkeys[idx] = new KavKeyObj(kavdatas[idx].getKavkeyi());
			}
		}
		return kavkeys;
	}

	private KavData[] getCatalogVariants(KatKeyObj katKey, CltKeyObj[] clukeys) throws ComoException {
		// No search criteria, one sort on field 3, and a null result when the filter finds no
		// keys.
		SearchItemData[] searchItemData = new SearchItemData[0];

		SortItemData[] sortData = new SortItemData[1];
		sortData[0] = new SortItemData();
		sortData[0].setField((short) 3);

		CatalogVariantFilter filter = new CatalogVariantFilter(this.sqlAcc);
		KavKeyObj[] kavkeys = filter.getCatVarKeys(new KatKeyObj[] { katKey }, clukeys, searchItemData, sortData);
		if (null == kavkeys) {
			return null;
		}

		return loader.loadSorted(kavkeys, KavData.class);
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckLocalCmp#getElementVariants(int)
	 */
	@Override
	protected KavKeyObj[] getElementVariants(int proKey) throws ComoException {
		// Converts each element variant into the catalog variant key it belongs to.
		ElementLoader eleLoader = new ElementLoader(this.sqlAcc);
		ProKeyObj[] proKeys = eleLoader.getAllElementVariants(proKey);
		KavKeyObj[] result = new KavKeyObj[proKeys.length];
		for (int i = 0; i < proKeys.length; i++) {
			result[i] = new KavKeyObj(proKeys[i].getProkavkeyi());
		}
		return result;
	}

}

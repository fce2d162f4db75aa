/*
 * Database-backed lookups for the global component check. Component data is read through a
 * DataSetLoader, element variants through an ElementLoader, and catalog variants through a
 * CatalogVariantFilter that respects the cluster rights of the RightsChecker. The reference count
 * of catalog variants is found by starting from the component, going to its element, then to that
 * element's catalog, and counting that catalog's variants.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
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
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

public class CheckGlobalCmpLFC extends AbstractCheckGlobalCmp {

	private SQLAccess sqlAcc;
	private DataSetLoader loader;
	private RightsChecker rightsChecker;

	public CheckGlobalCmpLFC(final KomKeyObj[] komkeys, final SQLAccess sqlAccess, RightsChecker rightsChecker) {
		super(komkeys);
		this.sqlAcc = sqlAccess;
		this.loader = new DataSetLoader(sqlAccess);
		this.rightsChecker = rightsChecker;
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckGlobalCmp#getElementVariants(int)
	 */
	@Override
	protected KavKeyObj[] getElementVariants(int proKey) throws ComoException {
		// Turns each element variant key into a catalog variant key, keeping the order the loader
		// returns.
		ElementLoader eleLoader = new ElementLoader(this.sqlAcc);
		ProKeyObj[] proKeys = eleLoader.getAllElementVariants(proKey);
		KavKeyObj[] result = new KavKeyObj[proKeys.length];
		for (int i = 0; i < proKeys.length; i++) {
			result[i] = new KavKeyObj(proKeys[i].getProkavkeyi());
		}
		return result;
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckGlobalCmp#getComponentElement(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected int getComponentElement(KomKeyObj key) throws ComoException {
		// check() calls this and getComponentPlacementStatus for every key, so each component is
		// loaded twice through the loader.
		KomData cmp = (KomData) this.loader.load(key);
		return cmp.getKomprokeyi();
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckGlobalCmp#getComponentPlacementStatus(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected ComponentPlacementStatusEnum getComponentPlacementStatus(KomKeyObj key) throws ComoException {
		KomData cmp = (KomData) this.loader.load(key);
		// Maps the stored numeric placement status onto the enum that check() compares against.
		return ComponentPlacementStatusEnum.getEnum(cmp.getKomplas());
	}

	/**
	 *
	 * @see com.drasalor.lago.lfc.component.localizeglobalize.AbstractCheckGlobalCmp#getCountOfCatalogVariant(com.drasalor.lago.model.datasets.KomKeyObj)
	 */
	@Override
	protected int getCountOfCatalogVariant(KomKeyObj cmpKey) throws ComoException {
		int count = 0;
		KomData cmp = (KomData) this.loader.load(cmpKey);
		int pro = cmp.getKomprokeyi();
		KavKeyObj[] elementVariants = getElementVariants(pro);
		// An element with no variants gives a count of 0, which matches a component only if it
		// also has no element variants.
		if (elementVariants == null || elementVariants.length == 0) {
			return count;
		}
		// The first element variant is loaded only to learn the catalog key of the element.
		ProKeyObj prokey = new ProKeyObj(pro, elementVariants[0].getKavkeyi());
		ProData element = (ProData) loader.load(prokey);
		CltKeyObj clukeys[] = null;
		// A null cluster array is passed when the user may see all clusters; otherwise the count
		// is limited to the clusters the user can access.
		if (!rightsChecker.maySeeAllClusters()) {
			clukeys = rightsChecker.getAccessibleClusters();
		}
		KavData[] kavdatas = getCatalogVariants(new KatKeyObj(element.getProkatkeyi()), clukeys);
		// A null result from the filter counts as 0 catalog variants.
		if (kavdatas != null) {
			count = kavdatas.length;
		}
		return count;
	}

	private KavData[] getCatalogVariants(KatKeyObj katKey, CltKeyObj clukeys[]) throws ComoException {
		// No search criteria and a single sort on field 3 are passed, so every catalog variant of
		// the catalog visible to the given clusters is returned.
		SearchItemData[] searchItemData = new SearchItemData[0];

		SortItemData[] sortData = new SortItemData[1];
		sortData[0] = new SortItemData();
		sortData[0].setField((short) 3);

		CatalogVariantFilter filter = new CatalogVariantFilter(this.sqlAcc);
		KavKeyObj[] kavkeys = filter.getCatVarKeys(new KatKeyObj[] { katKey }, clukeys, searchItemData, sortData);
		// Returns null rather than an empty array when the filter finds no keys; the caller treats
		// both as zero.
		if (null == kavkeys) {
			return null;
		}
		return loader.loadSorted(kavkeys, KavData.class);
	}

}

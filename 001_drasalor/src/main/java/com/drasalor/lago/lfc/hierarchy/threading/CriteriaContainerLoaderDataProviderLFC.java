package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

/**
 * Search config data provider bound to one SQLAccess for its whole life. Every loader, creator and
 * updater it builds runs on that same connection, so an instance should not be used after that
 * connection is closed.
 */
public class CriteriaContainerLoaderDataProviderLFC implements ISearchConfigDataProvider {

	private final SQLAccess sqlAcc; // used for the dao!
	private final IMasterDataAccessor masterDataAccessor;
	private final DataSetLoader dao;

	/**
	 * The master data accessor and the data set loader are created once, here, from the given
	 * connection, and are reused by every call.
	 */
	public CriteriaContainerLoaderDataProviderLFC(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.masterDataAccessor = LFCMasterDataAccessorFactory
				.getInstance().createAccessor(sqlAcc);
		this.dao = new DataSetLoader(sqlAcc);
	}

	@Override
	public String getCentralCfgValue(CltKeyObj cluster, String configuration,
			String section, String tag) throws ComoException {
		// The cluster argument is not used; the value always comes from the global central
		// configuration.
		final IAccessor centralCfg = this.masterDataAccessor
				.getGlobalCentralConfigAccessor();
		return centralCfg.getValue(configuration, section, tag);
	}

	/**
	 * execute a database operation to get all children of the given
	 * HirKeyObj
	 * 
	 * @param hirkey
	 *            the parent of the children to load
	 * @return the children as array
	 * @throws ComoException
	 */

	@Override
	public HirKeyObj[] getChildrenKeys(HirKeyObj hirkey) throws ComoException {
		HirLoader hirLoader = new HirLoader(this.sqlAcc);
		// Only the parent's key value is passed on; the other arguments stay null.
		return hirLoader.getChildrenKeys(null, hirkey.getHirkeyi(), null, null);
	}

	/**
	 * 
	 * @param ktykey
	 *            ktykey to use with the catalog type identifier
	 * @return the catalog type
	 * 
	 */
	public CatalogType getCatalogType(KtyKeyObj ktykey) throws ComoException {
		return this.masterDataAccessor.getCatalogType(ktykey);
	}

	/**
	 * return the given hir together with its ancestors
	 * 
	 * @throws ComoException
	 */

	@Override
	public HirData[] getHirAndAncestorDatas(HirKeyObj hirkey)
			throws ComoException {
		HirLoader hirLoader = new HirLoader(this.sqlAcc);
		return hirLoader.getHirAndAncestorDatas(hirkey);
	}

	/**
	 * 
	 * @param katkey
	 *            the katkey
	 * @throws ComoException
	 * @return the corresponding KatData that is identified by the given katkey
	 */
	@Override
	public KatData getCatalog(KatKeyObj katkey) throws ComoException {
		final KatData katdata = (KatData) this.dao.load(katkey);
		return katdata;
	}

	@Override
	public CltData getCluster(CltKeyObj clukey) throws ComoException {
		final CltData cludata = (CltData) this.dao.load(clukey);
		return cludata;
	}

	public KatKeyObj[] getCatalogsForSeason(KtyKeyObj ktykey,
			CltKeyObj[] clukeys, KatKeyObj[] katKeys,
			BnuKeyObj userForOwnershipFilter,
			boolean hidePreplanningCatalogs, boolean hideCatalogsClosed,
			boolean hideCatalogsArchived, boolean hideCatalogsDone,
			SaiKeyObj saikey) throws ComoException {

		// Exactly one sort item is used, so the result is ordered by a single field.
		final SortItemData[] sortData = { new SortItemData() };
		sortData[0].setField((short) 12);

		// restrict to the given season if one is set
		final SearchItemData[] searchItems;
		if (null != saikey) {
			searchItems = new SearchItemData[] { SearchItemDataExt.create(
					"kat", "katsaikeyi",
					(short) 1, saikey.getSaikeyi(), 0) };
		} else {
			searchItems = new SearchItemData[0];
		}

		// The fourth argument is always null here.
		KatKeyObj katkeys[] = new CatalogFilter(this.sqlAcc).getKatKeys(ktykey,
				clukeys, katKeys, null, userForOwnershipFilter,
				hidePreplanningCatalogs, hideCatalogsClosed,
				hideCatalogsArchived, hideCatalogsDone, searchItems, sortData);

		// Callers always get an array, never null; an empty array means no catalog matched.
		if (null == katkeys) {
			katkeys = new KatKeyObj[0];
		}
		return katkeys;
	}

	public ArticleType getArticleType(AtyKeyObj atykey) throws ComoException {
		// The catalog type key is looked up from the article type key first, because article types
		// are fetched per catalog type.
		final KtyKeyObj ktykey = this.masterDataAccessor.getCatalogType(atykey);
		return this.masterDataAccessor.getArticleTypes(ktykey).getArticleType(
				atykey);
	}

	/**
	 * get the element type corresponding to the given etykey
	 */
	public ElementType getElementType(EtyKeyObj etykey) throws ComoException {
		// Same two-step lookup as for article types: catalog type key first, then its element
		// types.
		final KtyKeyObj ktykey = this.masterDataAccessor.getCatalogType(etykey);
		return this.masterDataAccessor.getElementTypes(ktykey).getElementType(
				etykey);
	}

	/**
	 * get the document fields for the given catalog type id
	 * 
	 * @throws ComoException
	 */
	public IFields getDocumentFields(KtyKeyObj ktykey) throws ComoException {
		return getCatalogType(ktykey).getDocumentFields();
	}

	/**
	 * get the propertyType given by the Ftykey
	 * 
	 * @throws ComoException
	 */
	@Override
	public PropertyType getPropertyType(final FtyKeyObj ftykey)
			throws ComoException {
		// Same two-step lookup: catalog type key from the field type key, then that type's
		// property types.
		final KtyKeyObj ktykey = this.masterDataAccessor.getCatalogType(ftykey);
		return this.masterDataAccessor.getPropertyTypes(ktykey).getPropertyType(
				ftykey);
	}

	/**
	 * creates the hir and writes it to the database
	 * 
	 * @param hir
	 *            the hir to add to the database
	 * @param detectPositionNumber
	 *            whether the position number of the new hir is detected
	 * @return the key of the new hir
	 * @throws ComoException
	 */

	public HirKeyObj addHir(HirData hir, boolean detectPositionNumber)
			throws ComoException {
		HirCreator creator = new HirCreator(this.sqlAcc);
		return creator.addHir(hir, detectPositionNumber);
	}

	/**
	 * Updates the given hirs and returns copies of them.
	 * 
	 * @throws ComoException
	 */
	public HirData[] updateHirs(HirData[] hirs) throws ComoException {
		// The updater is called even when hirs is null; only the result building below checks for
		// null.
		HirUpdater updater = new HirUpdater(this.sqlAcc);
		updater.updateHirs(hirs);
		HirData[] newHirs = null;
		// Returns null for null input; otherwise an array of the same length in which each element
		// is a new HirData built from the updated one.
		if (hirs != null) {
			newHirs = new HirData[hirs.length];
			for (int i = 0; i < hirs.length; i++) {
				newHirs[i] = new HirData(hirs[i]);
			}
		}
		return newHirs;
	}

	@Override
	public IAccessor getCentralConfigAccessor()
			throws ComoException {
		return this.masterDataAccessor
				.getGlobalCentralConfigAccessor();
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() throws ComoException {
		return this.masterDataAccessor;
	}

}

/*
 * Supplies a CopyTargetFinder with catalog, KavData and KomData records and with the KavKeyObj
 * lists reachable from an article or a property, all read through one SQLAccess. Single records
 * come from the DataSetLoader built in the constructor, while key lists come from filter objects
 * created on each call. getPropertyVariants builds on getArticleVariants: it first collects the
 * variant keys in which the article exists within a catalog, then keeps those where an afl row of
 * the requested field type key exists. PropertyCopyWeb creates this provider and hands it to its
 * target finder.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogVariantFilter;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

final class CopyTargetFinderDataProvider implements ICopyTargetFinderDataProvider
{
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	/**
	 * Built over the same SQLAccess as the filters, so record loads and key queries go through one
	 * access object.
	 */
	private final DataSetLoader dao;

	CopyTargetFinderDataProvider(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor)
	{
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.dao = new DataSetLoader(this.sqlAccess);
	}

	@Override
	public final KatData getCatalog(final KatKeyObj katkey) throws ComoException
	{
		// load returns a generic record, and the cast relies on a KatKeyObj loading a KatData.
		return (KatData) dao.load(katkey);
	}

	@Override
	public final KavData getVariant(final KavKeyObj kavkey) throws ComoException
	{
		return (KavData) dao.load(kavkey);
	}

	@Override
	public final KavData[] getCatalogVariants(final KatKeyObj katkey) throws ComoException
	{
		final RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
		final CltKeyObj[] clukeys;
		// null goes to the filter as the cluster list for users who may see all clusters; for any
		// other user the accessible clusters are passed to restrict the variant query.
		if (rightsChecker.maySeeAllClusters())
		{
			clukeys = null;
		}
		else
		{
			clukeys = rightsChecker.getAccessibleClusters();
		}
		// A single sort item is applied to the key query, and loadSorted then loads the KavData
		// records for the keys in the order the filter returned them.
		final SortItemData[] sortData = new SortItemData[1];
		sortData[0] = new SortItemData();
		sortData[0].setField((short) 3);
		final CatalogVariantFilter f = new CatalogVariantFilter(this.sqlAccess);
		final KavKeyObj[] kavkeys = f.getCatVarKeys(new KatKeyObj[]
		{ katkey }, clukeys, null, sortData);
		return this.dao.loadSorted(kavkeys, KavData.class);
	}

	@Override
	public final KavKeyObj[] getArticleVariants(final int artKey, final KatKeyObj katkey) throws ComoException
	{
		final ArticleFilter f = new ArticleFilter(this.sqlAccess);
		// Searches the artkeyi column for the given artKey within the catalog, with an empty table
		// prefix and no sort items.
		final SearchfilterData[] searchfilterDatas = f.getArtKeys(katkey, null, false, new SearchItemData[]
			{ SearchItemDataExt.create("", "artkeyi", (short) 1, artKey, 0) }, new SortItemData[0]);
		final ArtKeyObj[] articleKeys = ArticleFilter.toArtKeys(searchfilterDatas);
		// toArtKeys can yield null when nothing matches, so an empty array is returned instead and
		// callers can always take length.
		if (null == articleKeys)
		{
			return new KavKeyObj[0];
		}
		final KavKeyObj[] kavkeys = new KavKeyObj[articleKeys.length];
		for (int i = 0; i < articleKeys.length; i++)
		{
			// Each found article row carries its variant key in getArtkavkeyi. For example,
			// article 7 found with variant keys 10 and 12 yields [10, 12].
			kavkeys[i] = new KavKeyObj(articleKeys[i].getArtkavkeyi());
		}
		return kavkeys;
	}

	@Override
	public final KavKeyObj[] getPropertyVariants(final int artkey, final FtyKeyObj ftykey, final KatKeyObj katkey) throws ComoException
	{
		// getArticleVariants never returns null, so indexing its result needs no guard.
		final KavKeyObj[] artVariants = getArticleVariants(artkey, katkey);
		final ArtKeyObj[] artKeys = new ArtKeyObj[artVariants.length];
		for (int i = 0; i < artVariants.length; i++)
		{
			// Pairs the same article key with every variant it was found in, so the property
			// search only covers that article's rows.
			artKeys[i] = new ArtKeyObj(artkey, artVariants[i].getKavkeyi());
		}
		final PropertyFilter f = new PropertyFilter(this.sqlAccess, this.masterAccessor.getMasterDataAccessor());
		// Matches afl.aflftykeyi against the field type key; no catalog is passed, so the article
		// keys built above are the only scope.
		final AflKeyObj[] srcData = f.getPropertyKeys(null, artKeys, null, new SearchItemData[]
			{ SearchItemDataExt.create("afl", "aflftykeyi", (short) 1, ftykey.getFtykeyi(), 0) }, null);
		// A null result from the property filter becomes an empty array, keeping the no-null
		// contract of getArticleVariants.
		if (srcData != null)
		{
			final KavKeyObj[] aflkavkeys = new KavKeyObj[srcData.length];
			for (int i = 0; i < srcData.length; i++)
			{
				final KavKeyObj kavkey = new KavKeyObj(srcData[i].getAflkavkeyi());
				aflkavkeys[i] = kavkey;
			}
			return aflkavkeys;
		}
		return new KavKeyObj[0];
	}

	@Override
	public KavKeyObj[] getPriceVariants(final int articleKey, final short priceNumber, final KatKeyObj katkey) throws ComoException
	{
		return null;
	}

	@Override
	public KavKeyObj[] getElementVariants(final int elementKey) throws ComoException
	{
		return null;
	}

	@Override
	public KavKeyObj[] getDocumentVariants(final int documentKey) throws ComoException
	{
		return null;
	}

	@Override
	public KavKeyObj[] getComponentVariants(final int componentKey) throws ComoException
	{
		return null;
	}

	@Override
	public final KomData getComponent(final KomKeyObj komkey) throws ComoException
	{
		return (KomData) this.dao.load(komkey);
	}
}

/*
 * Serves web requests that copy AflKeyObj rows of articles into other variants: it lists the copy
 * modes and target variants on offer, and performs the copy. A CopyTargetFinder is built once in
 * the constructor over CopyTargetFinderDataProvider. Its anonymous subclass treats a property's
 * base key as the same key with variant 0, and finds that key's variants through
 * getPropertyVariants. copy checks edit and create rights against the given catalog, and again
 * against the catalog of every target variant, before PropertyCopier writes. Any failed check
 * raises PERMISSION_DENIED in the caller's locale.
 */
package com.drasalor.webservices.common.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.accessors.low.ArticleAccessor;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.targetfinder.CopyTargetFinder;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.property.copy.PropertyChangeLog;
import com.drasalor.lago.lfc.property.copy.PropertyCopier;
import com.drasalor.lago.lfc.property.copy.PropertyCopySettings;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantsLoader;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.ClusterTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyCopyWeb
{
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;

	/**
	 * Shared by every call of getAvailableCopyToKavs, and keeps its data provider for the life of
	 * this object.
	 */
	private final CopyTargetFinder<AflKeyObj, AflKeyObj> targetFinder;

	public PropertyCopyWeb(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor) throws ComoException
	{
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.targetFinder = new CopyTargetFinder<AflKeyObj, AflKeyObj>(new CopyTargetFinderDataProvider(this.sqlAccess, this.masterAccessor))
		{
			@Override
			public AflKeyObj getBaseKey(final AflKeyObj key)
			{
				// Zeroing the variant makes all variants of one article and field type share a
				// base key. For example, (5, 9, 3) and (5, 12, 3) both map to (5, 0, 3).
				return new AflKeyObj(key.getAflartkeyi(), 0, key.getAflftykeyi());
			}

			@Override
			public int getVariant(final AflKeyObj key)
			{
				return key.getAflkavkeyi();
			}

			@Override
			public KavKeyObj[] getVariants(final AflKeyObj baseKey, final KatKeyObj catalogKey) throws ComoException
			{
				// Asks the data provider for the variants in which the article has a property of
				// the base key's field type, within the given catalog.
				return getDataProvider().getPropertyVariants(baseKey.getAflartkeyi(), new FtyKeyObj(baseKey.getAflftykeyi()),
						catalogKey);
			}
		};
	}

	/**
	 * The central config value is turned into a CopyMode. getAvailableCopyModes reads a null
	 * result as "no enforced mode" and then offers all three modes.
	 */
	private CopyMode getEnforcedCopyMode() throws ComoException
	{
		final IAccessor centralConfig = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
		return CopyMode.fromCentralConfigEntry(centralConfig.getValue("LAGO", "Admin", "EnforcedCopyMode"));
	}

	/**
	 * Returns a mixed list, which is why it is typed List<Object>. A CatalogTO for the common
	 * target catalog comes first when there is one, followed by ClusterTO entries that carry a
	 * copy mode's value and name.
	 */
	public List<Object> getAvailableCopyModes(final AflKeyObj[] aflkeys, final ArtKeyObj[] targetKeys) throws ComoException
	{
		final List<Object> modeArr = new ArrayList<Object>();
		final KatKeyObj katkey = doGetTargetCatalog(targetKeys);
		// A CatalogTO is only added when every target article with a catalog variant resolves to
		// the same catalog. doGetTargetCatalog reports conflicting catalogs as key 0, so this
		// check skips them.
		if (null != katkey && 0 < katkey.getKatkeyi())
		{
			final DataSetLoader dao = new DataSetLoader(this.sqlAccess);
			final KatData kat = (KatData) dao.load(katkey);
			final CatalogTO to = new CatalogTO();
			to.setKey(katkey.getKatkeyi());
			to.setName(kat.getKatbezc());
			modeArr.add(to);
		}
		final CopyMode copyMode = getEnforcedCopyMode();
		// An enforced mode is the only one offered. Otherwise DUPLICATE, STRAIGHT and
		// STRAIGHT_PREFERRED are listed in that order, each in its own ClusterTO.
		if (null != copyMode)
		{
			ClusterTO to = new ClusterTO();
			to.key = copyMode.value;
			to.name = copyMode.name();
			modeArr.add(to);
		}
		else
		{
			ClusterTO to = new ClusterTO();
			to.key = CopyMode.DUPLICATE.value;
			to.name = CopyMode.DUPLICATE.name();
			modeArr.add(to);
			to = new ClusterTO();
			to.key = CopyMode.STRAIGHT.value;
			to.name = CopyMode.STRAIGHT.name();
			modeArr.add(to);
			to = new ClusterTO();
			to.key = CopyMode.STRAIGHT_PREFERRED.value;
			to.name = CopyMode.STRAIGHT_PREFERRED.name();
			modeArr.add(to);
		}
		return modeArr;
	}

	public CatalogVariantTO[] getAvailableCopyToKavs(final CopyMode copyMode, final AflKeyObj[] aflkeys, final KatKeyObj katkey) throws ComoException
	{
		final KavKeyObj[] kavkeys;
		// Switching on a null copyMode throws NullPointerException in Java before any case is
		// tried.
		switch (copyMode)
		{
		case DUPLICATE:
			kavkeys = this.targetFinder.getDuplicateCopyTargets(aflkeys, katkey);
			break;
		case STRAIGHT:
			kavkeys = this.targetFinder.getStraightCopyTargets(aflkeys, katkey);
			break;
		case STRAIGHT_PREFERRED:
			kavkeys = this.targetFinder.getStraightPreferredTargets(aflkeys, katkey);
			break;
		default:
			SafeGuard.fail("illegal CopyMode");
			// The assignment keeps the final local definitely assigned on every path, as the
			// compiler requires.
			kavkeys = null;
			break;
		}
		final CatalogVariantsLoader kavLoader = new CatalogVariantsLoader(this.sqlAccess, this.masterAccessor.getMasterDataAccessor(), this.masterAccessor.getLocale(), this.masterAccessor.getRightsChecker());
		return kavLoader.getCatalogVariants(kavkeys, new int[]
			{ 1, 3 });
	}

	public PropertyChangeLog copy(final AflKeyObj[] aflkeys, final KatKeyObj katkey, ArtKeyObj[] targetArticles, final CopyMode copyMode, final KavKeyObj[] targetKavs, final boolean updateProps)
			throws ComoException
	{
		// rights check
		if (!mayCopyProperties(aflkeys, katkey, targetArticles))
		{
			throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, this.masterAccessor.getLocale());
		}

		// With updateProps false the copier gets an empty array, so no target variant is passed as
		// updateable.
		final KavKeyObj[] updateableVariants = updateProps ? targetKavs : new KavKeyObj[0];

		// When targetKavs is null the rights check above still runs, but nothing is copied and
		// null is returned.
		if (null != targetKavs)
		{
			// Builds every combination of target article and target variant, with the set dropping
			// repeats. For example, articles 5 and 6 with variants 9 and 10 give (5,9), (5,10),
			// (6,9) and (6,10).
			final Set<ArtKeyObj> targets = new HashSet<ArtKeyObj>();
			for (final KavKeyObj variant : targetKavs)
			{
				for (final ArtKeyObj article : targetArticles)
				{
					targets.add(new ArtKeyObj(article.getArtkeyi(), variant.getKavkeyi()));
				}
			}
			targetArticles = targets.toArray(new ArtKeyObj[targets.size()]);

			final DataSetLoader daoMgr = new DataSetLoader(this.sqlAccess);
			// The set is reused. After loadAll it holds only the keys of the ArtData records
			// actually returned, so the article list no longer simply holds every combination
			// built above.
			targets.clear();
			for (final ArtData art : daoMgr.loadAll(targetArticles, ArtData.class))
			{
				targets.add(art.createKeyObj());
			}
			targetArticles = targets.toArray(new ArtKeyObj[targets.size()]);

			// The rights are checked again against the catalog of each target variant and the
			// resulting target articles.
			for (final KavKeyObj variant : targetKavs)
			{
				final KavData kav = (KavData) daoMgr.load(variant);
				// A variant key with no stored record is skipped rather than checked.
				if (null == kav)
				{
					continue;
				}
				final KatKeyObj targetKatkey = new KatKeyObj();
				targetKatkey.setKatkeyi(kav.getKavkatkeyi());
				// Runs with the expanded article list against each target variant's own catalog,
				// so a user with rights in the source catalog alone cannot write elsewhere.
				if (!mayCopyProperties(aflkeys, targetKatkey, targetArticles))
				{
					throw ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, this.masterAccessor.getLocale());
				}
			}

			final PropertyCopySettings settings = new PropertyCopySettings(copyMode);

			final PropertyCopier copier = new PropertyCopier(this.sqlAccess);
			// The settings carry the chosen CopyMode. The ArticleList holds the filtered target
			// articles.
			final PropertyChangeLog changeLog = copier.copy(settings, aflkeys, new ArticleList(targetArticles), updateableVariants);
			return changeLog;
		}
		return null;
	}

	private boolean mayCopyProperties(final AflKeyObj[] aflkeys, final KatKeyObj katkey, final ArtKeyObj[] targetArticles) throws ComoException
	{
		// An empty aflkeys array means there is nothing to copy, so it is allowed without asking
		// the rights checker. A null array would throw here.
		if (0 == aflkeys.length)
		{
			return true;
		}
		if (!this.masterAccessor.getRightsChecker().mayEditInCatalog(katkey))
		{
			return false;
		}
		final PropertyRightsChecker rightsChecker = this.masterAccessor.getRightsChecker().createPropertyRightsChecker();
		// Each article key is checked once, using the first target with that key. For example,
		// targets (5,9) and (5,10) cause one mayCreateProperty call, for (5,9).
		final Set<Integer> handledArtKeys = new HashSet<Integer>();
		for (int i = 0; i < targetArticles.length; i++)
		{
			final int artkeyi = targetArticles[i].getArtkeyi();
			if (!handledArtKeys.contains(artkeyi))
			{
				handledArtKeys.add(artkeyi);
				final boolean may = rightsChecker.mayCreateProperty(targetArticles[i], true);
				if (!may)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Walks the target articles, and for each one that has a catalog variant records that
	 * variant's catalog key. If two targets disagree, the key is reset to 0 and returned at once.
	 * Targets with no catalog variant leave the result unchanged.
	 */
	private KatKeyObj doGetTargetCatalog(final ArtKeyObj[] targetKeys) throws ComoException
	{
		final ArticleAccessor accessor = new ArticleAccessor(this.sqlAccess, this.masterAccessor.getMasterDataAccessor());
		final KatKeyObj catalog = new KatKeyObj();
		for (final ArtKeyObj key : targetKeys)
		{
			accessor.setArticleKey(key);
			final KavData variant = accessor.getCatalogVariant();
			if (variant != null)
			{
				// For example, catalogs 4 then 4 keep 4, while 4 then 6 return 0 without looking
				// further.
				if (catalog.getKatkeyi() == 0 || catalog.getKatkeyi() == variant.getKavkatkeyi())
				{
					catalog.setKatkeyi(variant.getKavkatkeyi());
				}
				else
				{
					catalog.setKatkeyi(0);
					return catalog;
				}
			}
		}
		return catalog;
	}
}

/*
 * Assigns and maintains a numeric sort order for the articles of a catalog, storing each number as
 * text in an article field whose name is read from central configuration. Every operation that
 * takes a catalog key first resolves it to its catalog type key, then works on all articles of
 * that type through the article manager. Permission checks combine a master-catalog test, the
 * configured customer and field edit rights. An optional callback receives progress during an
 * initial sort and can cancel it between chunks.
 */
package com.drasalor.emporium.articlesorting;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ChunkCaller;
import com.drasalor.emporium.EmporiumConstants;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.managers.ArticleMgr;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.RightsMgr;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmporiumArticleSorter {

	private RightsMgr rightsMgr;
	private ArticleMgr articleMgr;
	private MasterCatalogHelperLFC masterCatalogHelper;
	private DAOMgr daoMgr;
	private CentralConfigMgr globalConfigAccessor;
	private String sid;
	private ISortCallback sortCallback;


	public EmporiumArticleSorter(String sid) {
		this(sid, null);
	}

	/**
	 * All managers are built from the same session id, and the master catalog helper shares the
	 * DAO manager that is later used to resolve catalog types.
	 */
	public EmporiumArticleSorter(String sid, ISortCallback sortCallback) {

		this.sid = sid;
		this.sortCallback = sortCallback;

		this.globalConfigAccessor = new CentralConfigMgr(this.sid);
		this.daoMgr = new DAOMgr(this.sid);
		this.rightsMgr = new RightsMgr(this.sid);
		this.articleMgr = new ArticleMgr(this.sid);
		this.masterCatalogHelper = new MasterCatalogHelperLFC(daoMgr);

	}

	/**
	 * Replaces any callback already set; only one callback is held at a time.
	 */
	public void registerCallback(ISortCallback sortCallback) {
		this.sortCallback = sortCallback;
	}

	/**
	 * Clears the callback only when the given one is the same instance (identity comparison), so
	 * removing an older listener leaves a newer one in place.
	 */
	public void unregisterCallback(ISortCallback sortCallback) {
		if (this.sortCallback == sortCallback) {
			this.sortCallback = null;
		}
	}

	/**
	 * Decides for the whole array from its first key alone; a null or empty array gives false.
	 */
	public boolean maySortArticles(KatKeyObj katKeyObj, ArtKeyObj[] artKeys) {
		return null != artKeys && 0 < artKeys.length
				&& maySortArticles(katKeyObj, artKeys[0]);
	}

	/**
	 * As above, the first article's key stands for the whole array, and a null or empty array
	 * gives false.
	 */
	public boolean maySortArticles(KatKeyObj katKeyObj, ArtData[] artDatas) {
		return null != artDatas && 0 < artDatas.length
				&& maySortArticles(katKeyObj, artDatas[0].createKeyObj());
	}

	public boolean maySortArticles(KatKeyObj katKeyObj, ArtKeyObj artKey) {

		boolean maySortArticles = false;

		// Short-circuits: when the catalog is not a master catalog, neither the key nor the rights
		// are checked. A ComoException from the master-catalog test is logged and the result stays
		// false.
		try {
			maySortArticles =
					masterCatalogHelper.isMasterCatalog(katKeyObj)
							&& null != artKey && maySortArticles(artKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(
					"Error while checking if catalog is mastercatalog.", e);
		}

		return maySortArticles;

	}

	private boolean maySortArticles(ArtKeyObj artKey) {

		boolean maySortArticles = false;

		// True only if the configured customer equals the emporium value and the rights checker
		// allows editing the sort field for this one article; the field index passed in is -1 when
		// the configured name is not found.
		maySortArticles =
				null != artKey
						&& CentralConfigDefs.DC_VAL_CUSTOMER_EMPORIUM
								.equals(globalConfigAccessor.getCustomer())
						&& rightsMgr
								.createArticleRightsChecker()
								.mayEditField(new ArtKeyObj[] { artKey },
										getArticleSortFieldIdx(), null);

		return maySortArticles;

	}

	public boolean existsSortNumber(KatKeyObj katKeyObj, int sortNumber)
			throws ComoException {

		// A null result covers a null catalog key, a catalog that loads as null and a load failure
		// that was already logged; all three end in CATALOGTYPE_NOT_FOUND.
		KtyKeyObj ktyKey = getKtyKeyFromKatKey(katKeyObj);

		if (null == ktyKey) {
			throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
		}

		return existsSortNumber(ktyKey, sortNumber);
	}

	public boolean existsSortNumber(KtyKeyObj ktyKey, int sortNumber)
			throws ComoException {
		// Negates the manager's free check, so true means some article of the type already holds
		// this sort number.
		return !articleMgr.isSortNumberFree(ktyKey, getArticleSortField(),
				sortNumber);
	}

	public ArtKeyObj[] removeSorting(KatKeyObj katKeyObj) throws ComoException {

		KtyKeyObj ktyKey = getKtyKeyFromKatKey(katKeyObj);

		if (null == ktyKey) {
			throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
		}

		return removeSorting(ktyKey);
	}

	public ArtKeyObj[] removeSorting(KtyKeyObj ktyKey) throws ComoException {
		ArtKeyObj[] updatedArticles = new ArtKeyObj[0];

		// When no article has the sort field set, the manager is not called and an empty array is
		// returned.
		if (existsSorting(ktyKey)) {
			updatedArticles =
					articleMgr.clearStringFieldForAllArticles(ktyKey,
							getArticleSortField());
		}

		return updatedArticles;
	}

	public boolean existsSorting(KatKeyObj katKeyObj) throws ComoException {
		KtyKeyObj ktyKey = getKtyKeyFromKatKey(katKeyObj);

		if (null == ktyKey) {
			throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
		}

		return existsSorting(ktyKey);
	}

	public boolean existsSorting(KtyKeyObj ktyKey) throws ComoException {
		return articleMgr.isFieldSetOnAtLeastOneArticle(ktyKey,
				getArticleSortField());
	}

	public void doInitialSort(ArtKeyObj[] artKeys, KatKeyObj katKeyObj)
			throws ComoException {

		KtyKeyObj ktyKey = getKtyKeyFromKatKey(katKeyObj);

		if (null == ktyKey) {
			throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
		}

		if (null != sortCallback) {
			sortCallback.notifyBeginPreparingData();
		}

		// Drops duplicate keys by their integer article key, keeping the first occurrence in input
		// order; for example keys with ids 7, 3, 7 become 7, 3.
		Set<Integer> filterSet = new HashSet<Integer>();
		List<ArtKeyObj> filteredKeys = new ArrayList<ArtKeyObj>();

		for (ArtKeyObj artKeyObj : artKeys) {
			if (!filterSet.contains(artKeyObj.getArtkeyi())) {
				filteredKeys.add(artKeyObj);
				filterSet.add(artKeyObj.getArtkeyi());
			}
		}

		filterSet.clear();
		filterSet = null;

		// Cancellation is checked once here after data preparation; when canceled, no article is
		// touched.
		if (null != sortCallback) {
			sortCallback.increaseProgress();
			if (sortCallback.isCanceled()) {
				return;
			}
			sortCallback.notifyBeginSorting(filteredKeys.size());
		}

		new ChunkCaller<ArtKeyObj>(filteredKeys,
				EmporiumConstants.ARTICLE_CHUNK_SIZE) {

			// These counters live on the chunk caller instance, so numbering continues across work
			// calls instead of restarting per chunk: the 1001st article processed gets sort number
			// 1001, not 1.
			private int currentArticle = 1;
			private int articleSortField = getArticleSortFieldIdx();
			private int currentSortNr = EmporiumConstants.ARTICLE_SORT_START_AT;

			@Override
			protected void work(List<ArtKeyObj> chunk) throws ComoException {

				// Cancellation is checked per chunk, so a chunk already started is written to the
				// end before a cancel request takes effect.
				if (null == sortCallback || !sortCallback.isCanceled()) {

					ArtData[] articles =
							articleMgr.getArticles(chunk
									.toArray(new ArtKeyObj[0]));

					for (ArtData originalArticle : articles) {

						if (null != sortCallback) {
							sortCallback.notifySortProgress(currentArticle,
									filteredKeys.size());
						}

						// The copy is written with the unchanged original passed alongside, one
						// update call per article.
						ArtData updatedArticle = new ArtData(originalArticle);
						updatedArticle.setStringField(articleSortField,
								String.valueOf(currentSortNr));
						currentSortNr++;

						articleMgr.updateArticles(
								new ArtData[] { updatedArticle },
								new ArtData[] { originalArticle });

						currentArticle++;

					}
				}

			}

		}.call();

	}

	public ArtKeyObj[] doSortInto(ArtKeyObj artKey, int newSortValue,
			KatKeyObj katKeyObj) throws ComoException {

		KtyKeyObj ktyKey = getKtyKeyFromKatKey(katKeyObj);

		if (null == ktyKey) {
			throw new ComoException(ErrorType.CATALOGTYPE_NOT_FOUND);
		}

		// Asks the manager to increase the sort field by 1 for the type's articles starting from
		// newSortValue; the keys it reports are what this method returns, and the target article
		// is not added to them here.
		ArtKeyObj[] updatedArticles =
				articleMgr.increaseFieldForAllArticlesFrom(ktyKey,
						newSortValue, 1, getArticleSortField());

		// Runs after the shift call, so the target's new value is not itself among the values that
		// call increases.
		for (ArtData originalArticle : articleMgr
				.getArticles(new ArtKeyObj[] { artKey })) {
			ArtData updatedArticle = new ArtData(originalArticle);
			updatedArticle.setStringField(getArticleSortFieldIdx(),
					String.valueOf(newSortValue));
			articleMgr.updateArticles(new ArtData[] { updatedArticle },
					new ArtData[] { originalArticle });
		}

		return updatedArticles;

	}

	private KtyKeyObj getKtyKeyFromKatKey(KatKeyObj katKeyObj) {
		KtyKeyObj ktyKey = null;

		if (null != katKeyObj) {

			try {
				// Any ComoException here is logged and turned into a null result, which the public
				// callers report as CATALOGTYPE_NOT_FOUND.
				KatData load = (KatData) daoMgr.load(katKeyObj);
				if (null != load) {
					ktyKey = new KtyKeyObj(load.getKatktykeyi());
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(
						"Error while loading KtyKey from KatKey", e);
			}
		}
		return ktyKey;
	}

	public int getArticleSortFieldIdx() {
		try {

			String fieldName = getArticleSortField();

			// Scans only field indices 13 through 21 for a name equal to the configured one;
			// returns -1 when none matches or the config lookup fails, which is logged rather than
			// thrown.
			for (int i = 13; i < 22; i++) {
				if (null != fieldName
						&& fieldName.equals(ArtData.getArtFieldName(i))) {
					return i;
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION
					.error("Error while loading emporium article sort field from central config",
							e);
		}

		return -1;

	}

	public String getArticleSortField() throws ComoException {

		// A missing config value raises CONFIGURATION_ERROR instead of falling back to a default
		// field.
		String value =
				globalConfigAccessor.getValue("Emporium", "CustomFields",
						"ArticleSortField");

		if (null == value) {
			throw new ComoException(ErrorType.CONFIGURATION_ERROR);
		}
		return value;
	}

}

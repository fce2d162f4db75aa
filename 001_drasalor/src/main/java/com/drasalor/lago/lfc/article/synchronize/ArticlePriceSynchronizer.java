/*
 * Copies and updates article prices from a source variant onto target variants. synchronize opens
 * a database cursor, and synchronizePrices reads the matching price rows through it in IN queries
 * and groups them per article and variant in Prices. processPrices then compares each source price
 * with the target variants' prices of the same number. Existing target prices are updated through
 * PriceFieldUpdater and missing ones are created through SinglePriceCopier, each only as the
 * SynchronizeData flags allow, and each updated or new price key is logged in the returned
 * SynchronizeChangeLog.
 */
package com.drasalor.lago.lfc.article.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.price.PriceReverseScope;
import com.drasalor.lago.lfc.price.copy.SinglePriceCopier;
import com.drasalor.lago.lfc.price.synchronize.PriceFieldUpdater;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ArticlePriceSynchronizer {
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor variantInfo;
	private final ArticleInfoAccessor articleInfo;
	private final PriceFieldUpdater priceUpdater;
	private final SinglePriceCopier priceCopier;

	public ArticlePriceSynchronizer(SQLAccess acc, final IMasterDataAccessor runtimeData, final CatalogInfoAccessor variantInfo, ArticleInfoAccessor articleInfo) {
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.articleInfo = articleInfo;
		// Both helpers are built once from the same accessors as this instance and reused for
		// every price of every call.
		priceUpdater = new PriceFieldUpdater(runtimeData, variantInfo);
		priceCopier = new SinglePriceCopier(this.acc, this.runtimeData, this.variantInfo, new MenuFieldMapper(acc, runtimeData));
	}

	/**
	 * Returns null when the article has no variant list for the target catalog; otherwise it
	 * returns a scope initialised for the base article key.
	 */
	private PriceReverseScope createPriceScope(final Integer baseArticleKey, final KatKeyObj targetCatKey) throws ComoException {
		List variants = articleInfo.getArticleVariants(baseArticleKey, targetCatKey);
		if (variants == null) {
			return null;
		}

		PriceReverseScope scope = new PriceReverseScope(this.acc, this.runtimeData, this.variantInfo);
		scope.init(baseArticleKey);
		return scope;
	}

	/**
	 * Prices of one article grouped by variant key, each variant keeping its prices in the order
	 * they were added.
	 */
	private static final class Prices {
		/**
		 * Returned by get for every variant without prices, so it must stay empty.
		 */
		private static final List noPrices = new ArrayList();
		private Map variantMap = new HashMap();

		public void add(final PrsData price) {
			KavKeyObj variant = new KavKeyObj(price.getPrskavkeyi());
			List prices = (List) variantMap.get(variant);
			if (prices == null) {
				prices = new ArrayList();
				variantMap.put(variant, prices);
			}
			prices.add(price);
		}

		public List get(final KavKeyObj variant) {
			List prices = (List) variantMap.get(variant);
			return prices != null ? prices : noPrices;
		}

		/**
		 * Counts variants, not price rows: three prices on one variant give 1.
		 */
		public int size() {
			return variantMap.size();
		}

		public boolean isEmpty() {
			return variantMap.isEmpty();
		}

		public void clear() {
			variantMap.clear();
		}
	}

	/**
	 * Applies one article's loaded prices to the target variants. Article type data and the target
	 * catalog are looked up once per call. The price scope is built only when the first missing
	 * price needs it.
	 */
	private void processPrices(final ArticleList sourceArticles, final KavKeyObj[] targetVariants, final SynchronizeData settings, final int curArtKey, final Prices curPrices,
			final SynchronizeChangeLog changes) throws ComoException {
		// Also skips articles that have no prices.
		if (sourceArticles.isEmpty() || curPrices.isEmpty() || (targetVariants.length == 0)) {
			return;
		}

		final Integer baseArticleKey = curArtKey;
		final AtyKeyObj articleType = articleInfo.getArticleType(baseArticleKey);
		final KtyKeyObj catalogType = runtimeData.getCatalogType(articleType);
		final ArticleType articleTypeData = runtimeData.getArticleTypes(catalogType).getArticleType(articleType);
		// The target catalog comes from the first target variant, and every target variant is
		// checked against that catalog's variant list.
		final KatKeyObj targetCatKey = this.variantInfo.getCatalog(targetVariants[0]);
		PriceReverseScope priceScope = null;
		ScopeInfo priceScopeInfo = null;
		// For every article key handled here, the source variant is the first source article's
		// variant, so only that variant's prices are copied out.
		final KavKeyObj sourceVariant = new KavKeyObj(sourceArticles.get(0).getArtkavkeyi());
		List sourcePrices = curPrices.get(sourceVariant);
		final IAccessor cc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		// Central config flag that defaults to false when unset; when true, new prices are created
		// from a copy whose prsprsc is cleared.
		final boolean resetPrice = cc.getBooleanValue("LAGO", "Articles", "ResetPriceOnSynch", false);

		for (int i = 0; i < sourcePrices.size(); i++) {
			final PrsData refPrice = (PrsData) sourcePrices.get(i);
			for (int j = 0; j < targetVariants.length; j++) {
				KavKeyObj curTargetVariant = targetVariants[j];
				// check if compatible
				List currentVariants = articleInfo.getArticleVariants(baseArticleKey, targetCatKey);

				// A target variant is skipped unless the base article has it among its variants in
				// the target catalog; that list is fetched again for each source price and target
				// variant pair.
				if (currentVariants.contains(curTargetVariant)) {
					PrsData foundPrice = null;
					List variantPrices = curPrices.get(curTargetVariant);
					// Prices correspond by prsnums: a source price with number 2 updates the
					// target variant's price number 2, or is created there when none exists.
					for (int k = 0; k < variantPrices.size(); k++) {
						final PrsData curPrice = (PrsData) variantPrices.get(k);
						if (curPrice.getPrsnums() == refPrice.getPrsnums()) {
							foundPrice = curPrice;
							break;
						}
					}

					// Both update flags must be nonzero, and the row is written and logged only
					// when the updater reports a change.
					if ((foundPrice != null) && (settings.getUpdateExistingArticles() != 0) && (settings.getUpdateExistingPrices() != 0)) {
						if (priceUpdater.update(articleType, refPrice, foundPrice)) {
							DataHandler.updRow(foundPrice, this.acc);
							changes.getUpdPrcKeys().add(foundPrice.createKeyObj());
						}
					} else if ((foundPrice == null) && (settings.getAddMissingArticles() != 0) && (settings.getAddMissingPrices() != 0)) {
						// Created on the first missing price and then reused for the rest of this
						// article's prices, as is the scope info below.
						if (priceScope == null) {
							priceScope = createPriceScope(baseArticleKey, targetCatKey);
						}

						if (priceScopeInfo == null) {
							priceScopeInfo = runtimeData.getPriceScopeInfo(articleType);
						}

						// The new key keeps the source article key and price number but takes the
						// target variant key.
						PrsKeyObj targetPriceKey = new PrsKeyObj(refPrice.getPrsartkeyi(), curTargetVariant.getKavkeyi(), refPrice.getPrsnums());

						PrsData updPrice;
						if (resetPrice) {
							// Copied so that clearing prsprsc leaves the source row unchanged,
							// since later target variants still read that row.
							updPrice = new PrsData(refPrice);
							updPrice.setPrsprsc("");
						} else {
							updPrice = refPrice;
						}

						this.priceCopier.copy(priceScope, priceScopeInfo, articleTypeData, updPrice, targetPriceKey);
						changes.getNewPrcKeys().add(targetPriceKey);
					}
				}
			}
		}
	}

	private void synchronizePrices(final ArticleList sourceArticles, final KavKeyObj[] targetVariants, final SynchronizeData settings, final SQLAccess sourceReader,
			final SynchronizeChangeLog changes) throws ComoException {
		// Both target and source variant keys go into the filter, so the rows cover the source
		// prices and the existing target prices they are compared with.
		IntArray variantKeys = new IntArray();
		int i;
		for (i = 0; i < targetVariants.length; i++) {
			variantKeys.addUni(targetVariants[i].getKavkeyi());
		}
		for (i = 0; i < sourceArticles.size(); i++) {
			variantKeys.addUni(sourceArticles.get(i).getArtkavkeyi());
		}

		// Each key list may produce several IN clauses, and each pair of a variant clause and an
		// article clause gets its own query; for example, 2 variant clauses and 3 article clauses
		// give 6 queries.
		String[] variantInClauses = SqlTools.getInClauses(variantKeys);
		String[] articleInClauses = SqlTools.getInClauses(sourceArticles.getArticleBaseKeys(), new SqlTools.IntegerDescriptor());

		// Serves as the dataset parseSQL builds the base statement from; the $KAVKEYS$ and
		// $ARTKEYS$ placeholders are filled per query below.
		PrsData curPrice = new PrsData();
		String baseCmd = DataHandler.parseSQL(curPrice, "SELECT %A FROM %T WHERE prsartkeyi IN $ARTKEYS$ AND prskavkeyi IN $KAVKEYS$ ORDER BY prsartkeyi", null, null, false);

		// Prices per article key, collected over all queries before any article is processed.
		Map pricesByArticle = new TreeMap();
		for (i = 0; i < variantInClauses.length; i++) {
			String cmd0 = StringTools.searchAndReplace(baseCmd, "$KAVKEYS$", variantInClauses[i]);

			for (int j = 0; j < articleInClauses.length; j++) {
				String cmd = StringTools.searchAndReplace(cmd0, "$ARTKEYS$", articleInClauses[j]);

				sourceReader.compile(cmd);
				sourceReader.execute();
				while (sourceReader.fetch()) {
					// A new dataset per row is needed because Prices keeps references; reusing one
					// object would leave every stored entry holding the last row read.
					curPrice = new PrsData();
					DataHandler.getRow(curPrice, sourceReader, 0);

					// An article's rows may come from several queries, so they are gathered by
					// prsartkeyi.
					Integer artKey = curPrice.getPrsartkeyi();
					Prices curPrices = (Prices) pricesByArticle.get(artKey);
					if (curPrices == null) {
						curPrices = new Prices();
						pricesByArticle.put(artKey, curPrices);
					}

					curPrices.add(curPrice);
				}
			}
		}

		// Each article is processed once with all of its prices.
		for (Iterator it = pricesByArticle.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			// The TreeMap hands out entries in ascending article key order, so articles are
			// processed in that order.
			processPrices(sourceArticles, targetVariants, settings, ((Integer) entry.getKey()).intValue(), (Prices) entry.getValue(), changes);
		}
	}

	/**
	 * Reads through its own cursor from acc's database and closes it in the finally block, even
	 * when synchronizing throws; endSelect runs only after a successful read. Writes go through
	 * acc itself.
	 */
	public SynchronizeChangeLog synchronize(final ArticleList sourceArticles, final KavKeyObj[] targetVariants, final SynchronizeData settings) throws ComoException {
		SynchronizeChangeLog changes = new SynchronizeChangeLog();
		SQLAccess sourceReader = null;
		try {
			sourceReader = acc.getDb().getCursor();
			synchronizePrices(sourceArticles, targetVariants, settings, sourceReader, changes);
			sourceReader.endSelect();
		} finally {
			if (sourceReader != null) {
				sourceReader.close();
			}
		}

		return changes;
	}
}

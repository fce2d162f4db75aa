/*
 * Builds a bidirectional map that pairs target price keys with source price keys. The constructor
 * reduces the source price keys to distinct (article key, price number) pairs. create() first
 * loads, for each pair, the variants of one catalog that hold such a price. Then, for every target
 * base article and each of its variants, it pairs the target with the first candidate that the
 * inherited getSourceVariantCandidates returns. The fallback flag passed to the constructor is
 * only reported back through isFallbackMappingEnabled.
 */
package com.drasalor.lago.lfc.price.copy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.copy.AbstractVariantMapCreator;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PriceVariantMapCreator extends AbstractVariantMapCreator {
	private SQLAccess acc;
	private final PrsKeyObj[] sourcePriceKeys;
	private final ArticleList targetArtKeys;
	private CatalogInfoAccessor catalogVariantInfo;
	private ArticleInfoAccessor articleInfo;
	private boolean fallbackMappingEnabled;
	private BasePriceKey[] sourceBasePriceKeys;

	public PriceVariantMapCreator(SQLAccess acc, CatalogInfoAccessor catalogVariantInfo, ArticleInfoAccessor articleInfo,
			PrsKeyObj[] sourcePriceKeys, ArticleList targetArtKeys, boolean fallbackMappingEnabled) {
		super(catalogVariantInfo);
		this.acc = acc;
		this.catalogVariantInfo = catalogVariantInfo;
		this.articleInfo = articleInfo;
		this.sourcePriceKeys = sourcePriceKeys;
		this.targetArtKeys = targetArtKeys;
		this.fallbackMappingEnabled = fallbackMappingEnabled;

		// Collapses keys that differ only by variant by linear search, keeping first-occurrence
		// order; e.g. (10,kavA,1), (10,kavB,1), (10,kavA,2) become the two base keys (10,1) and
		// (10,2).
		List priceArr = new ArrayList();
		int i;

		for(i=0;i < sourcePriceKeys.length;i++) {
			int prsartkeyi = sourcePriceKeys[i].getPrsartkeyi();
			short prsnums = sourcePriceKeys[i].getPrsnums();

			boolean found = false;
			for(int j=0;j < priceArr.size();j++) {
				BasePriceKey curKey = (BasePriceKey)priceArr.get(j);
				if(curKey.getPrsartkeyi() == prsartkeyi &&
						curKey.getPrsnums() == prsnums) {
					found = true;
					break;
				}
			}

			if(found == false) {
				priceArr.add(new BasePriceKey(prsartkeyi, prsnums));
			}
		}

		this.sourceBasePriceKeys = new BasePriceKey[priceArr.size()];
		for(i=0;i < this.sourceBasePriceKeys.length;i++) {
			this.sourceBasePriceKeys[i] = (BasePriceKey)priceArr.get(i);
		}
	}

	private Map loadSourcePriceVariants() throws ComoException {
		Map sourcePriceVariants = new HashMap();

		// An empty source list yields an empty map and also keeps the sourcePriceKeys[0] access
		// below from failing.
		if(sourcePriceKeys.length == 0) {
			return sourcePriceVariants;
		}

		// The catalog is taken from the first source price's variant only, so every query below is
		// restricted to that single catalog.
		KatKeyObj targetCatKey = catalogVariantInfo.getCatalog(new KavKeyObj(sourcePriceKeys[0].getPrskavkeyi()));

		// The descriptor exposes two numeric fields per base key, the article key at index 0 and
		// the price number otherwise; one query runs per returned clause string.
		String[] inClauses = SqlTools.getInClauses(sourceBasePriceKeys, new SqlTools.IDataDescriptor() {

			@Override
			public int getFieldCount() {
				return 2;
			}

			@Override
			public boolean isStringField(int index) {
				return false;
			}

			@Override
			public String getString(Object data, int index) {
				return "";
			}

			@Override
			public long getInt(Object data, int index) {
				if(index == 0) {
					return ((BasePriceKey)data).getPrsartkeyi();
				} else {
					return ((BasePriceKey)data).getPrsnums();
				}
			}
		});


		int i,j;
		// %IN% is replaced by each tuple clause, and :1 is bound at index 0 to the catalog key.
		String baseCmd = "SELECT prsartkeyi,prsnums,prskavkeyi FROM prs WHERE prskavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) AND (prsartkeyi,prsnums) IN %IN%";
		for(i=0;i < inClauses.length;i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);

			acc.compile(cmd);
			acc.bind(0, targetCatKey.getKatkeyi());
			acc.execute();

			while(acc.fetch()) {
				int prsartKey = acc.getLongValue(0);
				short prsnums = acc.getShortValue(1);
				KavKeyObj kavKey = new KavKeyObj(acc.getLongValue(2));

				BasePriceKey basePriceKey = null;
				// Maps the row back to the deduplicated BasePriceKey instance, so that exactly
				// that object serves as the map key that create() later looks up.
				for(j=0;j < sourceBasePriceKeys.length;j++) {
					BasePriceKey curBasePriceKey = sourceBasePriceKeys[j];
					if(curBasePriceKey.getPrsartkeyi() == prsartKey
							&& curBasePriceKey.getPrsnums() == prsnums) {
						basePriceKey = curBasePriceKey;
						break;
					}
				}

				// every fetched row must belong to one of the requested base price keys
				SafeGuard.notNull(basePriceKey, "Programming error in PriceVariantMapCreator.");

				// Groups all variant keys found for a base key into one list; base keys with no
				// rows stay absent from the map.
				List kavKeys = (List)sourcePriceVariants.get(basePriceKey);
				if(kavKeys == null) {
					kavKeys = new ArrayList();
					sourcePriceVariants.put(basePriceKey, kavKeys);
				}

				kavKeys.add(kavKey);
			}
		}

		return sourcePriceVariants;
	}

	public BidirectionalMap create() throws ComoException {
		Map sourcePriceVariants = loadSourcePriceVariants();

		BidirectionalMap map = new BidirectionalMap();

		// With no target articles the result is empty, although the source variants have already
		// been queried.
		if(targetArtKeys.isEmpty()) {
			return map;
		}

		// The target catalog comes from the variant of the first target article alone.
		KavKeyObj kavKey = new KavKeyObj(targetArtKeys.get(0).getArtkavkeyi());
		KatKeyObj targetCatKey = catalogVariantInfo.getCatalog(kavKey);

		List targetBaseArtKeys = targetArtKeys.getArticleBaseKeys();
		int i,j,k;
		for(i=0;i < targetBaseArtKeys.size();i++) {
			Integer curBaseTargetArtKey = (Integer)targetBaseArtKeys.get(i);
			// Articles with no variants in the target catalog contribute no mappings.
			List targetVariants = articleInfo.getArticleVariants(curBaseTargetArtKey, targetCatKey);

			if(targetVariants == null || targetVariants.isEmpty()) {
				continue;
			}

			for(j=0;j < sourceBasePriceKeys.length;j++) {
				BasePriceKey curBaseSourcePriceKey = sourceBasePriceKeys[j];
				List sourceVariants = (List)sourcePriceVariants.get(curBaseSourcePriceKey);
				// Base keys without any source price in the queried catalog are skipped.
				if(sourceVariants == null) {
					continue;
				}

				for(k=0;k < targetVariants.size();k++) {
					KavKeyObj curTargetVariant = (KavKeyObj)targetVariants.get(k);
					List sourceVariantCandidates = getSourceVariantCandidates(sourceVariants, curTargetVariant);

					// Only the first candidate is used, and the target keeps the source price
					// number; e.g. base (10,1) with candidate kavA and target article 20 on kavX
					// maps (20,kavX,1) to (10,kavA,1).
					if(sourceVariantCandidates.size()>0) {
						PrsKeyObj sourcePriceKey = new PrsKeyObj(
								curBaseSourcePriceKey.getPrsartkeyi(),
								((KavKeyObj)sourceVariantCandidates.get(0)).getKavkeyi(),
								curBaseSourcePriceKey.getPrsnums());

						PrsKeyObj targetPriceKey = new PrsKeyObj(
								curBaseTargetArtKey,
								curTargetVariant.getKavkeyi(),
								curBaseSourcePriceKey.getPrsnums());

						map.put(targetPriceKey, sourcePriceKey);
					}
				}
			}
		}

		return map;
	}

	@Override
	public boolean isFallbackMappingEnabled() {
		return this.fallbackMappingEnabled;
	}
}

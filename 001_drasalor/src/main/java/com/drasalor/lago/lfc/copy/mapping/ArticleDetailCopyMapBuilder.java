/*
 * Extends the generic copy-map building for items tied to articles. After the base class has
 * mapped source items to target keys, it looks up which target articles actually exist in each
 * target variant. It then passes those articles and the base map to mapArticles, which a subclass
 * implements to produce the final map. The target article base keys are fixed at construction,
 * with duplicates removed.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ArticleDetailCopyMapBuilder<K extends DataSetKey, B> extends
		BaseCopyMapBuilder<K, B> {
	/**
	 * Distinct artkeyi values of the target articles passed to the constructor, in HashSet order
	 * rather than input order.
	 */
	private final int[] targetArticles;
	
	public ArticleDetailCopyMapBuilder(SQLAccess sqlAcc,
			Class<B> baseKeyClass, ArtKeyObj[] targetArticles) {
		super(sqlAcc, baseKeyClass);
		Set<Integer> baseKeys = new HashSet<Integer>();
		for (ArtKeyObj article : targetArticles) {
			baseKeys.add(article.getArtkeyi());
		}
		this.targetArticles = new int[baseKeys.size()];
		int i = 0;
		for (Integer key : baseKeys) {
			this.targetArticles[i++] = key;
		}
	}

	/**
	 * Builds every combination of target article and target variant, keeps only those found in
	 * art, and groups them by variant. For example, 2 articles and 3 variants give 6 candidates,
	 * and a variant with no matching rows adds nothing.
	 */
	private ListMap<KavKeyObj,ArtKeyObj> getTargets(KavKeyObj[] targetVariants) throws ComoException {
		List<ArtKeyObj> articles = new ArrayList<ArtKeyObj>();
		for (int baseKey : targetArticles) {
			for (KavKeyObj variant : targetVariants) {
				articles.add(new ArtKeyObj(baseKey, variant.getKavkeyi()));
			}
		}
		ListMap<KavKeyObj, ArtKeyObj> targets = new ListMap<KavKeyObj, ArtKeyObj>();
		for (String inClause : SqlTools.getInClauses(articles, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
			sqlAcc.compile("SELECT artkeyi, artkavkeyi FROM art WHERE ( artkeyi, artkavkeyi ) IN " + inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				ArtKeyObj article = new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				targets.add(new KavKeyObj(article.getArtkavkeyi()), article);
			}
		}
		return targets;
	}
	
	@Override
	public CopyMap<K> buildDuplicateMap(B[] sourceItemBaseKeys, KavKeyObj sourceVariant, KavKeyObj[] targetVariants) throws ComoException {
		CopyMap<K> copyMap = super.buildDuplicateMap(sourceItemBaseKeys, sourceVariant, targetVariants);
		// Skips the art query and mapArticles when the base map has no source keys.
		if( copyMap.getSourceKeys().size() > 0 ) {
			copyMap = mapArticles(getTargets(targetVariants), copyMap);
		}
		return copyMap;
	}
	
	@Override
	public CopyMap<K> buildStraightMap(K[] sourceItemKeys, KavKeyObj[] targetVariants, Map<KatKeyObj,KavKeyObj> catalogs, ListMap<KvtKeyObj,KavKeyObj> defKvtMap) throws ComoException {
		CopyMap<K> copyMap = super.buildStraightMap(sourceItemKeys, targetVariants, catalogs, defKvtMap);
		if( copyMap.getSourceKeys().size() > 0 ) {
			copyMap = mapArticles(getTargets(targetVariants), copyMap);
		}
		return copyMap;
	}
	
	/**
	 * Receives the existing target articles grouped by variant along with the base map, and
	 * returns the map to use. It is only called when that map has source keys.
	 */
	protected abstract CopyMap<K> mapArticles(ListMap<KavKeyObj,ArtKeyObj> targets, CopyMap<K> copyMap) throws ComoException;
}

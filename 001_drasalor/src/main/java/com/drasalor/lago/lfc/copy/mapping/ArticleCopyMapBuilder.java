/*
 * Supplies the article-specific queries and key handling that BaseCopyMapBuilder needs to build
 * copy maps. An ArtKeyObj pairs a base key (artkeyi) with a variant key (artkavkeyi). A target key
 * keeps the base key and always takes the target variant. Source items are read from the art
 * table, which is joined with kav to find each article's catalog and variant type.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashSet;
import java.util.Set;

public class ArticleCopyMapBuilder extends BaseCopyMapBuilder<ArtKeyObj, Integer> {
	public ArticleCopyMapBuilder(SQLAccess sqlAcc) {
		super(sqlAcc, Integer.class);
	}

	@Override
	protected ArtKeyObj createTargetKey(ArtKeyObj sourceItemKey, KavKeyObj targetVariantKey) {
		return new ArtKeyObj(sourceItemKey.getArtkeyi(), targetVariantKey.getKavkeyi());
	}

	@Override
	protected Integer getBaseKey(ArtKeyObj itemKey) {
		return itemKey.getArtkeyi();
	}

	@Override
	protected Set<ArtKeyObj> getSourceItems(Integer[] sourceItemBaseKeys, KavKeyObj sourceVariant) throws ComoException {
		// getInClauses can return several IN lists. Each one is queried with the same variant
		// bound, and the rows are merged into one set.
		String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
		Set<ArtKeyObj> articles = new HashSet<ArtKeyObj>();
		for (String inClause : inClauses) {
			sqlAcc.compile("SELECT artkeyi FROM art WHERE artkavkeyi = :1 AND artkeyi IN " + inClause);
			sqlAcc.bind(0, sourceVariant.getKavkeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				articles.add(new ArtKeyObj(sqlAcc.getLongValue(0), sourceVariant.getKavkeyi()));
			}
		}
		return articles;
	}

	@Override
	protected SourceMap<ArtKeyObj> getSourceMap(Integer[] sourceItemBaseKeys, Set<KatKeyObj> catalogKeys) throws ComoException {
		String[] inClauses = SqlTools.getInClauses(sourceItemBaseKeys);
		SourceMap<ArtKeyObj> result = new SourceMap<ArtKeyObj>();
		
		// Runs one query per pair of catalog clause and article clause. Each row files the article
		// under the catalog and variant type of the variant it belongs to.
		for (String catalogClause : getCatalogClause(catalogKeys)) {
			for (String inClause : inClauses) {
				sqlAcc.compile("SELECT kavkatkeyi, kavkvtkeyi, artkeyi, artkavkeyi FROM art, kav WHERE artkavkeyi = kavkeyi"
							   + " AND artkeyi IN " + inClause
							   + " AND kavkatkeyi IN " + catalogClause);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					result.add(new KatKeyObj(sqlAcc.getLongValue(0)), new KvtKeyObj(sqlAcc.getLongValue(1)),
							   new ArtKeyObj(sqlAcc.getLongValue(2), sqlAcc.getLongValue(3)));
				}
			}
		}
		return result;
	}

	/**
	 * A variant of 0 is skipped by the base class when it picks a master variant or checks whether
	 * duplication is allowed.
	 */
	@Override
	protected int getVariant(ArtKeyObj itemKey) {
		return itemKey.getArtkavkeyi();
	}
}

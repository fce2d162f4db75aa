/*
 * Bundles the inputs of an article search into an immutable record. The generated equals, hashCode
 * and toString are replaced so that the two array components are compared, hashed and printed by
 * content rather than by identity.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.Arrays;
import java.util.Objects;

public record ArticleSearchParams(
		SQLAccess sqlAcc,
		SearchConfig searchConfig,
		KatKeyObj catalogKey,
		KavKeyObj[] catalogVariants,
		boolean hideDeletedArticles,
		boolean ignoreCase,
		SortItemData[] sortItems,
		RightsChecker rightsChecker, //
		int resultLimit,
		KtyKeyObj ktyKeyObject) {

	/**
	 * sqlAcc, searchConfig and rightsChecker are compared by calling equals on this instance's
	 * values, so they must be non-null here; the other references go through the null-tolerant
	 * Objects.equals and Arrays.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		var that = (ArticleSearchParams) obj;
		return hideDeletedArticles == that.hideDeletedArticles &&
				ignoreCase == that.ignoreCase &&
				resultLimit == that.resultLimit &&
				sqlAcc.equals(that.sqlAcc) &&
				searchConfig.equals(that.searchConfig) &&
				Objects.equals(catalogKey, that.catalogKey) &&
				Arrays.equals(catalogVariants, that.catalogVariants) &&
				Arrays.equals(sortItems, that.sortItems) &&
				rightsChecker.equals(that.rightsChecker) &&
				Objects.equals(ktyKeyObject, that.ktyKeyObject);
	}

	@Override
	public int hashCode() {
		// The array components are folded in separately with Arrays.hashCode, so two records whose
		// arrays differ only in identity, not in content, still hash alike, which keeps hashCode
		// in line with equals.
		int result = Objects.hash(sqlAcc, searchConfig, catalogKey, hideDeletedArticles, ignoreCase, rightsChecker, resultLimit, ktyKeyObject);
		result = 31 * result + Arrays.hashCode(catalogVariants);
		result = 31 * result + Arrays.hashCode(sortItems);
		return result;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the elements instead of the identity hash of the array.
		return "ArticleSearchParams{" +
				"sqlAcc=" + sqlAcc +
				", searchConfig=" + searchConfig +
				", catalogKey=" + catalogKey +
				", catalogVariants=" + Arrays.toString(catalogVariants) +
				", hideDeletedArticles=" + hideDeletedArticles +
				", ignoreCase=" + ignoreCase +
				", sortItems=" + Arrays.toString(sortItems) +
				", rightsChecker=" + rightsChecker +
				", resultLimit=" + resultLimit +
				", ktyKeyI=" + ktyKeyObject +
				'}';
	}
}

/*
 * Adapts the generic copy target finder to articles: the article number is the base key, the
 * article's variant field is the variant, and the variants of a base key are looked up through the
 * data provider, restricted to one catalog.
 */
package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

public class ArticleCopyTargetFinder extends CopyTargetFinder<ArtKeyObj, Integer> {

	public ArticleCopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		super(dp);
	}

	@Override
	public Integer getBaseKey(ArtKeyObj key) {
		return key.getArtkeyi();
	}

	@Override
	public int getVariant(ArtKeyObj key) {
		return key.getArtkavkeyi();
	}

	@Override
	public KavKeyObj[] getVariants(Integer baseKey, KatKeyObj catalogKey) throws ComoException {
		ICopyTargetFinderDataProvider data = getDataProvider();
		// The catalog key comes from getSourceKvtList, which takes the catalog of the source key's
		// own variant, so only article variants in that catalog are returned.
		return data.getArticleVariants(baseKey, catalogKey);
	}

}

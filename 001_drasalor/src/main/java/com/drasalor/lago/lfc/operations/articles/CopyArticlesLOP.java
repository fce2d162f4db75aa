/*
 * Operation that copies a set of source articles into target variants and returns the keys of the
 * resulting articles. call turns both key collections into arrays, builds a copy map from the copy
 * mode, and then runs the copy through the data provider. The result keys come from the change log
 * or from the copy map, depending on allocateNewArticleKeys.
 */
package com.drasalor.lago.lfc.operations.articles;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.copy.mapping.ArticleCopyMapBuilder;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collection;

public class CopyArticlesLOP extends LagoOperationAdapter<ArtKeyObj> {
	private final ICopyArticlesDataProvider dataProvider;
	private final Collection<ArtKeyObj> sourceArtKeys;
	private final Collection<KavKeyObj> targetKavKeys;
	private final ArticleCopySettings articleCopySettings;
	private final ElementCopySettings elementCopySettings;

	public CopyArticlesLOP(ICopyArticlesDataProvider dataProvider
			, Collection<ArtKeyObj> sourceArtKeys
			, Collection<KavKeyObj> targetKavKeys
			, ArticleCopySettings articleCopySettings
			, ElementCopySettings elementCopySettings) {
		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		SafeGuard.notNull(articleCopySettings, "The article copy settings must not be null!");
		SafeGuard.notEmptyCollection(sourceArtKeys, "The source article keylist must not be empty!");
		SafeGuard.notEmptyCollection(targetKavKeys, "The target variant keylist must not be empty!");

		this.dataProvider = dataProvider;
		this.sourceArtKeys = sourceArtKeys;
		this.targetKavKeys = targetKavKeys;
		this.articleCopySettings = articleCopySettings;
		// elementCopySettings is not null-checked and is passed to the provider as given.
		this.elementCopySettings = elementCopySettings;
	}
	


	@Override
	public Collection<ArtKeyObj> call() throws ComoException {
		ArtKeyObj[] sourceArtKeys = this.sourceArtKeys.toArray(new ArtKeyObj[0]);
		KavKeyObj[] targetVariantKeys = targetKavKeys.toArray(new KavKeyObj[0]);
		ArticleList articleList = new ArticleList(sourceArtKeys);

		// The map is built before the copy runs, from the source keys and the target variants
		// only. It is read only when new article keys are not allocated.
		ArticleCopyMapBuilder builder = dataProvider.getArticleCopyMapBuilder();
		CopyMap<ArtKeyObj> copyMap = builder.buildCopyMap(
				articleCopySettings.getCopyMode(),
				sourceArtKeys, 
				targetVariantKeys);

		ArticleChangeLog changeLog = dataProvider.copy(
				articleList, 
				targetVariantKeys, 
				articleCopySettings,
				elementCopySettings);

		
		Collection<ArtKeyObj> resultKeys = new ArrayList<ArtKeyObj>();
		
		// With new keys allocated, the results are the key set of the change log's new-key map, so
		// their order follows that map. Otherwise the copy-map targets of each source key are
		// concatenated in the order the map yields its source keys; for example, two sources
		// mapped to two targets each give four keys.
		if (articleCopySettings.allocateNewArticleKeys) {
			resultKeys.addAll(changeLog.getNewArtKeys().keySet());
		} else {
			for (ArtKeyObj sourceArtKey : copyMap.getSourceKeys()) {
				resultKeys.addAll(copyMap.getTargetKeys(sourceArtKey));
			}
		}
		return resultKeys;
	}

}

/*
 * Creates elements from a list of article keys in the given target variants and returns the keys
 * of the new elements. First it removes duplicate variants and asks the provider for their common
 * catalog. Next it resolves the element type, either the one passed in or the catalog's default.
 * Finally it converts the article keys and asks the provider to create the elements. A missing
 * catalog or element type ends the operation with an exception.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.operations.LagoOperationAdapter;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class CreateElementsOutOfArticlesLOP extends LagoOperationAdapter<ProKeyObj> {

	private final ICreateElementsOutOfArticlesDataProvider dataProvider;

	private final List<Integer> articleBaseKeys;

	private final List<KavKeyObj> targetVariants;

	private final ArticleCopySettings articleCopySettings;

	private final EtyKeyObj etyKey;

	final boolean isCopyMissingArticleVariants;

	public CreateElementsOutOfArticlesLOP(final ICreateElementsOutOfArticlesDataProvider dataProvider,
			final List<Integer> articleBaseKeys, final List<KavKeyObj> targetVariants, final EtyKeyObj etyKey,
			final boolean isCopyMissingArticleVariants, final ArticleCopySettings articleCopySettings) {

		// The element type is not checked here, because a null value is resolved later from the
		// catalog.
		SafeGuard.notNull(dataProvider, "The dataprovider must not be null!");
		SafeGuard.notNull(articleCopySettings, "The copy settings must not be null!");
		SafeGuard.notEmptyCollection(articleBaseKeys, "The source article keys must not be empty");
		SafeGuard.notEmptyCollection(targetVariants, "The target variant keys must not be empty");

		this.dataProvider = dataProvider;
		this.articleBaseKeys = articleBaseKeys;
		this.targetVariants = targetVariants;
		this.articleCopySettings = articleCopySettings;
		this.etyKey = etyKey;
		this.isCopyMissingArticleVariants = isCopyMissingArticleVariants;
	}

	@Override
	public Collection<ProKeyObj> call() throws ComoException {

		// Removing duplicates through a HashSet depends on the equals and hashCode of KavKeyObj.
		// The resulting list does not keep the caller's order.
		final List<KavKeyObj> targetVariantsWithoutDuplicates = new ArrayList<>(new HashSet<>(this.targetVariants));

		final KatKeyObj katKey = this.dataProvider.getArticleProjectKey(targetVariantsWithoutDuplicates);
		// A null result means the variants span more than one catalog, or that nothing was loaded.
		if (null == katKey) {
			throw new ComoException("Must not copy from multiple source catalogs.", ErrorType.UNDEFINED);
		}

		// An element type given by the caller always takes priority over the catalog default.
		EtyKeyObj targetEtyKey = this.etyKey;
		if (null == targetEtyKey) {
			targetEtyKey = this.dataProvider.getElementType(katKey);
			if (null == targetEtyKey) {
				throw new ComoException("Cannot determine default element type.", ErrorType.UNDEFINED);
			}
		}

		// The boxed keys are unboxed one by one into a primitive array in list order. A null entry
		// would fail on intValue.
		final int[] artKeys = new int[this.articleBaseKeys.size()];
		for (int i = 0; i < this.articleBaseKeys.size(); i++) {
			final Integer artKey = this.articleBaseKeys.get(i);
			artKeys[i] = artKey.intValue();
		}

		// No element name is given, and the ten user field slots are all null.
		final ElementChangeLog changeLog = this.dataProvider.createElementsOutOfArticles(katKey, artKeys,
				targetVariantsWithoutDuplicates.toArray(new KavKeyObj[0]), targetEtyKey, this.isCopyMissingArticleVariants,
				null, new String[10], this.articleCopySettings);

		// Only the keys of the new element map are returned, as a key-set view of that map.
		return changeLog.getNewProKeys().keySet();
	}

}

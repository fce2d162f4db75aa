/*
 * Supplies the data steps for creating elements from articles. It finds the one catalog that all
 * target variants belong to and picks an element type for that catalog. It then runs the creation
 * through a new creator that works on the stored database access. The operation class calls these
 * steps in that order.
 */
package com.drasalor.lago.lfc.operations.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.element.ElementByArticleCreator;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Arrays;
import java.util.List;

public class CreateElementsOutOfArticlesDataProviderLFC implements ICreateElementsOutOfArticlesDataProvider {

	private final SQLAccess sqlAcc;

	public CreateElementsOutOfArticlesDataProviderLFC(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	@Override
	public ElementChangeLog createElementsOutOfArticles(final KatKeyObj katKey, final int[] artKeys,
			final KavKeyObj[] kavKeys, final EtyKeyObj etyKey, final boolean isCopyMissingArticleVariants,
			final String elementName, final String[] userFieldValues, final ArticleCopySettings articleCopySettings)
			throws ComoException {

		// The element name and user field values are passed through as received. The two trailing
		// zero arguments are the same on every call.
		final ElementByArticleCreator synchronizer = new ElementByArticleCreator(this.sqlAcc);
		return synchronizer.createElement(katKey, artKeys, kavKeys, etyKey, isCopyMissingArticleVariants, elementName,
				userFieldValues, articleCopySettings, 0, 0);
	}

	/**
	 * Returns the shared catalog key only when every loaded variant points to the same catalog.
	 * For example, catalogs 5 and 5 give key 5, while 5 then 7 give null. An empty list also
	 * yields null, because the loop never runs.
	 */
	@Override
	public KatKeyObj getArticleProjectKey(final List<KavKeyObj> targetVariants) throws ComoException {

		KatKeyObj catalogKey = null;

		final IDataSetLoader loader = new DataSetLoader(this.sqlAcc);
		for (final DataSet data : loader.loadAll(targetVariants.toArray(new KavKeyObj[0]))) {
			final KavData variant = (KavData) data;

			// The first variant fixes the catalog, and each later variant is compared against it
			// by its integer key.
			if (catalogKey == null) {
				catalogKey = new KatKeyObj(variant.getKavkatkeyi());
			} else if (catalogKey.getKatkeyi() != variant.getKavkatkeyi()) {
				/* If we encounter a case with multiple source catalogs, we must end our search */
				catalogKey = null;
				break;
			}
		}

		return catalogKey;
	}

	/**
	 * Loads the catalog to get its catalog type, then reads that type's root element types. The
	 * type's default element type is used only if it is positive and is one of the roots;
	 * otherwise the first root is used. For example, roots 3 and 8 with default 8 give 8, while
	 * default 0 or 9 gives 3. If there are no roots, the result is null.
	 */
	@Override
	public EtyKeyObj getElementType(final KatKeyObj katKey) throws ComoException {
		EtyKeyObj etyKey = null;

		// Prefer the catalog type's default element type, otherwise take the first root element type
		final KatData katData = (KatData) new DataSetLoader(this.sqlAcc).load(katKey);
		final KtyKeyObj ktyKey = new KtyKeyObj(katData.getKatktykeyi());

		final IMasterDataAccessor masterAccessor = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(this.sqlAcc);

		final ElementType[] elementTypes = masterAccessor.getElementTypes(ktyKey).getRootEntries();
		if (elementTypes != null && elementTypes.length > 0) {
			final int defaultEty = masterAccessor.getCatalogType(ktyKey).getCatalogTypeData().getKtyetykeyi();
			if (defaultEty > 0 && Arrays.stream(elementTypes)
					.anyMatch(ety -> ety.getElementTypeDataKey().getEtykeyi() == defaultEty)) {
				etyKey = new EtyKeyObj(defaultEty);
			} else {
				etyKey = elementTypes[0].getElementTypeDataKey();
			}
		}

		return etyKey;
	}

}

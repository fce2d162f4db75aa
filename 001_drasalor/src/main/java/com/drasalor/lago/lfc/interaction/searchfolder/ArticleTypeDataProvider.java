/*
 * Supplies the article types offered as values of a search filter. They are read once from the
 * inherited master data accessor for the inherited kty key, then sorted and cached in atyDatas for
 * later calls.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Data Provider for article types
 *
 */
public class ArticleTypeDataProvider
		extends SearchDataProvider<AtyData> {

	/**
	 * Cache of the sorted article types. It is empty until the first successful load and is
	 * replaced as a whole when loaded.
	 */
	private List<AtyData> atyDatas = new ArrayList<>();

	public ArticleTypeDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public List<AtyData> getValues() {
		// An empty list counts as not loaded, so the read is repeated on each call for as long as
		// the accessor yields no article types.
		if (atyDatas.isEmpty()) {
			try {
				ArticleTypeHierarchyAccessor articleTypeAccessor = masterDataAccessor.getArticleTypes(ktyKey);
				atyDatas = articleTypeAccessor.getArticleTypes().stream()
						.map(ArticleType::getArticleTypeData).collect(Collectors.toList());

				// Orders by the AtyData field that DataSetComparator picks with index 3, not by
				// key.
				Comparator<AtyData> comparator = DataSetComparator.createComparator(new AtyData(), 3);
				Collections.sort(atyDatas, comparator);
			} catch (ComoException e) {
				// ComoException is checked and getValues declares no exceptions, so it is rethrown
				// wrapped in an unchecked exception.
				throw new RuntimeException(e);
			}
		}
		return atyDatas;
	}
}

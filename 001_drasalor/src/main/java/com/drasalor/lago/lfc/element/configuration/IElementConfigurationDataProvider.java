/*
 * Declares the reads that element configuration work depends on: the element row and its
 * assignments, the assigned articles, catalog, article and property types, article properties,
 * prices and the current icf rows. Each lookup takes the matching key object and reports failure
 * as ComoException, so callers depend only on this contract and not on where the data comes from.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.List;

public interface IElementConfigurationDataProvider {
	public ProData getElement(ProKeyObj proKey) throws ComoException;

	public ProKeyObj[] getElementAssignments(ProKeyObj proKey)
			throws ComoException;

	public ArtData[] getAssignedArticles(ProKeyObj proKey)
			throws ComoException;

	public CatalogType getCatalogType(KtyKeyObj ktyKey) throws ComoException;

	public ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException;

	/**
	 * Besides the article key, the caller passes a list of variant article keys, which the
	 * implementation receives along with the article.
	 */
	public AflData[] getProperties(ArtKeyObj artKey, List<ArtKeyObj> variants)
			throws ComoException;

	public PropertyType getPropertyType(FtyKeyObj ftyKey) throws ComoException;

	public PrsData[] getPrices(ArtKeyObj artKey) throws ComoException;

	public IcfData[] getElementConfiguration(ProKeyObj proKey)
			throws ComoException;
}

/*
 * Declares the data access the rules code needs: loading data sets by key, the articles assigned
 * to a product, prices, article, catalog and element types, documents and their equivalent
 * variants, and reading and writing user configurations. DBRuleSource uses only getConfigurations,
 * load and updateConfiguration.
 */
package com.drasalor.lago.lfc.rules;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

public interface ILagoApiDataProvider {

	<T extends DataSet> T[] loadAll(DataSetKey[] ShopListClientKey, Class<T> shopListClientType) throws ComoException;

	AezData[] getAssignedArticles(ProKeyObj proKey) throws ComoException;

	PrsData[] getAll(ArtKeyObj artKey) throws ComoException;

	ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException;

	CatalogType getCatalogType(final KtyKeyObj ktyKey) throws ComoException;

	ElementType getElementType(EtyKeyObj key) throws ComoException;

	DokKeyObj[] getDocuments(KatKeyObj katkey, int firstWorkingPageNumber, int lastWorkingPageNumber)
			throws ComoException;

	/**
	 * The LFC implementation returns an empty array, not null, when the master document's variant
	 * row cannot be loaded.
	 */
	DokKeyObj[] getEquivalentDocumentVariants(DokKeyObj masterDocKey, short equivalenceLevel) throws ComoException;

	<T extends DataSet> T load(DataSetKey key) throws ComoException;

	/**
	 * Returns keys only; the configuration content is fetched with load, as DBRuleSource does with
	 * the first key.
	 */
	XcgKeyObj[] getConfigurations(String username, UserConfigObjectNameEnum applicationName,
			UserConfigNameEnum createConfigName, UserConfigTypeEnum ruleCollectionType) throws ComoException;

	/**
	 * The XcgData holds user, application, name and type as field values, and the LFC
	 * implementation maps them back to enum constants.
	 */
	void updateConfiguration(XcgData xcgData) throws ComoException;

}

/*
 * Declares the lookups that sticker building reads through: element, property and article types,
 * generic dataset loading by key, the flash article and all articles of an element, the elements
 * of a catalog variant between two page bounds, an element's components, and the central
 * configuration.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

public interface IStickerDataProvider {

	ElementType getElementType(EtyKeyObj etykey) throws ComoException;

	<T extends DataSet> T load(DataSetKey key) throws ComoException;

	PropertyType getPropertyType(KtyKeyObj ktyKey, String string) throws ComoException;

	ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException;

	/**
	 * Returns a single article, whereas getArticles below returns all articles for the same
	 * element key.
	 */
	ArtData getFlashArticle(ProKeyObj proKeyObj) throws ComoException;

	ArtData[] getArticles(ProKeyObj proKeyObj) throws ComoException;

	/**
	 * The bounds are passed in the order snli, then sneii, matching the parameter names.
	 */
	ProData[] getElements(KavKeyObj kavKeyObj, int snli, int sneii) throws ComoException;

	KomData[] getComponents(ProKeyObj proKeyObj) throws ComoException;

	IAccessor getCentralConfig();
}

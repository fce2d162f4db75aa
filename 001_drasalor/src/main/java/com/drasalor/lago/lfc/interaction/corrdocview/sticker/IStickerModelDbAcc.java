/*
 * Declares the database access the sticker model reads from, on top of the base sticker access. It
 * covers the central configuration, the elements of one KdcKeyObj and the element keys of several,
 * and element, article and property types. It also covers an element's articles, its flash
 * article, an article's minimum price, a data set loader, a placeholder data provider and element
 * variant keys. Every lookup that touches data declares ComoException, while the three accessor
 * getters and preload declare none.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.sticker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.interaction.corrdocview.IBaseStickerModelDbAcc;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IStickerModelDbAcc extends IBaseStickerModelDbAcc
{
	IAccessor getCentralConfig();

	/**
	 * Takes a single KdcKeyObj and returns full element rows, while getElementKeys takes several
	 * and returns only keys.
	 */
	List<ProData> getElements(KdcKeyObj kdcKey) throws ComoException;
	
	Set<ProKeyObj> getElementKeys(List<KdcKeyObj> kdcKeys) throws ComoException;

	ElementType getElementType(EtyKeyObj etyKey) throws ComoException;

	List<ArtData> getArticles(ProKeyObj proKey) throws ComoException;

	ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException;

	/**
	 * Returns one article record for the element, unlike getArticles, which returns a list.
	 */
	ArtData getFlashArticle(ProKeyObj proKey) throws ComoException;

	PrsData getMinPriceForArticle(ArtKeyObj artKey) throws ComoException;

	/**
	 * preloads more KDCs in cache
	 * @param kdcKeys
	 */
	void preload(List<KdcKeyObj> kdcKeys);
	
	IDataSetLoader getDataSetLoader();
	
	/**
	 * Property types can be looked up by a KtyKeyObj together with either a name or an FtyKeyObj.
	 */
	PropertyType getPropertyType(KtyKeyObj ktyKey, String name) throws ComoException;
	PropertyType getPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException;
	
	/**
	 * Variant keys can be fetched for one element key as an array, or for a collection of element
	 * keys as a map from element key to its variant keys.
	 */
	IPlaceholderDataProvider getPlaceholderDataProvider();
	
	/**
     * Get keys of product variants
     * @param proKey
     * @throws ComoException
     */
    public KavKeyObj[] getElementVariants(int proKey) throws ComoException;
    
    /**
     * Get a map with keys of product variants for each element
     * @param proKeys
     * @return
     * @throws ComoException
     */
    public Map<Integer, List<KavKeyObj>> getElementVariants(Collection<Integer> proKeys) throws ComoException;	
}

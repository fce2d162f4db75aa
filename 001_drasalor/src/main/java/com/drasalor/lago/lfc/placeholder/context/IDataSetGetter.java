/*
 * Declares read access to the data a placeholder can draw on: one getter per dataset class, plus
 * the page layout model, catalog, element and article types, and lists of prices, articles,
 * properties and price visibility rows. DataSetGetter implements every method through a single
 * lookup by ObjectType, and Context extends it through ObjectManipulator.
 * IContextRevisor.prepareScope receives the context typed as this interface. Every method is
 * declared to throw ComoException.
 */
package com.drasalor.lago.lfc.placeholder.context;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.Article;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.price.Price;
import com.drasalor.lago.lfc.property.ArticleProperty;
import com.drasalor.lago.lfc.property.generic.GenericProperty;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.List;

/**
 * None of the getters takes an argument, so what each returns depends wholly on the
 * implementation's current state, such as the current scope and deducer in Context.
 */
public interface IDataSetGetter {
	
	public CltData getClt() throws ComoException;
	public AflData getAfl() throws ComoException;
	/**
	 * In Context this call first fills caches from any preload data and loads articles, then does
	 * the ART lookup.
	 */
	public ArtData getArt() throws ComoException;
	public BldData getBld() throws ComoException;
	public BflData getBfl() throws ComoException;
	public BnuData getBnu() throws ComoException;
	public DokData getDok() throws ComoException;
	public DpgData getDpg() throws ComoException;
	public DvaData getDva() throws ComoException;
	public VgbData getVgb() throws ComoException;
	public TvdData getTvd() throws ComoException;
	public KatData getKat() throws ComoException;
	/**
	 * getKav and getContentKav share the KavData type, but DataSetGetter reads them under
	 * different ObjectType keys.
	 */
	public KavData getKav() throws ComoException;
	public KkzData getKkz() throws ComoException;
	public KdcData getKdc() throws ComoException;
	public KomData getKom() throws ComoException;
	public KtyData getKty() throws ComoException;
	public KvtData getKvt() throws ComoException;
	/**
	 * Context.getLocale parses its locale from the LanData returned here and uses its default
	 * locale when this yields null or throws.
	 */
	public LanData getLan() throws ComoException;
	public DruData getDru() throws ComoException;
	public PagData getPag() throws ComoException;
	public PavData getPav() throws ComoException;
	/**
	 * Only the single PRO value is declared here; the list form getPros, which falls back to this
	 * value, exists only on DataSetGetter.
	 */
	public ProData getPro() throws ComoException;
	public PrsData getPrs() throws ComoException;
	public SdsData getSds() throws ComoException;
	public UntData getUnt() throws ComoException;
	public TsjData getTsj() throws ComoException;
	public RfpData getRfp() throws ComoException;
	public RfaData getRfa() throws ComoException;
	public DvfData getDvf() throws ComoException;
	public PflData getPfl() throws ComoException;
	public AezData getAez() throws ComoException;
	public KazData getKaz() throws ComoException;
	public DepData getDep() throws ComoException;
	public KavData getContentKav() throws ComoException;
	
	/**
	 * Unlike the getters above, this returns a layout model object, not a dataset.
	 */
	public MDocument getPageLayoutModel() throws ComoException;

	/**
	 * Derived type objects for catalog, element and article, each read under its own ObjectType in
	 * DataSetGetter.
	 */
	public CatalogType getCatalogType() throws ComoException;
	public ElementType getElementType() throws ComoException;
	public ArticleType getArticleType() throws ComoException;
	
	/**
	 * DataSetGetter returns these lists as the lookup gives them, with unchecked element types, so
	 * a null list is passed on as null.
	 */
	public List<GenericProperty> getPriceProperties() throws ComoException;
	public List<Price> getPriceList() throws ComoException;
	public List<Article> getArticleList() throws ComoException;
	public List<ArticleProperty> getArticleProperties() throws ComoException;
	/**
	 * Returns PezData rows, unlike the two property getters beside it, which return
	 * GenericProperty lists.
	 */
	public List<PezData> getPriceVisibilityList() throws ComoException;
	public List<GenericProperty> getElementProperties() throws ComoException;

}

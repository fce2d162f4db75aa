/*
 * Maps each typed getter of IDataSetGetter onto one call of the abstract get with the matching
 * ObjectType and casts the result to the getter's return type. All lookup, scope and caching
 * behavior therefore lives in the subclass that supplies get, such as Context. Almost every getter
 * here is a single cast; getPros is the exception, falling back from ELEMENT_LIST to the single
 * PRO value. getPros and getRas are declared only here and not in IDataSetGetter.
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
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TvdData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.ArrayList;
import java.util.List;

abstract class DataSetGetter implements IDataSetGetter {
	
	/**
	 * Whatever this returns for a type must be of the class the matching getter casts to, or that
	 * getter throws ClassCastException; a null result passes through every cast unchanged.
	 */
	abstract Object get(ObjectType type) throws ComoException;

	@Override
	public CltData getClt() throws ComoException { return (CltData) get(ObjectType.CLT); }

	@Override	
	public AflData getAfl() throws ComoException { return (AflData) get(ObjectType.AFL); }

	/**
	 * Context overrides this to run preloading first and then delegates here.
	 */
	@Override	
	public ArtData getArt() throws ComoException { return (ArtData) get(ObjectType.ART); }

	@Override	
	public BldData getBld() throws ComoException { return (BldData) get(ObjectType.BLD); }

	@Override	
	public BflData getBfl() throws ComoException { return (BflData) get(ObjectType.BFL); }

	@Override	
	public BnuData getBnu() throws ComoException { return (BnuData) get(ObjectType.BNU); }

	@Override	
	public DokData getDok() throws ComoException { return (DokData) get(ObjectType.DOK); }

	@Override	
	public DpgData getDpg() throws ComoException { return (DpgData) get(ObjectType.DPG); }

	@Override	
	public DvaData getDva() throws ComoException { return (DvaData) get(ObjectType.DVA); }

	@Override	
	public VgbData getVgb() throws ComoException { return (VgbData) get(ObjectType.VGB); }

	@Override	
	public TvdData getTvd() throws ComoException { return (TvdData) get(ObjectType.TVD); }

	@Override	
	public KatData getKat() throws ComoException { return (KatData) get(ObjectType.KAT); }

	@Override
	public KavData getKav() throws ComoException { return (KavData) get(ObjectType.KAV); }

	@Override	
	public KkzData getKkz() throws ComoException { return (KkzData) get(ObjectType.KKZ); }
	
	@Override	
	public DruData getDru() throws ComoException { return (DruData) get(ObjectType.DRU); }

	@Override	
	public KdcData getKdc() throws ComoException { return (KdcData) get(ObjectType.KDC); }

	@Override	
	public KomData getKom() throws ComoException { return (KomData) get(ObjectType.KOM); }

	@Override	
	public KtyData getKty() throws ComoException { return (KtyData) get(ObjectType.KTY); }

	@Override	
	public KvtData getKvt() throws ComoException { return (KvtData) get(ObjectType.KVT); }

	/**
	 * Context.getLocale reads the locale from this dataset, so a wrong type here also breaks
	 * locale lookup.
	 */
	@Override	
	public LanData getLan() throws ComoException { return (LanData) get(ObjectType.LAN); }

	@Override	
	public PagData getPag() throws ComoException { return (PagData) get(ObjectType.PAG); }

	@Override	
	public PavData getPav() throws ComoException { return (PavData) get(ObjectType.PAV); }

	@Override	
	public ProData getPro() throws ComoException { return (ProData) get(ObjectType.PRO); }

	/**
	 * Prefers the ELEMENT_LIST value; only when it is null or empty does it look up PRO and wrap
	 * it, giving a one-element list, or an empty list when PRO is null too. Example: no element
	 * list and a PRO value p yields a new list holding only p. The fallback list is built anew on
	 * each call, while a non-empty element list is returned as held.
	 */
	@SuppressWarnings("unchecked")
	public List<ProData> getPros() throws ComoException {
		// Unchecked cast: only the List class is checked at run time, so an element of another
		// type fails only when it is read as ProData.
		List<ProData> elementList = (List<ProData>)get(ObjectType.ELEMENT_LIST);
		if ( elementList == null || elementList.isEmpty()) {
			ProData proData = (ProData) get(ObjectType.PRO);
			List<ProData> proDatas = new ArrayList<ProData>();
			if (proData != null) {
				proDatas.add(proData);
			}
			return proDatas;
		} else {
			return elementList;
		}
	}

	@Override	
	public PrsData getPrs() throws ComoException { return (PrsData) get(ObjectType.PRS); }

	@Override	
	public SdsData getSds() throws ComoException { return (SdsData) get(ObjectType.SDS); }

	@Override	
	public UntData getUnt() throws ComoException { return (UntData) get(ObjectType.UNT); }

	/**
	 * Same KavData class as getKav, but looked up under its own ObjectType, CONTENT_KAV, not KAV.
	 */
	@Override    
	public KavData getContentKav() throws ComoException { return (KavData) get(ObjectType.CONTENT_KAV); }

	@Override	
	public TsjData getTsj() throws ComoException { return (TsjData) get(ObjectType.TSJ); }
	
	@Override	
	public RfpData getRfp() throws ComoException { return (RfpData) get(ObjectType.RFP); }
	
	@Override	
	public RfaData getRfa() throws ComoException { return (RfaData) get(ObjectType.RFA); }

	/**
	 * Returns the page layout model rather than a dataset row.
	 */
	@Override	
	public MDocument getPageLayoutModel() throws ComoException { return (MDocument) get(ObjectType.PAGE_LAYOUT_MODEL); }

	@Override	
	public DvfData getDvf() throws ComoException { return (DvfData) get(ObjectType.DVF); }

	/**
	 * Not declared in IDataSetGetter, so callers reach it only through this class or a subclass
	 * such as Context.
	 */
	public RasData getRas() throws ComoException { return (RasData) get(ObjectType.RAS); }

	@Override	
	public PflData getPfl() throws ComoException { return (PflData) get(ObjectType.PFL); }

	@Override	
	public CatalogType getCatalogType() throws ComoException { return (CatalogType) get(ObjectType.CATALOG_TYPE); }

	@Override	
	public ElementType getElementType() throws ComoException { return (ElementType) get(ObjectType.ELEMENT_TYPE); }

	@Override	
	public ArticleType getArticleType() throws ComoException { return (ArticleType) get(ObjectType.ARTICLE_TYPE); }

	/**
	 * As with getPros, these list casts check only the List class, so wrongly typed elements
	 * surface only when read.
	 */
	@SuppressWarnings("unchecked")
	@Override	
	public List<GenericProperty> getPriceProperties() throws ComoException {  return (List<GenericProperty>) get(ObjectType.PRICE_PROPERTIES); }

	@SuppressWarnings("unchecked")
	@Override	
	public List<Price> getPriceList() throws ComoException { return (List<Price>) get(ObjectType.PRICE_LIST); }

	@SuppressWarnings("unchecked")
	@Override	
	public List<Article> getArticleList() throws ComoException { return (List<Article>) get(ObjectType.ARTICLE_LIST); }

	@SuppressWarnings("unchecked")
	@Override	
	public List<ArticleProperty> getArticleProperties() throws ComoException { return (List<ArticleProperty>) get(ObjectType.ARTICLE_PROPERTIES); }

	@SuppressWarnings("unchecked")
	@Override
	public List<GenericProperty> getElementProperties() throws ComoException { return (List<GenericProperty>) get(ObjectType.ELEMENT_PROPERTIES); }
	
	@SuppressWarnings("unchecked")
	@Override	
	public List<PezData> getPriceVisibilityList() throws ComoException { return (List<PezData>) get(ObjectType.PRICE_VISIBILITY_LIST); }
	
	@Override	
	public AezData getAez() throws ComoException { return (AezData) get(ObjectType.AEZ); }
	
	@Override	
	public KazData getKaz() throws ComoException { return (KazData) get(ObjectType.KAZ); }
	
	@Override	
	public DepData getDep() throws ComoException { return (DepData) get(ObjectType.DEP); }
}

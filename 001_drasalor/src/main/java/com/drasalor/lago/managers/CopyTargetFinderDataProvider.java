package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * <code>CopyTargetFinderDataProvider</code> maps between the model and the backend. Calls to methods of this class use the referenced managers which
 * call the correspondent database routines and bundle the result in <code>Data</code> classes. This classes
 * are used to handle the data on the business logic layer.
 */
public class CopyTargetFinderDataProvider implements ICopyTargetFinderDataProvider
{
	/**
	 * All managers are created once in the constructor and kept for the lifetime of this provider.
	 */
	private final CatalogVariantMgr catalogVariantMgr;
	private final DocumentMgr documentMgr;
	private final ElementMgr elementMgr;
	private final ComponentMgr componentMgr;
	private final ArticleMgr articleMgr;
	private final PriceMgr priceMgr;
	private final PropertyMgr propertyMgr;
	private final DAOMgr daoMgr;

	
	
	/**
	 * Constructor
	 * 
	 * @param sid
	 */
	public CopyTargetFinderDataProvider(final String sid)
	{
		// Every manager is bound to the same sid, so all lookups of one target search run against
		// one data source.
		this.catalogVariantMgr = new CatalogVariantMgr(sid);
		this.documentMgr = new DocumentMgr(sid);
		this.elementMgr = new ElementMgr(sid);
		this.componentMgr = new ComponentMgr(sid);
		this.articleMgr = new ArticleMgr(sid);
		this.priceMgr = new PriceMgr(sid);
		this.propertyMgr = new PropertyMgr(sid);
		this.daoMgr = new DAOMgr(sid);
	}

	/**
	 * Gets the variants which contains the passed article
	 * 
	 * @param articleKey
	 * @param catalogKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getArticleVariants(int, KatKeyObj)
	 */
	@Override
	public KavKeyObj[] getArticleVariants(int articleKey, KatKeyObj catalogKey) throws ComoException
	{
		return this.articleMgr.getArticleVariants(articleKey, catalogKey);
	}

	/**
	 * Gets the specified catalog
	 * 
	 * @param hskData
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getCatalog(KatKeyObj)
	 */
	@Override
	public KatData getCatalog(KatKeyObj hskData) throws ComoException
	{
		// Catalog, component and variant loads go through DAOMgr's caching loader. Repeated loads
		// of the same key may be served from the manager cache.
		return daoMgr.load(hskData);
	}

	/**
	 * Gets the variants of a catalog
	 * 
	 * @param hskData
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getCatalogVariants(KatKeyObj)
	 */
	@Override
	public KavData[] getCatalogVariants(KatKeyObj hskData) throws ComoException
	{
		// Returns full variant data sets, while the other variant lookups return only keys.
		return catalogVariantMgr.getCatalogVariants(hskData);
	}

	/**
	 * Gets the component
	 * 
	 * @param kmoKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getComponent(KomKeyObj)
	 */
	@Override
	public KomData getComponent(KomKeyObj kmoKey) throws ComoException
	{
		return this.daoMgr.load(kmoKey);
	}

	/**
	 * Gets the variants with the passed component
	 * 
	 * @param kmoKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getComponentVariants(int)
	 */
	@Override
	public KavKeyObj[] getComponentVariants(int kmoKey) throws ComoException
	{
		// Lookups by int key delegate directly to the manager for that object type, not through
		// DAOMgr.
		return this.componentMgr.getComponentVariants(kmoKey);
	}

	/**
	 * Gets the variants with the passed document
	 * 
	 * @param dokKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getDocumentVariants(int)
	 */
	@Override
	public KavKeyObj[] getDocumentVariants(int dokKey) throws ComoException
	{
		return this.documentMgr.getAllVariants(dokKey);
	}

	/**
	 * Gets the variants with the passed element
	 * 
	 * @param proKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getElementVariants(int)	
	 */
	@Override
	public KavKeyObj[] getElementVariants(int proKey) throws ComoException
	{
		return this.elementMgr.getElementVariants(proKey);
	}

	/**
	 * Gets the variants with the specific article and price.
	 * 
	 * @param artKey
	 * @param proLfdi
	 * @param hskData
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getPriceVariants(int, short, KatKeyObj)	
	 */
	@Override
	public KavKeyObj[] getPriceVariants(int artKey, short proLfdi, KatKeyObj hskData) throws ComoException
	{
		// A price is identified by article key plus proLfdi within catalog hskData. All three are
		// passed on unchanged.
		return this.priceMgr.getPriceVariants(artKey, proLfdi, hskData);
	}

	/**
	 * Gets the variants with the specified article and property.
	 * 
	 * @param artKey
	 * @param prpKey
	 * @param hskData
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getPropertyVariants(int, FtyKeyObj, KatKeyObj)	
	 */
	@Override
	public KavKeyObj[] getPropertyVariants(int artKey, FtyKeyObj prpKey, KatKeyObj hskData) throws ComoException
	{
		// Property variants are looked up by article key and property type key within the given
		// catalog.
		return this.propertyMgr.getPropertyVariants(artKey, prpKey, hskData);
	}

	/**
	 * Gets the specified variant
	 * 
	 * @param kavKey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.copy.targetfinder.ICopyTargetFinderDataProvider#getVariant(KavKeyObj)
	 */
	@Override
	public KavData getVariant(KavKeyObj kavKey) throws ComoException
	{
		// Same caching path as getCatalog and getComponent.
		return this.daoMgr.load(kavKey);
	}
}

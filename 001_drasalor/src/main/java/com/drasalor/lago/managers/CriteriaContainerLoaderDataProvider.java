package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * <code>CriteriaContainerLoaderDataProvider</code> is used for loading configurable search containers (
 * {@link com.drasalor.lago.lfc.search.CriteriaContainer}). Therefore, it is the
 * single point of interface to the database.
 * 
 */
public class CriteriaContainerLoaderDataProvider implements ISearchConfigDataProvider
{
	/**
	 * Besides loading data sets, dao supplies the session id for objects created per call: the
	 * central config manager and both accessors.
	 */
	private final DAOMgr dao;

	private final CatalogTypeMgr catalogTypeMgr;

	private final ArticleTypeMgr articleTypeMgr;

	private final ElementTypeMgr eleTypeMgr;

	private final PropertyTypeMgr propertyTypeMgr;
	
	private final HirMgr hirMgr;

	/**
	 * Constructor. Initialises and keeps all managers needed to do the work in
	 * methods of this data provider.
	 * 
	 * @param sid
	 */
	public CriteriaContainerLoaderDataProvider(final String sid)
	{
		// All managers share one session id, and dao.sid() returns it later.
		this.dao = new DAOMgr(sid);

		this.catalogTypeMgr = new CatalogTypeMgr(sid);

		this.articleTypeMgr = new ArticleTypeMgr(sid);

		this.eleTypeMgr = new ElementTypeMgr(sid);

		this.propertyTypeMgr = new PropertyTypeMgr(sid);
		
		this.hirMgr = new HirMgr(sid);
	}


	/**
	 * @param cluster
	 * @param configuration
	 * @param section
	 * @param tag
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.search.ISearchConfigDataProvider#getCentralCfgValue(CltKeyObj, String, String, String)
	 */
	@Override
	public String getCentralCfgValue(final CltKeyObj cluster, final String configuration, final String section, final String tag) throws ComoException
	{
		// CentralConfigMgr depends on the cluster, so it is created for each call rather than kept
		// as a field.
		final CentralConfigMgr configMgr = new CentralConfigMgr(this.dao.sid(), cluster);
		return configMgr.getValue(configuration, section, tag);
	}

	
	
	/**
	 * @param hirkey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.search.ISearchConfigDataProvider#getHirAndAncestorDatas(com.drasalor.lago.model.datasets.HirKeyObj)
	 */
	@Override
	public HirData[] getHirAndAncestorDatas(final HirKeyObj hirkey) throws ComoException
	{
		return this.hirMgr.getHirAndAncestorDatas(hirkey);
	}


	/**
	 * @param hirkey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.search.ISearchConfigDataProvider#getChildrenKeys(com.drasalor.lago.model.datasets.HirKeyObj)
	 */
	@Override
	public HirKeyObj[] getChildrenKeys(HirKeyObj hirkey) throws ComoException
	{
		// The second argument of getChildrenKeys is always null here. Callers of this method
		// cannot supply it.
		return this.hirMgr.getChildrenKeys(hirkey, null);
	}


	/**
	 * @param katkey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.search.ISearchConfigDataProvider#getCatalog(com.drasalor.lago.model.datasets.KatKeyObj)
	 */
	@Override
	public KatData getCatalog(final KatKeyObj katkey) throws ComoException
	{
		// Loaded through the caching DAO. The cast throws ClassCastException if the key yields a
		// data set of another type.
		KatData katdata = (KatData) this.dao.load(katkey);

		return katdata;
	}

	/**
	 * @param clukey
	 * @return
	 * @throws ComoException
	 * @see com.drasalor.lago.lfc.search.ISearchConfigDataProvider#getCluster(com.drasalor.lago.model.datasets.CltKeyObj)
	 */
	@Override
	public CltData getCluster(final CltKeyObj clukey) throws ComoException
	{
		// Same as getCatalog: cached load, and a ClassCastException if the result is not a
		// CltData.
		CltData cludata = (CltData) this.dao.load(clukey);

		return cludata;
	}

	/**
	 * Get the catalog type from the database. The catalog type contains all
	 * information about the catalog type and the corresponding configurations for
	 * this catalog type.
	 * <p>
	 * Calls: <code>CatalogTypeMgr.getCatalogType()</code>
	 * 
	 * @param ktygk
	 * 
	 * @return
	 * @throws ComoException
	 * 
	 * @see CatalogType
	 * @see KtyKeyObj
	 */
	public CatalogType getCatalogType(final KtyKeyObj ktygk) throws ComoException
	{
		return this.catalogTypeMgr.getCatalogType(ktygk);
	}

	/**
	 * Get the article type from the database according to the given article type key. The article type contains all information about
	 * article and the corresponding configurations for this article type.
	 * <p>
	 * Calls: <code>ArticleTypeMgr.getArticleType()</code>.
	 * 
	 * @param aygk
	 * @return the the article type with corresponding configurations and the catalog type.
	 * @throws ComoException
	 * @see ArticleType
	 * @see AtyKeyObj
	 */
	public ArticleType getArticleType(final AtyKeyObj aygk) throws ComoException
	{
		return this.articleTypeMgr.getArticleType(aygk);
	}

	/**
	 * Gets the document fields according to the given catalog type key. The related fields contains all information about the document
	 * itself and
	 * its used in the application.
	 * 
	 * @param ktygk
	 * @return
	 * @throws ComoException
	 * @see IFields
	 * @see KtyKeyObj
	 */
	public IFields getDocumentFields(final KtyKeyObj ktygk) throws ComoException
	{
		// Document fields come from the catalog type, so they follow whatever configuration
		// getCatalogType loads for ktygk.
		final CatalogType catalogType = this.getCatalogType(ktygk);
		return catalogType.getDocumentFields();
	}

	/**
	 * Get the element type from the database according to the given element type key. The element type contains all information about
	 * element and the corresponding configurations for this element type.
	 * <p>
	 * Calls: <code>ElementTypeMgr.getElementType()</code>.
	 * 
	 * @param egk
	 * @return the the element type with corresponding configurations and the catalog type
	 *         and all ancestor element types
	 * 
	 * @throws ComoException
	 * 
	 * @see ElementType
	 * @see EtyKeyObj
	 */
	public ElementType getElementType(final EtyKeyObj egk) throws ComoException
	{
		return this.eleTypeMgr.getElementType(egk);
	}

	/**
	 * Get the property type from the database according to the given property type key. The property type contains all information about
	 * property and the corresponding configurations for the used property type.
	 * <p>
	 * Calls: <code>PropertyTypeMgr.getPropertyType()</code>.
	 * 
	 * @param rtykey
	 * @return the the property type with corresponding configurations and translations.
	 * 
	 * @throws ComoException
	 * 
	 * @see PropertyType
	 * @see FtyKeyObj
	 */
	@Override
	public PropertyType getPropertyType(final FtyKeyObj rtykey) throws ComoException
	{
		return this.propertyTypeMgr.getPropertyType(rtykey);
	}

	@Override
	public IAccessor getCentralConfigAccessor()
	{
		// A new accessor is created on each call, bound to the same session id as the managers.
		return new CentralConfigAccessor(this.dao.sid());
	}

	@Override
	public IMasterDataAccessor getMasterDataAccessor() throws ComoException
	{
		// The factory builds a new accessor on each call, for the same session id.
		return MgrMasterDataAccessorFactory.newAccessor(this.dao.sid());
	}



}

package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.filter.PropertyFilter;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.property.PropertyArranger;
import com.drasalor.lago.lfc.property.PropertyArrayUpdater;
import com.drasalor.lago.lfc.property.PropertyCreator;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.property.PropertyFieldCleaner;
import com.drasalor.lago.lfc.property.PropertyMatcher;
import com.drasalor.lago.lfc.property.copy.PropertyChangeLog;
import com.drasalor.lago.lfc.property.copy.PropertyCopier;
import com.drasalor.lago.lfc.property.copy.PropertyCopySettings;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.managers.util.MgrUpdate;
import com.drasalor.lago.messages.PropertyCreatedMsg;
import com.drasalor.lago.messages.PropertyUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One listener serves all instances and all sids. Only PropertyUpdatedMsg payloads wrapped in a
 * SidMsg lead to cache eviction.
 */
public class PropertyMgr implements IMgr
{
	private static class Listener implements IMsgListener
	{
		public Listener()
		{
		}

		@Override
		public void receive( IMsg message )
		{
			PropertyMgr.receive( message );
		}
	}

	/**
	 * Decides which cache entries are evicted after a property update. An entry goes when its
	 * article and property type match an updated key, whatever its variant.
	 */
	private static class CacheCleaner implements Cache.IEvict
	{
		Set<AflKeyObj> propertyKeys = new HashSet<AflKeyObj>();
		AflKeyObj curPropertyKey = new AflKeyObj();

		CacheCleaner()
		{
		}

		private void addPropertyKey( AflKeyObj propertyKey )
		{
			// The variant is stored as 0, so every key in the set stands for an article and
			// property type pair. Duplicate pairs from different variants collapse into one entry.
			propertyKeys.add( new AflKeyObj( propertyKey.getAflartkeyi(), 0, propertyKey.getAflftykeyi() ) );
		}

		@Override
		public boolean mayEvict( ICacheable item )
		{
			// Only cache items whose id is an AflKeyObj are candidates. Any other cached item is
			// always kept.
			Object key = item.getId();
			if ( key instanceof AflKeyObj )
			{
				// A single probe key is overwritten on every call, so one cleaner must not be used
				// by parallel evict calls. Only the article and property type are copied, so the
				// probe's variant never changes after construction.
				AflKeyObj aflKey = (AflKeyObj)key;
				curPropertyKey.setAflartkeyi( aflKey.getAflartkeyi() );
				curPropertyKey.setAflftykeyi( aflKey.getAflftykeyi() );
				if ( propertyKeys.contains( curPropertyKey ) )
				{
					return true;
				}
			}
			return false;
		}
	}

	private static class PropertyUpdate extends MgrUpdate<AflData, AflKeyObj>
	{
		private final String sid;

		/**
		 * The argument order here is (original, updated), which is the reverse of
		 * updateProperties. PropertyArrayUpdater.setProperties takes (updated, original) again.
		 */
		public PropertyUpdate( String sid, AflData[] originalData, AflData[] updatedData )
		{
			super( sid, originalData, updatedData );
			this.sid = sid;
		}

		@Override
		protected DataSetMsg<AflKeyObj> getMessage( AflData[] data )
		{
			return new PropertyUpdatedMsg( DataSetHelper.getPrimaryKeyArr( data, AflKeyObj.class ) );
		}

		@Override
		protected AflData[] update( AflData[] original, AflData[] updated ) throws ComoException
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
				PropertyArrayUpdater propertyArrayUpdater = new PropertyArrayUpdater(sqlAcc, false);
				propertyArrayUpdater.setProperties(updated, original);
				propertyArrayUpdater.update();
				return propertyArrayUpdater.getUpdatedProperties();
			}

		}
	}

	/**
	 * This flag is static, so the first PropertyMgr created registers the listener and later
	 * instances skip it, whatever their sid.
	 */
	private static boolean registeredListener = false;

	private final String sid;
	private DAOMgr daoMgr = null;

	public PropertyMgr( String sid )
	{
		this.sid = sid;
		init();
	}

	private void init()
	{
		daoMgr = new DAOMgr( sid );

		if ( !registeredListener )
		{
			registeredListener = true;
			ManagerCache.getInstance().addListener( new Listener() );
		}
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * Messages that are not SidMsg are ignored. Only PropertyUpdatedMsg causes eviction, so
	 * PropertyCreatedMsg passes through without any cache effect.
	 */
	static void receive( IMsg sidMessage )
	{
		if ( !( sidMessage instanceof SidMsg ) )
		{
			return;
		}

		IMsg message = ( (SidMsg)sidMessage ).getMessage();
		if ( message instanceof PropertyUpdatedMsg )
		{
			CacheCleaner cleaner = new CacheCleaner();
			PropertyUpdatedMsg dataSetMsg = (PropertyUpdatedMsg)message;
			for ( int i = 0; i < dataSetMsg.size(); i++ )
			{
				cleaner.addPropertyKey( dataSetMsg.get( i ) );
			}
			ManagerCache.getInstance().evict( cleaner );
		}
	}

	/**
	 * Loads properties of catalog article with specified DataSetKey.
	 * 
	 * @param aflKeyObjs
	 * @param loadDeep
	 * @return
	 * @throws ComoException
	 */
	public AflData[] loadProperties( AflKeyObj[] aflKeyObjs, boolean loadDeep ) throws ComoException
	{
		AflData[] result = null;
		DataSet[] properties = daoMgr.loadAll( aflKeyObjs );

		// A null load yields an empty array, but an empty load yields an empty array too, so
		// callers never get null.
		if ( properties == null )
		{
			result = new AflData[0];
		}
		else
		{
			result = new AflData[properties.length];
			// The copy from DataSet[] into AflData[] throws ArrayStoreException if loadAll returns
			// any element that is not an AflData.
			System.arraycopy( properties, 0, result, 0, properties.length );

			if ( loadDeep )
			{
				// The deep load collects distinct keys, one ArtKeyObj per article variant and one
				// FtyKeyObj per property type. For example, three properties of one variant spread
				// over two types give 1 article key and 2 type keys. List.contains keeps this
				// quadratic in the number of properties.
				List<DataSetKey> shoppingBag = new ArrayList<DataSetKey>();

				DataSetKey key = null;

				for ( int i = 0; i < result.length; i++ )
				{
					AflData property = result[i];

					key = new ArtKeyObj( property.getAflartkeyi(), property.getAflkavkeyi() );
					if ( !shoppingBag.contains( key ) )
					{
						shoppingBag.add( key );
					}

					key = new FtyKeyObj( property.getAflftykeyi() );
					if ( !shoppingBag.contains( key ) )
					{
						shoppingBag.add( key );
					}
				}

				DataSetKey[] keyArray = new DataSetKey[shoppingBag.size()];
				shoppingBag.toArray( keyArray );

				// The return value is discarded. The call is made only to load these datasets
				// through the DAO manager.
				daoMgr.loadAll( keyArray );
			}
		}

		return result;
	}

	/**
	 * get property for specified key
	 * 
	 * @param aflKeyObj
	 * @return
	 * @throws ComoException
	 */
	public AflData getProperty( AflKeyObj aflKeyObj ) throws ComoException
	{
		Cache cache = ManagerCache.getInstance();
		// The cache is consulted first when present. On a miss the key goes through getProperties,
		// and null is returned if nothing was loaded.
		if ( cache != null )
		{
			AflData property = (AflData)cache.get( aflKeyObj );
			if ( property != null )
			{
				return property;
			}
		}

		AflKeyObj[] propKeys = new AflKeyObj[] { aflKeyObj };
		AflData[] properties = getProperties( propKeys );

		if ( properties != null && properties.length > 0 )
		{
			return properties[0];
		}

		return null;
	}

	/**
	 * Load properties for specified keys into register.
	 * 
	 * @param aflKeyObjs
	 * @return
	 * @throws ComoException
	 */
	public AflData[] getProperties( AflKeyObj[] aflKeyObjs ) throws ComoException
	{
		AflData[] result = null;

		DataSet[] properties = daoMgr.loadAll( aflKeyObjs );

		// Null and empty loads both map to an empty array, never null.
		if ( properties == null || properties.length == 0 )
		{
			result = new AflData[0];
		}
		else
		{
			result = new AflData[properties.length];
			System.arraycopy( properties, 0, result, 0, properties.length );
		}

		return result;
	}

	/**
	 * Gets properties for given article keys, sorted by the given sort field.
	 * 
	 * @param artKeyObjs
	 * @param sortKey
	 * @return
	 * @throws ComoException
	 */
	public AflKeyObj[] getProperties( ArtKeyObj[] artKeyObjs, short sortKey ) throws ComoException
	{
		return getProperties( artKeyObjs, null, sortKey );
	}

	/**
	 * Gets properties for given article keys. Optionally you can sort properties by HirKeyObj and sorting order.
	 * 
	 * @param artKeyObjs
	 * @param hirKeyObj
	 * @param sortKey
	 * @return
	 * @throws ComoException
	 */
	public AflKeyObj[] getProperties( ArtKeyObj[] artKeyObjs, HirKeyObj hirKeyObj, short sortKey ) throws ComoException
	{
		// Null or empty key arrays are rejected before any database access.
		if ( artKeyObjs == null || artKeyObjs.length == 0 )
		{
			throw new IllegalArgumentException( "article keys must not be empty" );
		}

		SortItemData[] sortItems = new SortItemData[1];
		sortItems[0] = new SortItemData();
		sortItems[0].setField( sortKey );

		ArtData[] artdatas = daoMgr.loadAll(artKeyObjs, ArtData.class );
		// An empty array is returned when none of the articles exists.
		if(null == artdatas || 0 == artdatas.length) return new AflKeyObj[0];

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyFilter filter = new PropertyFilter(sqlAcc,
					LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
			// The article type used for filtering comes from the first loaded article only. All
			// given articles are assumed to share it.
			return filter.getPropertyKeys(new AtyKeyObj(artdatas[0].getArtatykeyi()), artKeyObjs, hirKeyObj, null, sortItems);
		}
	}

	/**
	 * Determination of the variants, the existence of which is affected with the change of the property value.
	 * 
	 * @param aflKeyObj
	 * @param scope
	 * @return
	 * @throws ComoException
	 */
	public KavKeyObj[] getScopeVariants( AflKeyObj aflKeyObj, FieldScopeEnum scope ) throws ComoException
	{
		// For variant scope the answer is the property's own variant, returned without any
		// database access.
		if ( scope == FieldScopeEnum.SCOPE_VARIANT )
		{
			return new KavKeyObj[] { new KavKeyObj( aflKeyObj.getAflkavkeyi() ) };
		}

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid()))
		{
			ScopeSettings settings = new ScopeSettings();
			settings.setUpdateDoneCatalogs( false );
			PropertyExistenceScope aflScope = new PropertyExistenceScope( settings,
					LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));
			// Each returned int becomes one KavKeyObj in the same order.
			int[] keys = aflScope.getUpdateKavs( aflKeyObj, sqlAcc, scope );

			KavKeyObj[] kavKeys = new KavKeyObj[keys.length];
			for ( int i = 0; i < keys.length; i++ )
			{
				kavKeys[i] = new KavKeyObj( keys[i] );
			}

			return kavKeys;
		}
	}

	/**
	 * Expands the article into its variants for the given catalog, one ArtKeyObj per variant, then
	 * delegates to the array overload.
	 */
	public KavKeyObj[] getPropertyVariants( int artKey, FtyKeyObj ftyKeyObj, KatKeyObj katKeyObj )
			throws ComoException
	{
		ArticleMgr artMgr = new ArticleMgr( sid );
		KavKeyObj[] artVariants = artMgr.getArticleVariants( artKey, katKeyObj );
		ArtKeyObj[] artKeys = new ArtKeyObj[artVariants.length];
		for ( int i = 0; i < artVariants.length; i++ )
			artKeys[i] = new ArtKeyObj( artKey, artVariants[i].getKavkeyi() );

		return getPropertyVariants( artKeys, ftyKeyObj, katKeyObj );
	}

	/**
	 * Searching properties variants which affect the specified property.
	 * 
	 * @param artKeyObjs
	 * @param ftyKeyObj
	 * @param katKeyObj
	 * @return
	 * @throws ComoException
	 */
	public KavKeyObj[] getPropertyVariants( ArtKeyObj[] artKeyObjs, FtyKeyObj ftyKeyObj, KatKeyObj katKeyObj )
			throws ComoException
	{
		AflKeyObj[] srcData = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyFilter filter = new PropertyFilter(sqlAcc,
					LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc));

			// Properties are matched by property type key across all given articles. One variant
			// key is produced per matched property, so a variant can appear more than once.
			srcData = filter.getPropertyKeys( null, artKeyObjs, null, new SearchItemData[] {
					SearchItemDataExt.create( "", "aflftykeyi", (short)1, ftyKeyObj.getFtykeyi(), 0 ) }, null );
		}

		if ( srcData != null )
		{
			KavKeyObj[] propertyVariantKeys = new KavKeyObj[srcData.length];
			for ( int i = 0; i < srcData.length; i++ )
			{
				KavKeyObj variantKey = new KavKeyObj( srcData[i].getAflkavkeyi() );
				propertyVariantKeys[i] = variantKey;
			}
			return propertyVariantKeys;
		}
		else
			return new KavKeyObj[0];
	}

	/**
	 * Sets new PropertySort in database.
	 * 
	 * @param aflKeyObjs
	 *            The keys of properties for renumbering.
	 * @throws ComoException
	 */
	public AflData[] renumber( AflKeyObj[] aflKeyObjs ) throws ComoException
	{
		AflData[] result = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyArranger arranger = new PropertyArranger( sqlAcc );
			result = arranger.renumber( aflKeyObjs );
		}

		// Sending information about changes to all clients
		SidMsg message = new SidMsg( sid, new PropertyUpdatedMsg( aflKeyObjs ) );
		ManagerCache.getInstance().send( message );

		// Writing information to register
		if ( result != null )
		{
			Cache cache = ManagerCache.getInstance();
			for ( int i = 0; i < result.length; i++ )
			{
				cache.put( result[i] );
			}
		}

		return result;
	}

	/**
	 * updates properties with specified original and edited property datas.
	 * 
	 * @param editedProperties
	 * @param originalProperties
	 * @return
	 * @throws ComoException
	 */
	public AflData[] updateProperties( AflData[] editedProperties, AflData[] originalProperties ) throws ComoException
	{
		// Note the swap: the public signature is (edited, original), but PropertyUpdate expects
		// (original, edited).
		PropertyUpdate update = new PropertyUpdate( sid, originalProperties, editedProperties );
		AflData[] updatedAfls = update.call();
		// When the update yields null, nothing is written to the cache and null is returned.
		if ( updatedAfls != null )
		{
			ManagerCache.getInstance().put( updatedAfls );
		}

		return updatedAfls;
	}

	/**
	 * Creates a property for an article catalog.
	 * 
	 * @param aflData
	 * @param forRepair
	 *            If set to "true" the content is inserted by the repair variant of the creator.
	 * @return The keys of the added properties or null if none were created.
	 * @throws ComoException
	 */
	public AflKeyObj[] addProperty( AflData aflData, boolean forRepair ) throws ComoException
	{
		List<AflData> newAfls = null;
		AflKeyObj[] newKeys = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyCreator propertyCreator = new PropertyCreator( sqlAcc,
					LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc), false );
			if ( forRepair )
				newAfls = propertyCreator.insertForRepair( aflData );
			else
				newAfls = propertyCreator.insert( aflData );
		}

		// The method returns null, not an empty array, when the creator inserts nothing. No
		// message is sent in that case.
		if ( newAfls != null && newAfls.size() > 0 )
		{
			// convert property datas to property keys
			newKeys = new AflKeyObj[newAfls.size()];
			for ( int i = 0; i < newAfls.size(); i++ )
				newKeys[i] = newAfls.get( i ).createKeyObj();

			// send changed properties to all clients
			SidMsg message = new SidMsg( sid, new PropertyCreatedMsg( newKeys ) );
			ManagerCache.getInstance().send( message );

			// put changed properties to the manager cache
			for ( int i = 0; i < newAfls.size(); i++ )
				ManagerCache.getInstance().put( newAfls.get( i ) );
		}

		return newKeys;
	}

	/**
	 * Delete a property of an article catalog. If property matching is configured, the relations of the affected
	 * properties are deleted first.
	 * 
	 * @param aflKeyObj
	 * @param allVariants
	 *            If this is set, all other scope variants will also be deleted.
	 * @return The successfully deleted keys.
	 * @throws ComoException
	 */
	public AflKeyObj[] delete( AflKeyObj aflKeyObj, boolean allVariants ) throws ComoException
	{
		AflKeyObj[] deletedKeys = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			// If property matching is active, the corresponding relations are deleted.
			IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)
					.getGlobalCentralConfigAccessor();
			// Matching relations are removed through the same SQLAccess before the rows are
			// erased, so the rows are still there to be looked up.
			if ( PropertyMatcher.isConfigured( accessor ) )
			{
				AflData conditionalAflData = new AflData();
				conditionalAflData.setAflartkeyi( aflKeyObj.getAflartkeyi() );
				conditionalAflData.setAflftykeyi( aflKeyObj.getAflftykeyi() );
				// Without the variant the template covers every variant of the article and
				// property type. This mirrors the allVariants flag passed to erase.
				if ( !allVariants )
				{
					conditionalAflData.setAflkavkeyi( aflKeyObj.getAflkavkeyi() );
				}
				List<AflData> deletedAflDatas = DataSetTools.getRows( sqlAcc, AflData.class,
						new AbstractDataSet[] { conditionalAflData } );
				for ( AflData deletedAflData : deletedAflDatas )
				{
					PropertyMatcher.deletePropertyRelation( sqlAcc, deletedAflData );
				}
			}

			PropertyEraser eraser = new PropertyEraser( sqlAcc );
			deletedKeys = eraser.erase( aflKeyObj, allVariants );
		}

		// Sending information about deleted properties to all clients
		if ( deletedKeys != null && deletedKeys.length > 0 )
		{
			SidMsg message = new SidMsg( sid, new PropertyUpdatedMsg( deletedKeys ) );
			ManagerCache.getInstance().send( message );
		}

		return deletedKeys;
	}

	/**
	 * Only updated keys are broadcast. New keys are only reloaded when requested. A null change
	 * log does nothing.
	 */
	private void processChangeLog( PropertyChangeLog changeLog, boolean loadNewProperties, boolean loadUpdatedProperties ) throws ComoException
	{
		if ( changeLog != null )
		{
			// send changed properties to all clients
			if ( changeLog.getUpdatedAflKeys().size() > 0 )
			{
				SidMsg message = new SidMsg( sid, new PropertyUpdatedMsg( changeLog.getUpdatedAflKeys() ) );
				ManagerCache.getInstance().send( message );
			}
			// Reload the requested new and changed properties.
			List<AflKeyObj> propertiesToLoad = new ArrayList<AflKeyObj>();
			if ( loadNewProperties )
				propertiesToLoad.addAll( changeLog.getNewAflKeys().keyList() );
			if ( loadUpdatedProperties )
				propertiesToLoad.addAll( changeLog.getUpdatedAflKeys() );
			if ( propertiesToLoad.size() > 0 )
			{
				AflKeyObj[] arr = propertiesToLoad.toArray( new AflKeyObj[propertiesToLoad.size()] );
				daoMgr.loadAll( arr );
			}
		}
	}

	/**
	 * This function writes the data for the selected property from the sources in the target games and thus replaces the
	 * originally existing, edited and scored values.
	 * 
	 * @param aflKeyObjs
	 * @param targetArtKeyObjs
	 * @param updateTargetKavKeyObjs
	 * @param copyMode
	 * @return
	 * @throws ComoException
	 */
	public PropertyChangeLog copyProperties( AflKeyObj[] aflKeyObjs, ArtKeyObj[] targetArtKeyObjs, KavKeyObj[] updateTargetKavKeyObjs, CopyMode copyMode ) throws ComoException
	{
		PropertyChangeLog changeLog = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyCopySettings settings = new PropertyCopySettings( copyMode );
			PropertyCopier copier = new PropertyCopier( sqlAcc );
			changeLog = copier.copy( settings, aflKeyObjs, new ArticleList( targetArtKeyObjs ), updateTargetKavKeyObjs );
		}

		// Runs after the cursor is closed. A null change log from the copier is returned as is.
		processChangeLog( changeLog, true, true );

		return changeLog;
	}

	/**
	 * Deletes non-general properties specification, fields in gamespecific propval and the existence of non-assigned
	 * variants.
	 * 
	 * @param sourceArticleKeys
	 * @param newArticleKeys
	 * @param noScopingCheck
	 *            true, if the fields are deleted even without input before.
	 * @return the change log with the keys of all cleaned properties
	 * @throws ComoException
	 */
	public PropertyChangeLog cleanPropertyFields( ArtKeyObj[] sourceArticleKeys, ArtKeyObj[] newArticleKeys, boolean noScopingCheck ) throws ComoException
	{
		PropertyChangeLog changeLog = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
		{
			PropertyFieldCleaner cleaner = new PropertyFieldCleaner( sqlAcc );
			AflData [] data = cleaner.clean( sourceArticleKeys, newArticleKeys, noScopingCheck );
			if ( data != null )
			{
				AflKeyObj [] keys = new AflKeyObj [data.length];
				for ( int i = 0; i < data.length; i++ )
					keys[i] = data[i].createKeyObj();
				changeLog = new PropertyChangeLog( keys );
			}
		}

		// The cleaner path only broadcasts and reloads nothing. A null result from the cleaner
		// becomes an empty change log, so this method never returns null.
		if ( changeLog != null )
		{
			// notify clients about the cleaned properties
			processChangeLog( changeLog, false, false );
		}
		else
			changeLog = new PropertyChangeLog();

		return changeLog;
	}
}

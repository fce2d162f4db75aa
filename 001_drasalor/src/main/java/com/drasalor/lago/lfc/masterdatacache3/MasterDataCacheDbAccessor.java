/*
 * Loads and reloads parts of the cached master data from the database, and writes central
 * configuration and stamps back to it. The only state is the injected cursor factory. Most methods
 * open their own cursor in try-with-resources, so the cursor is closed on return or on exception.
 * They either run a query themselves or hand the cursor to a loader, DAO or builder and return its
 * result. The central-config write methods refresh STAMP_CENTRAL_CONFIG after a successful update,
 * and loadMediaTypes and getChannelAssignments need a MasterDataLookUp, such as the one
 * loadMasterDataLookUp returns.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleUniqueness;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyTypesLoader;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.centralconfig.CentralConfigUpdater;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.cluster.ClusterDAO;
import com.drasalor.lago.lfc.commontexts.CommonText;
import com.drasalor.lago.lfc.commontexts.CommonTextsDataProvider;
import com.drasalor.lago.lfc.commontexts.CommonTextsHierarchyBuilder;
import com.drasalor.lago.lfc.element.ElementUniqueness;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.DataSetFields;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.generictag.GenericTagArticleSettings;
import com.drasalor.lago.lfc.generictag.GtaArtSettingsLoader;
import com.drasalor.lago.lfc.language.LanguageFilter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.hierarchy.MediaTypeBuilder;
import com.drasalor.lago.lfc.menu.MenuAccessor;
import com.drasalor.lago.lfc.price.PriceUniqueness;
import com.drasalor.lago.lfc.print.printingplant.definitions.PrintingPlantDefinitionsBuilder;
import com.drasalor.lago.lfc.print.printingplant.definitions.PrintingPlantDefinitionsDataProvider;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.propertycategory.ArticleTypePropertyCategoriesHierarchyBuilder;
import com.drasalor.lago.lfc.propertycategory.ElementTypePropertyCategoriesHierarchyBuilder;
import com.drasalor.lago.lfc.propertycategory.PropertyCategory;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryDataProvider;
import com.drasalor.lago.lfc.rights.internal.UserDataLoader;
import com.drasalor.lago.lfc.rights.internal.UserInfo;
import com.drasalor.lago.lfc.rights.internal.WorkplanInfo;
import com.drasalor.lago.lfc.rights.internal.WorkplanInfoLoader;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.scripting2.dao.ScriptDAO;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.types.FieldDefinitionLoader;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanLoader;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.CcnData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database access routines used to load and reload individual parts of the cached master data.
 */
public final class MasterDataCacheDbAccessor
{
	//--------------------------------------------------------------------------
	// nested type(s)
	//--------------------------------------------------------------------------
	
	public static final class CentralConfigEntry
	{
		/**
		 * Flattened form of one central configuration row, so callers of loadCentralConfig get the
		 * same shape whether the row came from CnfData (global) or CcnData (cluster-specific).
		 */
		public final String config;
		public final String section;
		public final String tag;
		public final String value;
		
		/**
		 * Package-private, so entries are created only inside this package; loadCentralConfig
		 * fills them field by field.
		 */
		CentralConfigEntry( String config, String section, String tag, String value ) {
			this.config = config;
			this.section = section;
			this.tag = tag;
			this.value = value;
		}
	}
	
	//--------------------------------------------------------------------------
	// constant(s)
	//--------------------------------------------------------------------------

	private static final String RELOADATYLINKSSQLCMD = "SELECT atykeyi, atyktykeyi FROM aty ORDER by atykeyi";
	/**
	 * Each link query returns a key column and its kty key column (ktykeyi) as columns 0 and 1.
	 * The ORDER BY does not survive, because the rows go into a HashMap.
	 */
	private static final String RELOADETYLINKSSQLCMD = "SELECT etykeyi, etyktykeyi FROM ety ORDER by etykeyi";
	private static final String RELOADFTYLINKSSQLCMD = "SELECT ftykeyi, ftyktykeyi FROM fty ORDER by ftykeyi";
	private static final String RELOADPTYLINKSSQLCMD = "SELECT ptykeyi, ptyktykeyi FROM pty ORDER by ptykeyi";
	/**
	 * The property-category and common-text queries have identical text. The callers tell them
	 * apart only by the destination type bound to :2. Only rows with hirvarkeyi 0 are read.
	 */
	private static final String RELOADPROPCATEGORIESLINKSSQLCMD = "SELECT hirkeyi, hirmaskeyi FROM hir WHERE hirmtys = :1 AND hirdtys = :2 AND hirvarkeyi = 0 ORDER by hirnumi";
	private static final String RELOADCOMMONTEXTLINKSSQLCMD = "SELECT hirkeyi, hirmaskeyi FROM hir WHERE hirmtys = :1 AND hirdtys = :2 AND hirvarkeyi = 0 ORDER by hirnumi";	
	/**
	 * %TYPES% is replaced with an IN clause built in loadFieldsResources, and %A is left for Query
	 * to expand.
	 */
	private static final String GETFIELDSRESOURCESSQLCMD = "SELECT %A FROM lso WHERE %TYPES%";

	/**
	 * Bound with one kty key in loadDepartments, where the result is re-sorted in Java after
	 * loading.
	 */
	private static final String SQL_GET_DEP4KTY = "SELECT %A FROM %T WHERE depktykeyi = :1 ORDER BY depbezc";
	
	// name prefix of the user defined image order fields
	private static final String IMG_ORDER_USER_FIELD_PREFIX = "iorvf";

	
	//--------------------------------------------------------------------------
	// member(s)
	//--------------------------------------------------------------------------
	
	private final CMCursorFactory cursorFactory;
	
	
	//--------------------------------------------------------------------------
	// construction
	//--------------------------------------------------------------------------
	public MasterDataCacheDbAccessor( CMCursorFactory sqlAccessFactory )
	{
		// The only field; every method that opens its own cursor draws it from this factory.
		this.cursorFactory = sqlAccessFactory;
	}
	
	
	//--------------------------------------------------------------------------
	// routine(s)
	//--------------------------------------------------------------------------
	
	public Date getStamp( SQLAccess sqlAccess, StampId stampId )
				throws ComoException
	{
		// Uses the caller's cursor and does not close it, so the read runs in whatever context the
		// caller holds.
		StampTools stampLoader = new StampTools( sqlAccess );
		return stampLoader.getStamp( stampId );
	}
	
	public Date setStamp( StampId stampId ) throws ComoException {
		// Opens and closes its own cursor around the write; the central-config write methods call
		// this overload while their update cursor is still open.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			return setStamp( sqlAccess, stampId );
		}
	}
	
	public Date setStamp( SQLAccess sqlAccess, StampId stampId )
				throws ComoException
	{
		// Writes the stamp through the caller's cursor and returns the Date that
		// StampTools.setStamp gives back.
		StampTools stampLoader = new StampTools( sqlAccess );
		return stampLoader.setStamp( stampId );
	}
	
	/*
	 * return Map<AtyKeyObj,KtyKeyObj>
	 */
	public Map<AtyKeyObj, KtyKeyObj> reloadAtyLinks() throws ComoException
	{
		Map<AtyKeyObj, KtyKeyObj> atyToKty = null;
		atyToKty = new HashMap<AtyKeyObj, KtyKeyObj>();
		// Column 0 becomes the aty key and column 1 its kty key. A repeated atykeyi would
		// overwrite the earlier entry. With no rows the empty map is returned, never null.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADATYLINKSSQLCMD );
			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				atyToKty.put(
					new AtyKeyObj( sqlAccess.getLongValue(0) ), new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return atyToKty;
	}
	
	/*
	 * return Map<EtyKeyObj,KtyKeyObj>
	 */
	public Map<EtyKeyObj, KtyKeyObj> reloadEtyLinks() throws ComoException {
		Map<EtyKeyObj, KtyKeyObj> etyToKty = null;
		etyToKty = new HashMap<EtyKeyObj, KtyKeyObj>();
		// Same pattern for ety: column 0 is the ety key and column 1 the kty key; an empty result
		// yields an empty map.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADETYLINKSSQLCMD );
			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				etyToKty.put(
					new EtyKeyObj( sqlAccess.getLongValue(0) ), new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return etyToKty;
	}
	
	/*
	 * return Map<FtyKeyObj,KtyKeyObj>
	 */	
	public Map<FtyKeyObj, KtyKeyObj> reloadFtyLinks() throws ComoException {
		Map<FtyKeyObj, KtyKeyObj> ftyToKty = null;
		ftyToKty = new HashMap<FtyKeyObj, KtyKeyObj>();
		// Same pattern for fty rows mapped to their kty key.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADFTYLINKSSQLCMD );
			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				ftyToKty.put(
					new FtyKeyObj( sqlAccess.getLongValue(0) ), new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return ftyToKty;
	}
	
	/*
	 * return Map<PtyKeyObj,KtyKeyObj>
	 */	
	public Map<PtyKeyObj, KtyKeyObj> reloadPtyLinks() throws ComoException {
		Map<PtyKeyObj, KtyKeyObj> ptyToKty = null;
		ptyToKty = new HashMap<PtyKeyObj, KtyKeyObj>();
		// Same pattern for pty rows mapped to their kty key.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADPTYLINKSSQLCMD );
			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				ptyToKty.put(
					new PtyKeyObj( sqlAccess.getLongValue(0) ), new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return ptyToKty;
	}
	
	/*
	 * return Map<HirKeyObj,KtyKeyObj>
	 */	
	public Map<HirKeyObj, KtyKeyObj> reloadPropertyCategoryLinks() throws ComoException {
		Map<HirKeyObj, KtyKeyObj> hirToKty = null;
		hirToKty = new HashMap<HirKeyObj, KtyKeyObj>();
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADPROPCATEGORIESLINKSSQLCMD );
			// Bind indexes are zero-based while the placeholders are :1 and :2. Index 0 fills
			// hirmtys and index 1 fills hirdtys, here the property-type category folder
			// destination.
			sqlAccess.bind(0, HirMasterTypeEnum.MASTER_CATTYPE.value);
			sqlAccess.bind(1, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER.value);
			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				// Each HirKeyObj is built from hirkeyi with a constant 0 as its second argument.
				// Column 1 (hirmaskeyi) is read as the kty key.
				hirToKty.put(
					new HirKeyObj( sqlAccess.getLongValue(0), 0 ),
					new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return hirToKty;
	}
	
	/*
	 * return Map<HirKeyObj,KtyKeyObj>
	 */	
	public Map<HirKeyObj, KtyKeyObj> reloadCommonTextsLinks() throws ComoException {
		Map<HirKeyObj, KtyKeyObj> hirToKty = null;
		hirToKty = new HashMap<HirKeyObj, KtyKeyObj>();
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			sqlAccess.compile( RELOADCOMMONTEXTLINKSSQLCMD );
			sqlAccess.bind(0, HirMasterTypeEnum.MASTER_CATTYPE.value);
			// The only difference from reloadPropertyCategoryLinks is this destination value,
			// DEST_LEXICONTEXTFOLDER.
			sqlAccess.bind(1, HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER.value);

			sqlAccess.execute();
			while( sqlAccess.fetch() ) {
				hirToKty.put(
					new HirKeyObj( sqlAccess.getLongValue(0), 0 ),
					new KtyKeyObj( sqlAccess.getLongValue( 1 ) ) );
			}
		}
		return hirToKty;
	}
	
	/**
	 * Returns every cluster; the overload below restricts ClusterDAO to one kty key.
	 */
	public CltData[] loadAllCluster() throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			return ClusterDAO.getAllClusters( sqlAcc );
		 }
	}
	public CltData[] loadCluster( KtyKeyObj ktyKey ) throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			return ClusterDAO.getAllClusters( sqlAcc, ktyKey.getKtykeyi() );
		 }
	}
	
	public KatData[] loadAllCatalogs() throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			Query<KatData> query = new Query<KatData>(
					"SELECT %I FROM %T JOIN kty ON katktykeyi = ktykeyi ORDER BY katbezc",
					KatData.class, sqlAcc );
			List<KatData> list = query.list();
			// Copies the list into an array of exactly its size; no rows give an empty array.
			return list.toArray( new KatData[ list.size()] );
		}		
	}
	
	public List<AssetPropertyType> loadAssetPropertyTypes()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			AssetPropertyTypesLoader loader = new AssetPropertyTypesLoader( sqlAcc );
			return loader.getAssetPropertyTypes();
		}		
	}
	
	public SaiData[] loadAllCampaigns() throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// Same as loadAllCatalogs for SaiData: the join keeps only rows whose saiktykeyi has a
			// kty row, and rows are sorted by saibezc.
			Query<SaiData> query = new Query<SaiData>(
					"SELECT %I FROM %T JOIN kty ON saiktykeyi = ktykeyi ORDER BY saibezc",
					SaiData.class, sqlAcc );
			List<SaiData> list = query.list();
			return list.toArray( new SaiData[ list.size()] );
		}		
	}
	
	public KvtData[] loadAllKvts() throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// The EXISTS subquery keeps only kvt rows whose kvtktykeyi matches a kty row, without
			// adding kty columns to the result. Rows are ordered by kvtkeyi.
			Query<KvtData> query = new Query<KvtData>(
					"SELECT %A FROM %T WHERE EXISTS ( "
				+			" SELECT 1 FROM kty WHERE ktykeyi = kvtktykeyi ) ORDER BY kvtkeyi",
					KvtData.class, sqlAcc );
			List<KvtData> list = query.list();
			return list.toArray( new KvtData[ list.size() ] );
		}
	}
	
	/**
	 * Returns two arrays. Index 0 holds departments that have at least one obz assignment of type
	 * Department, and index 1 holds all others.
	 */
	DepData[][] getAllDepartments() throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// Collects the obz object keys of every Department-type assignment, so each department
			// can be classified below.
			IntArray assignedDeps = new IntArray();

			// The enum value is concatenated into the SQL text rather than bound. DISTINCT lists
			// each assigned key once.
			sqlAcc.compile( "SELECT DISTINCT obzobjkeyi FROM obz WHERE obztyps = " +
					ObjectUserAssignmentEnum.Department.value );
			sqlAcc.execute();
			while( sqlAcc.fetch() ) {
				int depKey = sqlAcc.getLongValue(0);
				assignedDeps.add( depKey );
			}
			// The sort flag is set once, after all keys are added and before any find call in the
			// loop below.
			assignedDeps.setSortFlag( true );		
			
			// DataHandler.parseSQL expands %A into DepData's column list; this query has no bind
			// parameters.
			sqlAcc.compile( DataHandler.parseSQL(  new DepData(), "SELECT %A FROM dep", null, null, false ) );
			List<DepData> list1 = new ArrayList<>();
			List<DepData> list2 = new ArrayList<>();
			sqlAcc.execute();
			while( sqlAcc.fetch() ) {
				DepData dep = new DepData();
				DataHandler.getRow( dep, sqlAcc, 0 );
				// find returns an index of 0 or more for a key that is present. For example, with
				// assigned keys {4, 9}, department 9 goes to list1 and department 5 goes to list2.
				boolean global = assignedDeps.find( dep.getDepkeyi() ) >= 0;
				if( global ) {
					list1.add( dep );
				}
				else {
					list2.add( dep );
				}
			}
			
			// Fixed order: [0] assigned, [1] unassigned. Either array may be empty but neither is
			// null.
			return new DepData[][] {
				list1.toArray( new DepData[ list1.size()] ),
				list2.toArray( new DepData[ list2.size()] )
			};
		}
	}
	
	public WorkplanInfo loadRightsCheckerMasterInfo()
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			// Loads the workplan data for rights checking through the loader on a fresh cursor.
			WorkplanInfoLoader workplanInfoLoader = new WorkplanInfoLoader( sqlAccess );
			return workplanInfoLoader.load();
		}
	}
		
	public UserInfo loadRightsCheckerUserInfo( BnuKeyObj user )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			// Loads rights data for the given user on its own cursor; the result is whatever
			// UserDataLoader.load returns.
			UserDataLoader userDataLoader = new UserDataLoader( sqlAccess );
			return userDataLoader.load( user );
		}		
	}
	
	/**
	 * The menu methods each wrap MenuAccessor on a fresh cursor. The getMenuItems overloads are
	 * told apart by key type: MnuKeyObj, KtyKeyObj or MniKeyObj.
	 */
	public MniData[] getMenuItems( MnuKeyObj menuKey )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			return loader.getMenuItems( menuKey );
		}
	}
	
	public MniData[] getMenuItems( KtyKeyObj catalogTypeKey )
			throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAcc );
			return loader.getMenuItems( catalogTypeKey );
		 }
	}
	
	public MnuData getMenu( MnuKeyObj menuKey )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			return loader.getMenu( menuKey );
		}
	}
	
	public MnuData[] getMenus( KtyKeyObj catalogTypeKey )
			throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAcc );
			return loader.getMenus( catalogTypeKey );
		 }
	}
	
	public PropertyCategory<FtyKeyObj>[] loadArticleTypePropertyCategoriesRoot( KtyKeyObj ktyKey )
		throws ComoException
	{
		// No cursor is opened here; the data provider receives the factory itself. It uses the
		// same destination type that reloadPropertyCategoryLinks binds.
		ArticleTypePropertyCategoriesHierarchyBuilder builder
			= new ArticleTypePropertyCategoriesHierarchyBuilder( ktyKey );
		return builder.loadPropertyCategoriesRoot(
				new PropertyCategoryDataProvider( cursorFactory, HirDestinationTypeEnum.DEST_PROPTYPECATEGFOLDER ) );
	}
	public PropertyCategory<PtyKeyObj>[] loadElementTypePropertyCategoriesRoot( KtyKeyObj ktyKey )
			throws ComoException
	{
		// Element-type counterpart, using DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER instead of the
		// article property-type folder.
		ElementTypePropertyCategoriesHierarchyBuilder builder
					= new ElementTypePropertyCategoriesHierarchyBuilder( ktyKey );
		return builder.loadPropertyCategoriesRoot(
				new PropertyCategoryDataProvider( cursorFactory, HirDestinationTypeEnum.DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER ) );
	}
	
	public KeyInfo getArticleKeyInfo( KtyKeyObj ctyKey )
		throws ComoException
	{
		KeyInfo keyInfo = null;
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			// The result is returned as ArticleUniqueness gives it, with no null fallback, unlike
			// getPriceKeyInfo.
			keyInfo = ArticleUniqueness.getKeyInfo( sqlAccess, ctyKey );
		}
		return keyInfo;
	}
	
	public KeyInfo getElementKeyInfo( KtyKeyObj ctyKey )
			throws ComoException
		{
			KeyInfo keyInfo = null;
			try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
				// Same as getArticleKeyInfo but through ElementUniqueness, again without a null
				// fallback.
				keyInfo = ElementUniqueness.getKeyInfo( sqlAccess, ctyKey );
			}
			return keyInfo;
		}
	
	public KeyInfo getPriceKeyInfo( KtyKeyObj ctyKey )
			throws ComoException
		{
			KeyInfo keyInfo = null;
			try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
				// The null check below is done inside the try, while the cursor is still open;
				// callers never receive null from this method.
				keyInfo = PriceUniqueness.getKeyInfo( sqlAccess, ctyKey );
				// without a price key info fall back to an empty one
				if ( keyInfo == null ) keyInfo = new KeyInfo( 0 );
			}
			return keyInfo;
		}
	
	public CommonText[] loadCommonTextsRoot( KtyKeyObj ctyKey )
		throws ComoException
	{
		CommonText[] texts = null;
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			// The builder reads through a provider bound to this cursor. Everything it needs must
			// be read within loadCommonTextsRoot, because the cursor closes before the texts are
			// returned.
			CommonTextsHierarchyBuilder builder = new CommonTextsHierarchyBuilder( ctyKey );
			texts = builder.loadCommonTextsRoot(
					new CommonTextsDataProvider( sqlAccess ) );
		}
		return texts;		
	}

	
	public GenericTagArticleSettings getGtaArticleSettings( KtyKeyObj ktyKey )
		throws ComoException
	{
		GenericTagArticleSettings gtaArticleSettings = null;
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			// Loads the settings for one kty key; the result is returned after the cursor closes.
			GtaArtSettingsLoader gtaArtSettingsLoader = new GtaArtSettingsLoader( sqlAccess );
			gtaArticleSettings = gtaArtSettingsLoader.loadSettings( ktyKey );
		}
		return gtaArticleSettings;		
	}
	
	public void deleteConfiguration( CltKeyObj clusterKey, String configuration )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			CentralConfigUpdater updater = new CentralConfigUpdater( sqlAccess );
			// A null cluster key selects the global configuration; any other key goes to the
			// cluster-specific overload.
			if( clusterKey == null ) {
				updater.deleteConfiguration( configuration );
			}
			else {
				updater.deleteConfiguration( clusterKey, configuration );
			}
			// Runs only if the delete did not throw. It opens a second cursor through
			// setStamp(StampId) while sqlAccess is still open, so the stamp is written through a
			// different cursor than the delete.
			setStamp( StampTools.STAMP_CENTRAL_CONFIG );
		}
	}
	
	public void deleteSection( CltKeyObj clusterKey, String configuration, String section )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			CentralConfigUpdater updater = new CentralConfigUpdater( sqlAccess );
			// Same null-key rule as deleteConfiguration: null means global, otherwise only the
			// given cluster's section is deleted.
			if( clusterKey == null ) {
				updater.deleteSection( configuration, section );
			}
			else {
				updater.deleteSection( clusterKey, configuration, section );
			}
			setStamp( StampTools.STAMP_CENTRAL_CONFIG );
		}
	}
	
	public void deleteTag( CltKeyObj clusterKey, String configuration, String section, String tag )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			CentralConfigUpdater updater = new CentralConfigUpdater( sqlAccess );
			// Same null-key rule; deletes one tag within a section of the configuration.
			if( clusterKey == null ) {
				updater.deleteTag( configuration, section, tag );
			}
			else {
				updater.deleteTag( clusterKey, configuration, section, tag );
			}
			setStamp( StampTools.STAMP_CENTRAL_CONFIG );
		}
	}
	
	public void setValue( CltKeyObj clusterKey, String configuration, String section, String tag, String value )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			CentralConfigUpdater updater = new CentralConfigUpdater( sqlAccess );
			// Same null-key rule; after a successful write the central-config stamp is refreshed
			// below.
			if( clusterKey == null ) {
				updater.setValue( configuration, section, tag, value );
			}
			else {
				updater.setValue( clusterKey, configuration, section, tag, value );
			}
			setStamp( StampTools.STAMP_CENTRAL_CONFIG );
		}
	}
	
	public CentralConfigEntry[] loadCentralConfig( CltKeyObj clusterKey )
		throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			CentralConfigLoader loader = new CentralConfigLoader( sqlAccess );

			CentralConfigEntry[] result;
			// A null key reads the global CnfData rows and any other key reads that cluster's
			// CcnData rows. Both branches keep the order and length of the loaded array.
			if( clusterKey == null ) {
				CnfData[] config = loader.getAll();
				result = new CentralConfigEntry[ config.length ];
				for( int i = 0; i < config.length; ++i ) {
					result[ i ] = new CentralConfigEntry(
						config[ i ].getCnfnamc(), config[ i ].getCnfsecc(), config[ i ].getCnftagc(),
						config[ i ].getCnfvalc()
					);
				}
			}
			else {
				CcnData[] config = loader.getAll( clusterKey );
				result = new CentralConfigEntry[ config.length ];
				for( int i = 0; i < config.length; ++i ) {
					result[ i ] = new CentralConfigEntry(
						config[ i ].getCcnnamc(), config[ i ].getCcnsecc(), config[ i ].getCcntagc(),
						config[ i ].getCcnvalc()
					);
				}
			}
			return result;
		}
	}

	public LanData[] loadLanguages() throws ComoException {
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) { 
			LanguageFilter filter = new LanguageFilter( sqlAccess );
			return filter.getLanguages();
		}
	}
	
	/*returns the resource defs registered as LSO for all field resource types ( lsotyps )*/
	public LsoData[] loadFieldsResources() throws ComoException {
		// Builds an IN clause on lsotyps with one key for each LagoFieldResourceTypeEnum constant,
		// so every field resource type defined in the enum is queried.
		InClauseCreator inClause = new InClauseCreator( "lsotyps" );
		for( int i = 0 ; i < LagoFieldResourceTypeEnum.values().length ; i++ )
			inClause.addkey( LagoFieldResourceTypeEnum.values()[ i ].value );
		// Only the %TYPES% placeholder is replaced here; %A stays in the text for Query to expand
		// into LsoData's columns.
		String sqlCmd = GETFIELDSRESOURCESSQLCMD.replace( "%TYPES%" , inClause.getClause() );
		try ( SQLAccess sqlAccess = cursorFactory.getCursor() )
		{
			Query<LsoData> query = new Query<LsoData>(
					sqlCmd, LsoData.class, sqlAccess );
			List<LsoData> result = query.list();
			
			return result.toArray( new LsoData[ result.size()] );
		}
	}

	public IFields loadPrintingPlantFields() throws ComoException
	{
		IFields defs = null;
		PrintingPlantDefinitionsBuilder builder = null;
		// The builder reads through a provider bound to this cursor, so the definitions are
		// complete before the cursor closes.
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			builder = new PrintingPlantDefinitionsBuilder();
			defs = builder.loadDefinitions(
					new PrintingPlantDefinitionsDataProvider( sqlAccess ) );
		}
		return defs;
	}

	public MediaType[] loadMediaTypes( final MasterDataLookUp lookUp ) throws ComoException
	{
		List<BtyData> btyDatas = new ArrayList<>();
		List<FdfData> fdfDatas = new ArrayList<>();		
		
		// Collects each asset type's BtyData and all of its FdfData fields before the cursor is
		// opened, so the builder gets the whole set at once.
		for( MasterDataLookUp.AssetType bty : lookUp.btyLookUp.values() ) {
			btyDatas.add( bty.data );
			fdfDatas.addAll( bty.fields );
		}
		
			// Replaced by the result of builder.build() below.
			MediaType[] mediaTypes = new MediaType[0];

		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MediaTypeBuilder builder = new MediaTypeBuilder
				( sqlAccess, btyDatas, fdfDatas );

			mediaTypes = builder.build();

			// After building, each media type takes its assigned categories from the look-up entry
			// with the same btykeyi. Media types with no entry keep whatever the builder set.
			for( MediaType mediaType : mediaTypes) {
				MasterDataLookUp.AssetType type = lookUp.btyLookUp.get( 
					mediaType.getMediaTypeDataKey().getBtykeyi() );
				if( type != null ) {
					mediaType.setAssignedCategories( type.categories );
				}
			}
		}
		
		return mediaTypes;
	}
	
	public List<AdcData> getAdvertisingCircles()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			Query<AdcData> query = new Query<AdcData>(
					"SELECT %A FROM %T", AdcData.class, sqlAcc );
			return query.list();
		}		
	}
	
	public List<AvzData> getAdvertisingCircleAssignments()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			Query<AvzData> query = new Query<AvzData>(
					"SELECT %A FROM %T", AvzData.class, sqlAcc );
			return query.list();
		}		
	}
	
	public List<HirData> getAdvertisingCircleHierarchy()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			Query<HirData> query = new Query<HirData>(
					"SELECT %A FROM hir WHERE hirdtys = :1", HirData.class, sqlAcc );
			// Index 0 fills :1, keeping only hir rows with the advertising-circle destination
			// type.
			query.bind( 0, HirDestinationTypeEnum.DEST_ADVERTISINGCRICLE.value );
			return query.list();
		}		
	}
	
	public List<OhzData> getAdvertisingCircleHierarchyItems()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			Query<OhzData> query = new Query<OhzData>(
					"SELECT %A FROM ohz WHERE ohztyps = :1", OhzData.class, sqlAcc );
			// Index 0 fills :1, keeping only ohz rows of the advertising-circle assignment type.
			query.bind( 0, HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value );
			return query.list();
		}		
	}
	
	public List<WfWorkplan> getAllWorkplans()
		throws ComoException
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			WfWorkplanLoader loader = new WfWorkplanLoader( sqlAcc );
			return loader.getAllWorkplans();
		}		
	}
	
	public DepData[] loadDepartments( KtyKeyObj ktyKey ) throws ComoException {
		
		DepData[] departments = null;
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			Query<DepData> query = new Query<DepData>(
					SQL_GET_DEP4KTY, DepData.class, sqlAccess );
			// Binds the kty key to :1, the query's only placeholder.
			query.bind( 0, ktyKey.getKtykeyi() );
			List<DepData> list = query.list();
			departments = list.toArray( new DepData[ list.size() ] );
			// Re-sorts the whole array with the comparator DataSetComparator builds for DepData
			// with argument 3. The final order follows that comparator, not the SQL ORDER BY
			// depbezc.
			Arrays.sort( departments , 0, departments.length,
					DataSetComparator.createComparator( new DepData() , 3 ) );
		}
		return departments;
	}

	/**
	 * @return database server's current date
	 **/
	public Date getCurrentDate() throws ComoException 
	{
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// The date comes from the database server through the cursor, not from the local
			// clock.
			return sqlAcc.getCurrentDate();
		}
	}
	
	public IFields loadImageOrderFields() throws ComoException {
		try ( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			
			final FieldDefinitionLoader fieldDefLoader = new FieldDefinitionLoader( sqlAcc );
			// Reads the field definitions of the global master type; the loop condition below also
			// covers a null array.
			final FdfData[] fieldDefs = fieldDefLoader.getFdfKeysForMasterType(
															FieldMasterTypeEnum.MASTER_GLOBAL.value );
			final FieldArray tempArr = new FieldArray( new IorData() );
			for ( int i = 0 ; fieldDefs != null && i < fieldDefs.length ; i++ ) {
				// Keeps only definitions whose field name starts with "iorvf"; for example
				// "iorvf12" is kept and "artvf1" is skipped.
				if ( fieldDefs[ i ].getFdffldc().startsWith( IMG_ORDER_USER_FIELD_PREFIX ) ) {
					tempArr.add( new AbstractLagoField( fieldDefs[ i ], 0 ) );
				}
			}
			// Returns a field set for IorData that holds only the matched user fields; with no
			// matches it is set from an empty FieldArray.
			final DataSetFields fields = new DataSetFields( new IorData() );
			fields.setFields( tempArr.getFields() );
			return fields;
		}
	}

	public ScriptAccessor getScriptAccessor( KtyKeyObj catalogTypeKey ) throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			ScriptDAO scriptDAO = new ScriptDAO( sqlAcc );
			// Loads every script for the kty key and wraps the whole list in one accessor.
			List<Script> scripts = scriptDAO.getScripts( catalogTypeKey );
			return new ScriptAccessor( scripts );
		}
	}

	public MasterDataLookUp loadMasterDataLookUp() throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// t0 is stored negated, so adding the end time gives the elapsed milliseconds. For
			// example, a start of 1000 and an end of 3500 give 2500, which is logged as "2.50 s".
			long t0 = -System.currentTimeMillis();
			MasterDataLookUp lookUp = MasterDataLookUp.load( sqlAcc );
			Logger.APPLICATION.log( String.format( "Building master data look up took %.2f s.", ( t0 + System.currentTimeMillis() )/1000.0 ) );
			return lookUp;
		}
	}
	
	public ChannelAccessor getChannels( CatalogType catalogType ) throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			ChannelLoader chaDAO = new ChannelLoader( sqlAcc );
			// Loads the catalog type's channels first, because their primary keys drive the
			// generic-property query below.
			List<ChaData> chaDataList
				= chaDAO.getChannels( catalogType.getCatalogTypeDataKey() );
			GenericPropertyLoader pflDAO = new GenericPropertyLoader( sqlAcc );
			// The channels' primary keys are turned into typed keys, so the properties of every
			// loaded channel are fetched in one call.
			List<PflData> pflDataList = pflDAO.getGenericProperties(
				TypedKey.createKeys( DataSetHelper.getPrimaryKeyList( chaDataList ) )
			);
			// The generic property types come from an accessor created from the same cursor
			// factory, not from sqlAcc.
			return ChannelAccessor.newInstance(
					catalogType, chaDataList,
					LFCMasterDataAccessorFactory.getInstance().createAccessor( cursorFactory )
						.getGenericPropertyTypes( catalogType.getCatalogTypeDataKey() ),
					pflDataList );
		}
	}
	
	public ChannelAssignmentsAccessor getChannelAssignments( 
			CatalogType catalogType, MasterDataLookUp lookUp ) throws ComoException {
		try( SQLAccess sqlAcc = cursorFactory.getCursor() ) {
			// The ChzData and ChaData prototypes supply the filter values: assignment type
			// PROPERTY_TYPE_ASSIGNMENT and the catalog type's ktykeyi.
			List<ChzData> allChzList
				= DataSetUtils
					.select( ChzData.class ) 
					.bind( new ChzData[] { new ChzData.Builder().setChztyps( ChannelAssignmentTypeEnum.PROPERTY_TYPE_ASSIGNMENT.value ).build() } )
					.bind( new ChaData[] { new ChaData.Builder().setChaktykeyi( catalogType.getCatalogTypeDataKey().getKtykeyi() ).build() } )
					.execute( sqlAcc );
			// Looks up the project type by ktykeyi. A missing entry yields null, which is passed
			// to the accessor as is.
			MasterDataLookUp.ProjectType projectType = lookUp.ktyLookUp.get( catalogType.getCatalogTypeDataKey().getKtykeyi() );
			return new ChannelAssignmentsAccessor( projectType, allChzList );
		}
	}
	
	/*load single MniData */
	public MniData loadMenuItem( MniKeyObj mniKey )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			
			Query<MniData> query = new Query<MniData>
				( "SELECT %A FROM %T WHERE mnikeyi = :1 AND mnikvtkeyi = :2", 
						MniData.class, sqlAccess );
			
			// Both parts of the composite key are bound: mnikeyi to :1 and mnikvtkeyi to :2.
			query.bind( 0, mniKey.getMnikeyi() );
			query.bind( 1, mniKey.getMnikvtkeyi() );
				
			List<MniData> list = query.list();
			// Returns null when no row matches; otherwise the first row, the only one expected for
			// a full key.
			if ( list == null || list.isEmpty() )
				return null;
			else
				return list.get( 0 );
		}
	}
	
	public MniData[] getMenuItems( MniKeyObj mniKey )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			
			return loader.getMenuItems( mniKey );
		}
	}
		
	public List<MniData> getMenuItemsByContent( String mniinhc )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			// Searches by content alone; the overloads below add a menu key and then also a kvt
			// key to narrow the search.
			return loader.getMenuItemsByContent( mniinhc );
		}
	}
	
	public List<MniData> getMenuItemsByContent( MnuKeyObj mnuKey, String mniinhc )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			return loader.getMenuItemsByContent( mnuKey, mniinhc );
		}
	}
	
	public List<MniData> getMenuItemsByContent( MnuKeyObj mnuKey, KvtKeyObj kvtKey, String mniinhc )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			return loader.getMenuItemsByContent( mnuKey, kvtKey, mniinhc );
		}
	}
	
	public List<MniData> getMenuItemsByName( String mnibezc, String mnubezc, boolean exactMatch )
			throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			// exactMatch is passed through unchanged to MenuAccessor, which decides how the names
			// are compared.
			return loader.getMenuItemsByName( mnibezc, mnubezc, exactMatch );
		}
	}
	
	public boolean isMemberOfMenu( String mniinhc, String mnubezc, KtyKeyObj ktyKey ) throws ComoException {
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			return loader.isMemberOfMenu( mniinhc, mnubezc, ktyKey );
		}
	}
	
	public Set<MenusData.MenuKey> loadMenusAndItems( KtyKeyObj ktyKey ) throws ComoException {
		try( SQLAccess sqlAccess = cursorFactory.getCursor() ) {
			MenuAccessor loader = new MenuAccessor( sqlAccess );
			// Loads the menus and their items for one kty key in a single call on one cursor.
			return loader.loadMenusAndItems( ktyKey );
		}
	}
	
	/**
	 * Exposes the same factory the accessor uses internally, so callers can open cursors against
	 * the same source.
	 */
	public CMCursorFactory getCursorFactory() {
		return cursorFactory;
	}
}

/*
 * Imports article property values (afl rows) for each article variant of a standard import record
 * and keeps their scoped copies in step across other variants. handleKey parses the property
 * assignment column first. handleRecord then notices a change of article, flushes the previous
 * article in artEnd and prepares the next in artStart, and builds the list of properties to write.
 * It then loads rows to inherit for scoped properties, prepares inserts and updates, writes them
 * through PropertyExistenceScope, and can delete rows that are no longer imported. Per-article
 * state lives in aflHash and kavDone, while ftyMap and atyHash last for the whole run; init must
 * run first, and endCatalog, report and exit close the run.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.AbstractField;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpAssignParser;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.property.PropertyExistenceScope;
import com.drasalor.lago.lfc.propertycategory.PropertyCategoryUpdater;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * Row handler for the article property column; mayChange, mayInsert and mayHandle all report
 * insertFlag, which init sets when the article category defines an ATTRIB field or allows inserts.
 */
public class AflRowHandler extends ImpRowHandler {

	/**
	 * Cached view of one article type's property assignments: every assigned property key in
	 * assignment order, the mandatory ones, and the keys grouped by field scope. Instances are
	 * kept in atyHash under the article type key and are extended by addFaz when the import
	 * assigns a new property.
	 */
	private static class AtyAttrInfo implements CMHashable {
		
		private int atyKey = 0;
		private IntArray allFty = new IntArray();
		private IntArray mandFty = new IntArray();
		private Map< FieldScopeEnum, IntArray > scopeMap = new HashMap<>();
	 
		AtyAttrInfo() {
		}
		
		public int getCMHash() {
			return atyKey;
		}
		
		/**
		 * A property type missing from the accessor is filed under SCOPE_VARIANT. Mandatory keys
		 * go only to mandFty, so a mandatory key that is not also among getPropertyTypeKeys is not
		 * found by hasField.
		 */
		void init( ArticleType articleType, PropertyTypeAccessor propertyTypeAccessor ) {
			FtyKeyObj[] ftyArr = articleType.getPropertyTypeKeys();
			
			atyKey = articleType.getArticleTypeData().getAtykeyi();
			if ( ftyArr != null ) {
				for (int idx = 0; idx < ftyArr.length; idx++) {
					FtyKeyObj ftyKey = ftyArr[idx];
					PropertyType propertyType = propertyTypeAccessor.getPropertyType( ftyKey );
					FieldScopeEnum scope = propertyType != null ? FieldScopeEnum.getEnum( propertyType.getPropertyTypeData().getFtyscos() ) : FieldScopeEnum.SCOPE_VARIANT;
					
					addFty(ftyKey.getFtykeyi(), scope);	
				}
			}
			ftyArr = articleType.getMandatoryPropKeys();
			if ( ftyArr != null ) {
				for (int idx = 0; idx < ftyArr.length; idx++) {
					FtyKeyObj ftyKey = ftyArr[idx];
					mandFty.addUni(ftyKey.getFtykeyi());
				}
			}
		}
		
		/**
		 * True if any property uses a scope wider than the catalog; loadMissRefAfl then needs rows
		 * from other catalogs.
		 */
		boolean hasOuterScopes() {
			return scopeMap.get( FieldScopeEnum.SCOPE_GLOBAL ) != null || 
				   scopeMap.get( FieldScopeEnum.SCOPE_VARTYPE ) != null||
				   scopeMap.get( FieldScopeEnum.SCOPE_SEASON ) != null ||
				   scopeMap.get( FieldScopeEnum.SCOPE_VARTYPESEASON ) != null||
				   scopeMap.get( FieldScopeEnum.SCOPE_CLUSTER ) != null ||
				   scopeMap.get( FieldScopeEnum.SCOPE_CLUSTERSEASON ) != null;
		}
		
		/**
		 * Adds catalog scope to the wider ones; artStart drops articles without an ATTRIB column
		 * when this is false and no property is mandatory.
		 */
		boolean hasScopes() {
			return scopeMap.get( FieldScopeEnum.SCOPE_CATALOG ) != null ||
				   hasOuterScopes();
		}
		
		/**
		 * addUni keeps each key once per list, so assigning the same property twice leaves allFty
		 * unchanged.
		 */
		void addFty(int ftyKey, FieldScopeEnum scope) {
			allFty.addUni( ftyKey );
			IntArray scopeArr = scopeMap.computeIfAbsent( scope, s -> new IntArray() );
			scopeArr.addUni(ftyKey);
		}
		
		IntArray getAllFty() {
			return allFty;
		}

		IntArray getMandFty() {
			return mandFty;
		}
		
		IntArray getScopeFty(FieldScopeEnum scope) {
			return scopeMap.get( scope );
		}
		
		boolean hasField(int ftyKey) {
			return allFty.find( ftyKey ) >= 0;
		}
		
		/**
		 * Returns the first scope group that holds the key, in HashMap order, and treats keys
		 * found in no group as variant scoped.
		 */
		FieldScopeEnum getScope(int ftyKey) {
			Iterator< Map.Entry< FieldScopeEnum, IntArray> > entryIter = scopeMap.entrySet().iterator();
			while ( entryIter.hasNext() ) {
				Map.Entry< FieldScopeEnum, IntArray> scopeEntry = entryIter.next();
				if ( scopeEntry.getValue().find(  ftyKey ) >= 0 ) {
					return scopeEntry.getKey();
				}
			}
			return FieldScopeEnum.SCOPE_VARIANT;
		}
	}
	
	/**
	 * Rows of one property type for the current article. It holds rows of the current catalog by
	 * variant key, reference rows from other variants used for scope lookups, and, in globAfl, the
	 * first imported value of a catalog-level property. It is dropped with aflHash on every change
	 * of article.
	 */
	private static class AflStorage implements CMHashable {
		
		private int ftyKey;
		private FieldScopeEnum scope;
		/**
		 * Rows of the current catalog or written in this run, keyed by aflkavkeyi; a later row for
		 * the same variant replaces the earlier one.
		 */
		private Map< Integer, AflData > aflList;
		/**
		 * Rows of other variants, loaded only to find a value to inherit; duplicates are kept as
		 * they arrive.
		 */
		private List< AflData > refAflList; 
		private AflData globAfl;
		/**
		 * Set per record when the property is in the attribute list, so deleteMissingAttrData can
		 * tell which rows were not imported.
		 */
		private boolean handled;
		/**
		 * Set after a scoped insert of a catalog-level property, so later variants of the catalog
		 * skip their own variant insert.
		 */
		private boolean globInsert;

		AflStorage(int ftyKey, FieldScopeEnum scope) {
			this.ftyKey = ftyKey;
			this.scope = scope;
			aflList = new HashMap<>();
			refAflList = new ArrayList<>(); 
			globAfl = null;
			handled = false;
			globInsert = false;
		}
		
		public int getCMHash() {
			return ftyKey;
		}
		
		FieldScopeEnum getScope() {
			return scope;
		}
		
		boolean isHandled() {
			return handled;
		}
		
		void setHandled( boolean handled ) {
			this.handled = handled;
		}
		
		void setGlobInsert() {
			this.globInsert = true;
		}
		
		boolean isGlobInsert() {
			return globInsert;
		}
		
		AflData getAflData(int kavKey) {
			return aflList.get( kavKey );
		}
		
		/**
		 * Picks the row a variant would inherit for the given scope. Variant scope needs an exact
		 * row for kavKey. For scopes accepted by isScopeInCatalog, any row already held for the
		 * catalog serves; it is the first HashMap entry, so which variant it comes from is not
		 * fixed. Other scopes fall back to the reference rows.
		 */
		AflData findScopeData( int kavKey, StdImportCommon importCommon, FieldScopeEnum scopeParam, boolean locked ) {
			if ( scopeParam == FieldScopeEnum.SCOPE_VARIANT ) {				
				return getAflData( kavKey );
				
			} else if ( !aflList.isEmpty() && ImpRowHandler.isScopeInCatalog( importCommon, scopeParam ) ) {
				return aflList.entrySet().stream().findFirst().map( Map.Entry::getValue ).orElse( null );
				
			} else {
				return findCatalogScopeData( kavKey, importCommon, scopeParam, locked );
				
			} /* end if */
		}
		
		/**
		 * Scans reference rows for one that shares the scope with kavKey; global scope matches any
		 * row. An unlocked match is returned at once. Locked rows are only considered when locked
		 * is true, and the last locked match is returned only if no unlocked one exists. Catalog
		 * scope returns null here.
		 */
		private AflData findCatalogScopeData( int kavKey, StdImportCommon importCommon, FieldScopeEnum scopeParam, boolean locked ) {
			if ( scopeParam != FieldScopeEnum.SCOPE_CATALOG ) {
				AflData aflLock = null;
				
				for ( AflData aflData : refAflList ) {
					boolean isLock = importCommon.isKavLocked( aflData.getAflkavkeyi() );
					if ( isLock && !locked ) {
						continue;
					}
					
					boolean found = ( scopeParam == FieldScopeEnum.SCOPE_GLOBAL ) || 
									importCommon.isScope(scopeParam, kavKey, aflData.getAflkavkeyi() );
					if ( found ) {
						if ( !isLock ) {
							return aflData;
							
						} else {
							aflLock = aflData;
							
						}
					} /* end if */
				} /* end for */
				
				return aflLock;
				
			} else {
				return null;
				
			}
		}
		
		
		/**
		 * Same lookup, using the scope this property type was registered with.
		 */
		AflData getScopeData(int kavKey, StdImportCommon importCommon, boolean locked) {
			return findScopeData(kavKey, importCommon, scope, locked);
			
		}
		
		AflData getGlobData() {
			return globAfl;
		}

		/**
		 * Rejects a row of another property type and stores aflData.clone() for comparison with
		 * later variants in collectUpdateAttribData.
		 */
		void setGlobData(AflData aflData) {
			if ( aflData.getAflftykeyi() != ftyKey ) {
				throw new IllegalArgumentException("aflftykeyi must be identical"); 
				
			}
			this.globAfl = aflData.clone();
		}
		
		/**
		 * reference chooses the list: reference rows are used for inheritance only, while other
		 * rows replace the variant's entry in aflList.
		 */
		void addAflData(AflData aflData, boolean reference) {
			if ( aflData.getAflftykeyi() != ftyKey ) {
				throw new IllegalArgumentException("aflftykeyi must be identical"); 
				
			}
			
			if ( reference ) {
				refAflList.add( aflData );
				
			} else {
				aflList.put( aflData.getAflkavkeyi(), aflData);
				
			}  /* end if */
		}
	}

	/**
	 * One property to write for the current variant. added is false only for properties named in
	 * the import column; mandatory, hierarchy-completed and inherited properties are added, which
	 * limits what fillDataSet and collectUpdateAttribData change. dataList holds the main value at
	 * index 0 and user field values after it.
	 */
	private static class ImpAttrib {

		private int ftyKey; 
		private boolean added;
		private String[] dataList;
		private boolean autoComplete;

		ImpAttrib(int ftyKey, boolean added) {
			this.ftyKey = ftyKey;
			this.added = added;
			this.dataList = null;
		}

		ImpAttrib(int ftyKey, boolean added, String[] dataList) {
			this.ftyKey = ftyKey;
			this.added = added;
			this.dataList = dataList;
		}

		@Override
		public int hashCode() {
			return ftyKey;
		}

		int getFtyKey() {
			return ftyKey;
		}

		boolean isAdded() {
			return added;
		}

		/**
		 * Zero when the attribute carries no imported values, so processUserField writes no user
		 * fields for it.
		 */
		int size() {
			return dataList != null ? dataList.length : 0;
		}

		String getString( int idx ) {
			return dataList[ idx ];
		}

		public String[] getDataList() {
			return dataList;
		}

		@Override
		public String toString() {
			return "ImpAttrib [ftyKey=" + ftyKey + ", added=" + added + ", dataList=" + Arrays.toString(dataList) + ", autoComplete=" + autoComplete + "]";
		}

		public boolean isAutoComplete() {
			return autoComplete;
		}

		public void setAutoComplete(boolean autoComplete) {
			this.autoComplete = autoComplete;
		}
	}

	/**
	 * Returned by getFtyName when no name matches the key.
	 */
	static String emptyStr = "";

	/**
	 * Column index of the ATTRIB field in the import record, or -1 when the import has none; in
	 * that case handleRecord only handles new variants.
	 */
	private int aflIdx = -1;
	private boolean insertFlag = false;
	private boolean updateFlag = false;
	private boolean delMissing = false;
	/**
	 * Length for created property types and user fields; init replaces it with the length of afl
	 * field 3.
	 */
	private short defAttrLen = 2000;
	/**
	 * Run counters that report adds to the import totals and then resets. The scope counters count
	 * propagation calls per scope, and scopeLoad counts extra reference load batches.
	 */
	private int insertCount;
	private int updateCount;
	private int deleteCount;
	private int scopeUpd;
	private int scopeIns;
	private int scopeDel;
	private int insMandatory;
	private int reverseScope;
	private int insertFty;
	private int insertFaz;
	private int insertBoz;
	private int deleteBoz;
	private int scopeKat;
	private int scopeKvt;
	private int scopeSai;
	private int scopeKvtSai;
	private int scopeGlob;
	private int scopeClu;
	private int scopeCluSai;
	private int scopeLoad;
	/**
	 * Set when a property type or assignment is created; addFaz and exit then write the types
	 * stamp through StampTools.
	 */
	private boolean doStamp;

	/**
	 * Second cursor, used only by loadArtKat; it is opened in init and closed in exit.
	 */
	private SQLAccess aflSqlAcc = null;
	private SQLAccess gtaSqlAcc = null;
	private ImpAssignParser assignParser = new ImpAssignParser();

	/**
	 * Column lists for afl selects, built in init. aflSelArt filters on the article key bound at
	 * :1, and aflSelIn expects a subquery returning (article, variant, property) triples to be
	 * appended.
	 */
	private String aflSelArt;
	private String aflSelIn;

	private int artKey;
	private AtyKeyObj atyKeyObj = new AtyKeyObj();
	private FtyKeyObj ftyKeyObj = new FtyKeyObj();
	/**
	 * Variant keys already handled for the current article. handleRecord skips a variant found
	 * here, and artEnd compares the list with the catalog's variant list.
	 */
	private IntArray kavDone = new IntArray();
	private IntArray newFty;
	/**
	 * Catalog-scoped properties whose value changed; their propagation is deferred to artEnd.
	 */
	private IntArray katFty;
	/**
	 * Afl field indexes compared to detect changes, filled in init.
	 */
	private IntArray fldArr;
	/**
	 * handleArt says whether the current article is processed. katLoaded, katHasData and allLoaded
	 * record which loads already ran, so loadMissRefAfl does not repeat them. onlyLock is set when
	 * only the last, unrestricted fallback of loadArtAll was left; the unlocked-catalog queries of
	 * loadMissRefAfl are then skipped.
	 */
	private boolean handleArt;
	private boolean katLoaded;
	private boolean katHasData;
	private boolean allLoaded;
	private boolean onlyLock;
	/**
	 * Generic tag assignment count seen after the previous article, and the articles that gained
	 * assignments; endCatalog rebuilds asset assignments for those articles.
	 */
	private int prevGozIns;
	private IntArray bozArtKeys;
	private PropertyExistenceScope propScopeHandler;
	private PropertyTypeAccessor propertyAccessor;
	private ArticleTypeHierarchyAccessor articleTypeAccessor;
	
	/**
	 * Set by import flag 0x8000000. Names are then matched against the alternative name column
	 * chosen in init, and unknown names create no property type.
	 */
	private boolean ftyUseImportName;
	private boolean suppressCreationOfPropertyTypes;
	private boolean suppressWarningsUnknownPropertyTypes;
	/**
	 * Property names of the import's kty mapped to their keys; loaded once in init and extended by
	 * createPropertyType.
	 */
	private Map< String, Integer> ftyMap;
	/**
	 * atyHash caches article type info for the whole run, while aflHash holds per-property
	 * storages for the current article only.
	 */
	private CMHash< AtyAttrInfo > atyHash;
	private CMHash< AflStorage > aflHash;

	AflRowHandler( SQLAccess sqlAcc ) {
		super(sqlAcc);
		kavDone.setSortFlag(true);
		newFty = new IntArray();
		katFty = new IntArray();
		fldArr = new IntArray();
		handleArt = false;
		katLoaded = false;
		allLoaded = false;
		onlyLock = false;
		prevGozIns = 0;
		bozArtKeys = new IntArray();
		propertyAccessor = null;
		ftyMap = new HashMap<>();
		atyHash = new CMHash<>();
		aflHash = new CMHash<>();
	}

	/**
	 * Relies on atyKeyObj, which artStart sets to the same article type key. For an unknown type
	 * it clears handleArt and throws import error 220, which handleRecord logs.
	 */
	private AtyAttrInfo getAtyInfo(StdImportCommon importCommon) throws StdImportException {
		AtyAttrInfo attrInfo = atyHash.find( importCommon.getAtyKey() );

		if ( attrInfo == null ) {
			ArticleType articleType = articleTypeAccessor.getArticleType( atyKeyObj );
			
			if ( articleType == null ) {
				handleArt = false;
				throw new StdImportException( 220, "atykeyi=" + importCommon.getAtyKey(), getName() );
			}

			attrInfo = new AtyAttrInfo();
			attrInfo.init( articleType, propertyAccessor );
			atyHash.add( attrInfo );
		}

		return attrInfo;
	}

	/**
	 * On first use, creates an empty storage whose scope comes from the property type, or
	 * SCOPE_VARIANT if the type is unknown, and registers it in aflHash.
	 */
	private AflStorage getAflStorage( int ftyKey ) {
		AflStorage aflStorage = aflHash.find( ftyKey );

		if ( aflStorage == null ) {
			ftyKeyObj.setFtykeyi( ftyKey );
			PropertyType propertyType = propertyAccessor.getPropertyType( ftyKeyObj );
			FieldScopeEnum scope = ( propertyType != null ? FieldScopeEnum.getEnum( propertyType.getPropertyTypeData().getFtyscos() ) : 
				                     FieldScopeEnum.SCOPE_VARIANT );
			aflStorage = new AflStorage( ftyKey, scope );
			
			aflHash.add( aflStorage );
		}

		return aflStorage;
	}
	
	/**
	 * False when no storage exists yet, so properties that were never loaded count as missing.
	 */
	private boolean hasScopeData( int ftyKey, int kavKey, StdImportCommon importCommon, FieldScopeEnum scope, boolean locked ) {
		boolean ret = false;
		
		AflStorage aflStorage = aflHash.find( ftyKey );
		
		if ( aflStorage != null && aflStorage.findScopeData(kavKey, importCommon, scope, locked ) != null  ) {
			ret = true;
		}
		
		return ret;
	}

	/**
	 * Reads every row of an executed select into the storage of its property type and ends the
	 * select even on failure. Returns true if at least one row was read, which the loaders use to
	 * decide whether a fallback query is needed.
	 */
	private boolean fetchAttribs(SQLAccess sqlAcc, boolean reference) throws ComoException {
		boolean ret = false;
		AflStorage aflStorage = null;

		try {
			while (sqlAcc.fetch()) {
				AflData aflData = new AflData();

				ret = true;
				DataHandler.getRow(aflData, sqlAcc, 0);

				if (aflStorage == null || aflData.getAflftykeyi() != aflStorage.hashCode() ) {
					aflStorage = getAflStorage( aflData.getAflftykeyi() );
				}

				aflStorage.addAflData(aflData, reference);
			}
		} finally {
			sqlAcc.endSelect();
		}

		return ret;
	}

	/**
	 * Loads the article's rows for every variant of the current catalog into aflList, unless the
	 * article is new to the catalog. katLoaded is set either way so the load runs once per
	 * article, and katHasData tells loadArt whether a wider fallback is needed.
	 */
	private boolean loadArtKat(StdImportCommon importCommon) throws ComoException {
		katHasData = false;

		if (!importCommon.isArtKatNew()) {
			SQLAccess sqlAcc = aflSqlAcc;

			sqlAcc.compile(aflSelArt + " AND aflkavkeyi IN ( "
					+ "SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :2 ) ORDER BY aflftykeyi");
			sqlAcc.bind(0, artKey);
			sqlAcc.bind(1, importCommon.getKatKey() );
			sqlAcc.execute();

			katHasData = fetchAttribs(sqlAcc, false );
		}

		katLoaded = true;
		return katHasData;
	}

	/**
	 * Loads reference rows in up to three steps, each tried only if the previous one found
	 * nothing. First come the rows of the variants from getArtRefKavs, split into IN chunks. Next
	 * come the rows of the highest variant key in unlocked catalogs, skipped when isArtOnlyLock is
	 * true. Last come the rows of the highest variant key overall, which also sets onlyLock. New
	 * articles load nothing.
	 */
	private boolean loadArtAll(StdImportCommon importCommon) throws ComoException {
		boolean loaded = false;
		SQLAccess sqlAcc = getCursor();

		if (!importCommon.isArtNew() && importCommon.getArtRefKavs().size() > 0) {
			String[] kavSelIn = SqlTools.getInClauses(importCommon.getArtRefKavs());

			for (int idx = 0; idx < kavSelIn.length; idx++ ) {
				sqlAcc.compile(aflSelArt + " AND aflkavkeyi IN " + kavSelIn[idx] + " ORDER BY aflftykeyi" );
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();

				if (fetchAttribs(sqlAcc, true)) {
					loaded = true;
				}
			}
		}

		if (!loaded && !importCommon.isArtNew() && !importCommon.isArtOnlyLock() ) {
			String sqlCmd = aflSelArt + " AND aflkavkeyi IN ( SELECT /*+ Ordered "
					+ "INDEX(a2 pk_afl) INDEX(kav pk_kav) INDEX(kat pk_kat) */ max( a2.aflkavkeyi ) "
					+ "FROM afl a2, kav, kat "
					+ "WHERE a2.aflartkeyi = :1 AND kavkeyi = a2.aflkavkeyi AND katkeyi = kavkatkeyi "
					+ "AND katspes IN ( $K$ ) )";
			// $K$ is replaced by the list from getUnlockKatSpes to limit the inner select to those
			// catalogs.
			sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes() );
			sqlAcc.compile(sqlCmd );
			sqlAcc.bind(0, artKey);
			sqlAcc.execute();
			loaded = fetchAttribs(sqlAcc, true );
		}

		if (!loaded && !importCommon.isArtNew() ) {
			onlyLock = true;
			String sqlCmd = aflSelArt + " AND aflkavkeyi IN ( SELECT /*+ Ordered INDEX(a2 pk_afl) */ "
					+ "max( a2.aflkavkeyi ) " + "FROM afl a2 " + "WHERE a2.aflartkeyi = :1 )";
			sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes() );
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, artKey);
			sqlAcc.execute();
			loaded = fetchAttribs(sqlAcc, true);
		}

		allLoaded = true;
		return loaded;
	}

	/**
	 * Catalog rows are tried first, and the reference loads run only when the catalog holds none.
	 * handleArt stays false while loading, so a failure leaves the article unhandled.
	 */
	private void loadArt(StdImportCommon importCommon) throws ComoException {
		handleArt = false;
		
		if (!loadArtKat(importCommon)) {
			loadArtAll(importCommon);
		}

		handleArt = true;
	}

	/**
	 * Makes sure every property to write has a value to inherit from its scope. It collects
	 * properties that have no row for the variant, no catalog value and no unlocked scope row,
	 * grouped by scope. It then queries the newest row per property within that scope, first in
	 * unlocked catalogs and later in any catalog. After each query the covered properties are
	 * dropped, and added properties still uncovered move to the next wider scope, ending at
	 * global.
	 */
	private void loadMissRefAfl(StdImportCommon importCommon, List<ImpAttrib> attrList ) throws ComoException, StdImportException {
		int kavKey = importCommon.getKavKey(); 
		SQLAccess sqlAcc = getCursor();
		IntArray globArr = new IntArray();
		IntArray kvtArr = new IntArray();
		IntArray saiArr = new IntArray();
		IntArray kvtSaiArr = new IntArray();
		IntArray cluArr = new IntArray();
		IntArray cluSaiArr = new IntArray();
		IntArray ftyArr = new IntArray();
		IntArray addArr = new IntArray();
		AtyAttrInfo attrInfo = getAtyInfo(importCommon);

		for (int idx = 0; idx < attrList.size(); idx++ ) {
			ImpAttrib impAttrib = attrList.get(idx );
			int ftyKey = impAttrib.getFtyKey();
			
			ftyArr.add( ftyKey );
			
			if ( impAttrib.isAdded() ) {
				addArr.add( ftyKey );
				
			}
		}

		// For a new variant every article type property may need a value to inherit; otherwise
		// only the listed ones do.
		IntArray allFty = importCommon.isArtKavNew() ? attrInfo.getAllFty() : ftyArr;

		// Catalog and season scoped properties need the catalog rows, so these are loaded here if
		// artStart did not load them.
		if ( !katLoaded && !importCommon.isArtKatNew() && 
			 ( attrInfo.getScopeFty( FieldScopeEnum.SCOPE_CATALOG ) != null ||
			   attrInfo.getScopeFty( FieldScopeEnum.SCOPE_SEASON ) != null ) ) {
			loadArtKat(importCommon);
		}

		// Rows of other catalogs are only needed for wider scopes, and only when the catalog
		// itself held no rows.
		if ( !katHasData && !allLoaded && !importCommon.isArtNew() && attrInfo.hasOuterScopes() ) {
			loadArtAll(importCommon);
		}

		for (int idx = 0; idx < allFty.size(); idx++) {
			int ftyKey = allFty.get(idx);
			AflStorage aflStorage = getAflStorage( ftyKey );

			// Skipped when the variant already has a row, a catalog value is set, or an unlocked
			// scope row exists; catalog and variant scoped properties are not put in any bucket.
			if ( aflStorage.getAflData( kavKey ) == null && 
				 aflStorage.getGlobData() == null &&
				 aflStorage.getScopeData( kavKey, importCommon, false ) == null ) {
				if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
					kvtSaiArr.add( ftyKey );

				} else if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_SEASON ) {
					saiArr.add( ftyKey );

				} else if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_VARTYPE ) {
					kvtArr.add( ftyKey );

				} else if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_CLUSTER ) {
					cluArr.add( ftyKey );
					
				} else if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
					cluSaiArr.add( ftyKey );

				} else if ( aflStorage.getScope() == FieldScopeEnum.SCOPE_GLOBAL ) {
					globArr.add( ftyKey );

				}
			}
		}

		// Variant type and season pass: newest row per property among variants sharing the variant
		// type and season, limited to unlocked catalogs. It is skipped without a season key, for
		// an article new in the season or variant type, or when onlyLock is set.
		if ( kvtSaiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() 
			 && !importCommon.isArtKvtNew() && !onlyLock) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( kvtSaiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi " +
							 "FROM afl a2, kav, kat " +
							 "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ " +
							 "AND kavkeyi = a2.aflkavkeyi AND kavkvtkeyi = :2 " +
							 "AND katkeyi = kavkatkeyi AND katsaikeyi = :3 " +
							 "AND katspes IN ( $K$ ) " +
							 "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes())	;
			
			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getKvtKey() );
				sqlAcc.bind(2, importCommon.getSaiKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true);
			}

			// Walking backwards keeps indexes valid while covered properties are removed.
			for (int idx = kvtSaiArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = kvtSaiArr.get(idx);

				if (hasScopeData(ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_VARTYPESEASON, false ) ) {
					kvtSaiArr.removeByIndex(idx);
				}
			}
		}

		// Added properties still uncovered at variant type and season also try variant type alone.
		for (int idx = 0; idx < kvtSaiArr.size(); idx++) {
			int ftyKey = kvtSaiArr.get(idx );

			if ( addArr.find( ftyKey ) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_VARTYPE, false ) ) {
				kvtArr.add( ftyKey );
			}
		}

		// Variant type pass over unlocked catalogs; properties covered afterwards are removed.
		if ( kvtArr.size() > 0 && !importCommon.isArtKvtNew() && !onlyLock) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( kvtArr);
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi " 
					+ "FROM afl a2, kav, kat " 
					+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					+ "AND kavkeyi = a2.aflkavkeyi AND kavkvtkeyi = :2 "
					+ "AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) "
					+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes() );

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getKvtKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}

			for (int idx = kvtArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = kvtArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_VARTYPE, false ) ) {
					kvtArr.removeByIndex(idx );
				}
			}
		}

		// Repeats the variant type and season query without the catalog status limit, so rows of
		// locked catalogs count; onlyLock does not stop it.
		if (kvtSaiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() 
			&& !importCommon.isArtKvtNew() ) {
			scopeLoad++;
			String selInFty[] = SqlTools.getInClauses( kvtSaiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					+ "FROM afl a2, kav, kat " 
					+ "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					+ "AND kavkeyi = a2.aflkavkeyi AND kavkvtkeyi = :2 "
					+ "AND katkeyi = kavkatkeyi AND katsaikeyi = :3 " 
					+ "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getKvtKey() );
				sqlAcc.bind(2, importCommon.getSaiKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}
		}

		// Locked variant type rows are now accepted when deciding whether an added property widens
		// to variant type.
		for (int idx = 0; idx < kvtSaiArr.size(); idx++) {
			int ftyKey = kvtSaiArr.get(idx );

			if ( addArr.find( ftyKey ) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_VARTYPE, true ) ) {
				kvtArr.add(ftyKey );
			}
		}

		// Variant type query over all catalogs for the properties still open.
		if ( kvtArr.size() > 0 && !importCommon.isArtKvtNew() ) {
			scopeLoad++;
			
			String selInFty[] = SqlTools.getInClauses( kvtArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi " +
					         "FROM afl a2, kav " +
							 "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ " +
							 "AND kavkeyi = a2.aflkavkeyi AND kavkvtkeyi = :2 " +
							 "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes() );
			
			for (int idx = 0; idx < selInFty.length; idx++) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getKvtKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
				
			}
		}

		// Added properties still uncovered at variant type go on to global.
		for (int idx = 0; idx < kvtArr.size(); idx++ ) {
			int ftyKey = kvtArr.get(idx );

			if ( addArr.find( ftyKey ) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, false ) ) {
				globArr.add(ftyKey );
			}
		}

		// Cluster and season pass over unlocked catalogs, with the cluster matched through the
		// variant type's kvtcltkeyi. Binding is by position, so index 1 carries the season for :2
		// and index 2 the cluster for :3.
		if (cluSaiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() 
			&& importCommon.getCluKey() != 0 && !importCommon.isArtCluNew() && !onlyLock ) {
			scopeLoad++;
			
			String selInFty[] = SqlTools.getInClauses( cluSaiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM kat, kav, kvt, afl a2 " 
					             + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 "
					             + "AND katkeyi = kavkatkeyi AND katsaikeyi = :2 AND katspes IN ( $K$ ) "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes()	);

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getSaiKey() );
				sqlAcc.bind(2, importCommon.getCluKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}

			for (int idx = cluSaiArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = cluSaiArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTERSEASON, false )) {
					cluSaiArr.removeByIndex(idx );
				}
			}
		}

		// Added cluster and season properties still uncovered widen to cluster.
		for (int idx = 0; idx < cluSaiArr.size(); idx++ ) {
			int ftyKey = cluSaiArr.get(idx );

			if ( addArr.find( ftyKey ) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTER, false) ) {
				cluArr.add(ftyKey );
			}
		}

		// Season pass over unlocked catalogs.
		if (saiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() && !onlyLock) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses(saiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM kat, kav, afl a2 " 
								 + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
								 + "AND katsaikeyi = :2 AND katspes IN ( $K$ ) "
								 + "AND kavkatkeyi = katkeyi AND a2.aflkavkeyi = kavkeyi "
								 + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes() );

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getSaiKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}

			for (int idx = saiArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = saiArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_SEASON, false ) ) {
					saiArr.removeByIndex(idx );
				}
			}
		}

		// Added season properties still uncovered widen to global.
		for (int idx = 0; idx < saiArr.size(); idx++ ) {
			int ftyKey = saiArr.get(idx );

			if ( addArr.find( ftyKey) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, false ) ) {
				globArr.add(ftyKey );
			}
		}

		// Cluster pass over unlocked catalogs.
		if (cluArr.size() > 0 && importCommon.getCluKey() != 0 && !importCommon.isArtCluNew() && !onlyLock) {
			scopeLoad++;
			
			String selInFty[] = SqlTools.getInClauses( cluArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM afl a2, kav, kvt, kat "
					             + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 "
					             + "AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes() );

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getCluKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}

			for (int idx = cluArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = cluArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTER, false ) ) {
					cluArr.removeByIndex(idx );
				}
			}
		}

		// Added cluster properties still uncovered widen to global.
		for (int idx = 0; idx < cluArr.size(); idx++ ) {
			int ftyKey = cluArr.get(idx );

			if ( addArr.find( ftyKey) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, false ) ) {
				globArr.add(ftyKey );
			}
		}

		// Global pass: newest row per property among unlocked catalogs.
		if (globArr.size() > 0 && !onlyLock) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( globArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM afl a2, kav, kat "
					             + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND kavkeyi = a2.aflkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";
			baseCmd = baseCmd.replace("$K$", importCommon.getUnlockKatSpes()	);

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}

			for (int idx = globArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = globArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, false ) ) {
					globArr.removeByIndex(idx );
				}
			}
		}

		/*
		 * //////////////////////////////////////////////////
		 * LockData
		 * //////////////////////////////////////////////////
		 */

		if (importCommon.getSaiKey() != 0 && importCommon.getCluKey() != 0 ) {
			// From here rows of locked catalogs are accepted. First, properties that a locked row
			// from the earlier loads already covers are dropped.
			for (int idx = cluSaiArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = cluSaiArr.get(idx );

				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTERSEASON, true ) ) {
					cluSaiArr.removeByIndex(idx );
				}
			}
		}

		// Cluster and season query without the catalog status limit.
		if (cluSaiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() 
			&& importCommon.getCluKey() != 0 && !importCommon.isArtCluNew() ) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( cluSaiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM kat, kav, kvt, afl a2 " 
								 + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 "
					             + "AND katkeyi = kavkatkeyi AND katsaikeyi = :2 "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getSaiKey() );
				sqlAcc.bind(2, importCommon.getCluKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}
		}

		// Same drop for season properties before their unrestricted query.
		if (importCommon.getSaiKey() != 0 ) {
			for (int idx = saiArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = saiArr.get(idx);
				
				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_SEASON, true ) ) {
					saiArr.removeByIndex(idx );
				}
			}
		}

		// Season query over all catalogs.
		if (saiArr.size() > 0 && importCommon.getSaiKey() != 0 && !importCommon.isArtSaiNew() ) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( saiArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM kat, kav, afl a2 " 
								 + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND katsaikeyi = :2 AND kavkatkeyi = katkeyi AND a2.aflkavkeyi = kavkeyi "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getSaiKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}
		}

		// Drops cluster properties that a locked row covers.
		if (importCommon.getCluKey() != 0 ) {
			for (int idx = cluArr.size() - 1; idx >= 0; idx-- ) {
				int ftyKey = cluArr.get(idx );
				
				if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTER, true ) ) {
					cluArr.removeByIndex(idx );
				}
			}
		}

		// Added cluster and season properties uncovered even with locked rows widen to cluster.
		for (int idx = 0; idx < cluSaiArr.size(); idx++ ) {
			int ftyKey = cluSaiArr.get(idx );
			
			if ( addArr.find( ftyKey) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_CLUSTER, true ) ) {
				cluArr.add(ftyKey );
			}
		}
		
		// Cluster query over all catalogs.
		if (cluArr.size() > 0 && importCommon.getCluKey() != 0 && !importCommon.isArtCluNew() ) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( cluArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM afl a2, kav, kvt " 
								 + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "AND kavkeyi = a2.aflkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, importCommon.getCluKey() );
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}
		}
		
		// Drops global properties covered once locked rows count.
		for (int idx = globArr.size() - 1; idx >= 0; idx-- ) {
			int ftyKey = globArr.get( idx );
			
			if ( hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, true ) ) {
				globArr.removeByIndex(idx);
			}
		}

		// Remaining added season and cluster properties widen to global, now judged with locked
		// rows accepted.
		for (int idx = 0; idx < saiArr.size(); idx++) {
			int ftyKey = saiArr.get(idx);

			if ( addArr.find( ftyKey) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, true ) ) {
				globArr.add(ftyKey );
			}
		}

		for (int idx = 0; idx < cluArr.size(); idx++) {
			int ftyKey = cluArr.get(idx);

			if ( addArr.find( ftyKey) >= 0 && !hasScopeData( ftyKey, kavKey, importCommon, FieldScopeEnum.SCOPE_GLOBAL, true ) ) {
				globArr.add(ftyKey );
			}
		}

		// Last resort: newest row per property for the article, regardless of catalog.
		if (globArr.size() > 0) {
			scopeLoad++;

			String selInFty[] = SqlTools.getInClauses( globArr );
			String baseCmd = aflSelIn + " ( SELECT a2.aflartkeyi, max( a2.aflkavkeyi ), a2.aflftykeyi "
					             + "FROM afl a2 " 
								 + "WHERE a2.aflartkeyi = :1 AND a2.aflftykeyi IN $FTY$ "
					             + "GROUP BY a2.aflartkeyi, a2.aflftykeyi )";

			for (int idx = 0; idx < selInFty.length; idx++ ) {
				String sqlCmd = baseCmd.replace("$FTY$", selInFty[idx] );
				sqlAcc.compile(sqlCmd );
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();
				fetchAttribs(sqlAcc, true );
			}
		}
	}

	/**
	 * Resolves an imported property name to its key. Unless names are matched on the import name
	 * column, a name not found as given is retried with one trailing space. An unknown name
	 * creates a property type unless creation is suppressed, names are matched by import name, or
	 * the only value is blank. Returns 0 for names still unknown; with creation suppressed, known
	 * keys not assigned to the article type also give 0.
	 */
	private int findFtyKey( String ftyBez, int fldCount, StdImportCommon importCommon, IntArray assignedAttributes, String[] importValues ) throws ComoException {
		int ftyKey = 0;
		
		Integer ftyInt = ftyMap.get( ftyBez );
		
		if ( ftyInt == null ) {
			if ( !ftyUseImportName ) {
				ftyInt = ftyMap.get( ftyBez + " " );
			}
		}
		
		if ( ftyInt != null ) {
			ftyKey = ftyInt.intValue();
			
		} else if ( !ftyUseImportName && !suppressCreationOfPropertyTypes && !isPropertyValueBlank( importValues ) ) {
			ftyKey = createPropertyType(ftyBez, fldCount, importCommon );
			
		} /* end if */
		
		if ( suppressCreationOfPropertyTypes && !assignedAttributes.contains( ftyKey ) ) {
				ftyKey = 0;
		}
		
		return ftyKey;
	}
	
	/**
	 * Inserts a character property type of default length with the configured scope for the
	 * import's kty, plus one field definition per imported value beyond the first, capped at five.
	 * Example: three values create aflvf1c and aflvf2c, labelled F1 and F2, in field array slots 7
	 * and 8; nine values are capped at 6 and create aflvf1c to aflvf5c. The type is added to the
	 * accessor and to ftyMap so later records reuse it.
	 */
	private int createPropertyType( String ftyBez, int fldCount, StdImportCommon importCommon ) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		FtyData ftyData = new FtyData();
		FieldArray fieldArray = new FieldArray (new AflData() );

		// Marks master data as changed so a types stamp is written later by addFaz or exit.
		doStamp = true;
		ftyData.setFtybezc(ftyBez );
		ftyData.setFtyktykeyi(importCommon.getKtyKey() );
		ftyData.setFtytyps(FieldTypesEnum.FIELDTYPE_CHAR.value );
		ftyData.setFtyscos(importCommon.getImportConfig().getPropertyTypeFieldScopePreset().value );
		ftyData.setFtylens(defAttrLen );

		DataHandler.insRow(ftyData, sqlAcc, true );

		insertFty++;

		String msg = "Article property created: " + ftyBez + " (ftykeyi=" + ftyData.getFtykeyi() + ")";
		importCommon.logInfo( msg, getName() );
		
		// Slots 3 and 2 of the field array take the type's own definitions; user field definitions
		// start at slot 7.
		fieldArray.set(3, new AbstractLagoField(ftyData, 3));
		fieldArray.set(2, new AbstractLagoField(ftyData, 2));

		if (fldCount > 1) {
			FdfData fdfData = new FdfData ();
			if (fldCount > 6) {
				fldCount = 6;
			}

			fdfData.setFdfobjkeyi(ftyData.getFtykeyi() );
			fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_PROPTYPE.value );
			fdfData.setFdftyps(FieldTypesEnum.FIELDTYPE_CHAR.value );
			fdfData.setFdfscos(ftyData.getFtyscos() );
			fdfData.setFdflens(defAttrLen );

			for (int idx = 1; idx < fldCount; idx++) {
				fdfData.setFdffldc("aflvf" + idx + "c" );
				fdfData.setFdfbezc( "F" + idx );

				DataHandler.insRow(fdfData, sqlAcc, false );
				fieldArray.set(7 + idx - 1, new AbstractLagoField(fdfData, importCommon.getKtyKey() ) );
			}
		}

		PropertyType propertyType = new PropertyType(ftyData);
		propertyType.setFields( fieldArray.getFields() );
		propertyAccessor.addPropertyType(propertyType );

		ftyMap.put( ftyBez, ftyData.getFtykeyi() );
		
		// With a category preset configured, the new type is also assigned to that category.
		if (importCommon.getImportConfig().getPropertyCategoryPreset() != null ) {
			HirKeyObj categoryPreset = importCommon.getImportConfig().getPropertyCategoryPreset();

			PropertyCategoryUpdater propCatUpdater = new PropertyCategoryUpdater( sqlAcc );
			propCatUpdater.assignToCategory( List.of( ftyData.createKeyObj() ), categoryPreset );
		}
	
		return ftyData.getFtykeyi();
	}

	/**
	 * Reverse lookup by linear scan of ftyMap; returns emptyStr when no entry has the key.
	 */
	private String getFtyName(int ftyKey) {
		Set< Map.Entry< String, Integer > > ftySet = ftyMap.entrySet(); 
		Iterator< Map.Entry<String, Integer > > entryIter = ftySet.iterator();
		
		while ( entryIter.hasNext() ) {
			Map.Entry< String, Integer > entry = entryIter.next();
			if ( entry.getValue() == ftyKey ) {
				return entry.getKey();				
			}
		}
		
		return emptyStr;
	}
		
	/**
	 * Assigns a property type to the current article type. The assignment row goes one past the
	 * current count (4 assigned gives faznums 5), with the first item of the type's menu as preset
	 * when the type has a menu. The cached article type and attrInfo are updated so later records
	 * see the property, and the types stamp is written at once.
	 */
	private void addFaz( StdImportCommon importCommon, AtyAttrInfo attrInfo, int ftyKey ) throws ComoException {
		SQLAccess sqlAcc = getCursor();

		ArticleType articleType = articleTypeAccessor.getArticleType( atyKeyObj );
		
		doStamp = true;
		ftyKeyObj.setFtykeyi(ftyKey);
		PropertyType propertyType = propertyAccessor.getPropertyType( ftyKeyObj );
		FieldScopeEnum scope =( propertyType != null ? FieldScopeEnum.getEnum( propertyType.getPropertyTypeData().getFtyscos() ) : 
			FieldScopeEnum.SCOPE_VARIANT );

		FazData fazData = new FazData();
		fazData.setFazatykeyi(importCommon.getAtyKey() );
		fazData.setFazftykeyi(ftyKey);
		fazData.setFaznums((short) (attrInfo.getAllFty().size() + 1));
		
		if ( propertyType != null && propertyType.getPropertyTypeData().getFtymnukeys() != 0 ) {
			IMenuAccessor menuAccessor = importCommon.getMenuAccessor();
			MniData mniData = Arrays.stream( menuAccessor.getMenuItems( new MnuKeyObj( propertyType.getPropertyTypeData().getFtymnukeys() ) ) ).
					               findFirst().orElse( null );
			if ( mniData != null ) {
				fazData.setFazmnikeyi( mniData.getMnikeyi() );				
			}
		}

		try {
			DataHandler.insRow(fazData, sqlAcc, true);
			insertFaz++;
			
		} catch (ComoException e) {
			// A uniqueness violation means the assignment already exists, so it is ignored.
			if ( !e.hasCauseOfType( ErrorType.DATABASE_UNIQUENESS_VIOLATION ) ) {
				throw e;
				
			}
		}
		

		if ( propertyType != null ) {
			articleType.addPropertyType( propertyType.getPropertyTypeData(), fazData ); 
			
		} else {
			articleType.addPropertyTypeKey( ftyKeyObj );

		}
		
		attrInfo.addFty(ftyKey, scope );

		// doStamp is set at the start of this method, so the stamp is written here and the flag
		// reset, leaving exit nothing to do unless another change follows.
		if ( doStamp ) {
			StampTools stampTool = new StampTools( getCursor() );
			doStamp = false;
			stampTool.setStamp(StampTools.STAMP_TYPES);
		}
	}

	/**
	 * Sets the property key and, when the type is known, the field values. Added attributes are
	 * filled only when the article type presets a menu item for them or they are hierarchy
	 * completions; otherwise they keep the values aflData was given from the existing or inherited
	 * row.
	 */
	private void fillDataSet(StdImportCommon importCommon, ImpAttrib impAttrib, AflData aflData, boolean update,
			boolean skipMenuDefault) throws StdImportException {
		int ftyKey = impAttrib.getFtyKey();
		aflData.setAflftykeyi(ftyKey);

		PropertyType propertyType = getPropertyType(ftyKey, importCommon);
		ArticleType articleType = articleTypeAccessor.getArticleType(atyKeyObj);

		ftyKeyObj.setFtykeyi(ftyKey);
		int fazMniKey = articleType.getMenuPresetForProperty(ftyKeyObj);
		// Attributes that were added by an article property, only need to be processed,
		// if they have a menu preset themselves or are auto-completed.
		if (propertyType != null && (!impAttrib.isAdded() || (fazMniKey != 0) || impAttrib.isAutoComplete())) {
			processFields(importCommon, impAttrib, aflData, update, skipMenuDefault, propertyType, articleType);
		}
	}

	/**
	 * Logs warning 222 for an unknown key unless import flag3 bit 4 suppresses it; callers treat
	 * null as nothing to fill.
	 */
	private PropertyType getPropertyType(int ftyKey, StdImportCommon importCommon) {
		ftyKeyObj.setFtykeyi(ftyKey);
		PropertyType propertyType = propertyAccessor.getPropertyType(ftyKeyObj);
		if (propertyType == null && !suppressWarningsUnknownPropertyTypes) {
			String msg = "Property type not found for key: " + ftyKey;
			importCommon.logWarning(222, msg, getName(), true);
		}
		return propertyType;
	}

	/**
	 * Writes the main value into field 3 through setRowField, using the type's definition with the
	 * article type's menu preset and flags and with a menu item check against a defined parent.
	 * Then the five user fields 7 to 11 are written.
	 */
	private void processFields(StdImportCommon importCommon, ImpAttrib impAttrib, AflData aflData, boolean update,
			boolean skipMenuDefault, PropertyType propertyType, ArticleType articleType) throws StdImportException {

		int fazFlagsFromArticle = articleType.getPropertyTypeAssignmentFlags(ftyKeyObj);
		int fazMniKey = articleType.getMenuPresetForProperty(ftyKeyObj);

		IField ftyFieldDef = propertyType.getField(3);
		int fazFlags = computeFazFlags(ftyFieldDef, fazFlagsFromArticle);

		// Build a new field definition with overridden menu key and flags.
		IField fieldDef = buildFieldDef(ftyFieldDef, fazMniKey, fazFlags);

		BiPredicate<String, Set<Integer>> menuItemValidator = createMenuItemValidator(importCommon, propertyType,
				aflData);
		ArtKeyObj articleKey = new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi());
		String valStr = evaluateDefaultValue(importCommon, articleKey, impAttrib, propertyType);

		setRowField(importCommon, valStr, fieldDef, 3, aflData, update, skipMenuDefault, menuItemValidator);

		// Process user fields (5 fields)
		for (int idx = 0; idx < 5; idx++) {
			processUserField(importCommon, impAttrib, aflData, update, propertyType, idx);
		}
	}

	/**
	 * The type's own EDITABLE bit is dropped, so editability can only come from the article type
	 * assignment. Assignment flags are ORed in only when positive. Example: type flags EDITABLE
	 * plus X with assignment flags 0 give X alone.
	 */
	private int computeFazFlags(IField ftyFieldDef, int fazFlagsFromArticle) {
		int ftyFlags = FlagTools.removeFlag(ftyFieldDef.getFlags(), LagoFieldFlags.EDITABLE.value);
		return fazFlagsFromArticle > 0 ? fazFlagsFromArticle | ftyFlags : ftyFlags;
	}

	/**
	 * Copies the type's field definition, replacing only the preset menu item and the flags.
	 */
	private IField buildFieldDef(IField ftyFieldDef, int fazMniKey, int fazFlags) {
		return new AbstractField(ftyFieldDef.getName(), ftyFieldDef.getType(), ftyFieldDef.getMenuKey(), fazMniKey,
				fazFlags, ftyFieldDef.getLength(), ftyFieldDef.getPattern());
	}

	/**
	 * Keeps menu paths that contain item1 and, at or after it, an item whose content equals
	 * value2.
	 */
	private List<List<MniData>> getMatchPath(List<List<MniData>> itemPaths, MniData item1, String value2) {
		return itemPaths.stream().filter(path -> {
			int idx = path.indexOf(item1);
			return idx >= 0 && path.stream().skip(idx).anyMatch(m -> m.getMniinhc().equals(value2));
		}).toList();
	}

	/**
	 * Keeps child paths that contain every item of at least one parent path; with no parent paths
	 * every child path is kept.
	 */
	private List<List<MniData>> getMatchPath(List<List<MniData>> parentPaths, List<List<MniData>> childPaths) {
		return childPaths.stream().filter(childPath -> {
			return parentPaths.isEmpty() || parentPaths.stream().anyMatch(childPath::containsAll);
		}).toList();
	}

	/**
	 * The returned check accepts a value unless the variant already has a parent property whose
	 * value matches exactly one menu item and more than one path through that item leads to the
	 * value. A parent value matching several items does not narrow the check. Menu lookup errors
	 * are logged and reject the value.
	 */
	private BiPredicate<String, Set<Integer>> createMenuItemValidator(StdImportCommon importCommon,
			PropertyType propertyType, AflData aflData) {
		return (value, parentMniKeys) -> {
			boolean result = true;
			try {
				KvtKeyObj kvtKey = new KvtKeyObj(importCommon.getKvtKey());
				KavKeyObj kavKey = new KavKeyObj(aflData.getAflkavkeyi());
				IMenuAccessor menuAccessor = importCommon.getMenuAccessor();

				DefinedProperty definedParent = getDefinedParent(propertyType, kavKey);
				if (definedParent != null) {
					List<MniData> parentItems = definedParent.propertyType()
							.getMenuItemsByContent(kvtKey, definedParent.aflData().getAflfldc(), menuAccessor);
					if (parentItems.size() > 1) {
						result = true;
					} else if (parentItems.size() == 1) {
						List<List<MniData>> itemPaths = propertyType.getMenuItemsPathByContent(kvtKey, value,
								menuAccessor);
						List<List<MniData>> partPaths = getMatchPath(itemPaths, parentItems.get(0), value);
						if (partPaths.size() > 1) {
							result = false;
						}
					}
				}
			} catch (ComoException e) {
				importCommon.logError(e.getMessage(), getName(), false);
				result = false;
			}
			return result;
		};
	}

	/**
	 * Pairs a hierarchy relative of a property type with the row it has for the variant.
	 */
	private record DefinedProperty(AflData aflData, PropertyType propertyType) {
	}

	/**
	 * Returns the first parent, in getAllParents order, that has a row for the variant in aflList;
	 * reference rows are not consulted. getAflStorage creates empty storages for the parents it
	 * checks.
	 */
	private DefinedProperty getDefinedParent(PropertyType propertyType, KavKeyObj kavKey) {
		List<PropertyType> parents = propertyType.getAllParents();
		for (PropertyType parent : parents) {
			AflStorage aflStorage = getAflStorage(parent.getPropertyTypeData().getFtykeyi());
			AflData storageAflData = aflStorage.getAflData(kavKey.getKavkeyi());
			if (storageAflData != null) {
				return new DefinedProperty(storageAflData, parent);
			}
		}
		return null;
	}

	/**
	 * Same search over the child types.
	 */
	private DefinedProperty getDefinedChild(PropertyType propertyType, KavKeyObj kavKey) {
		List<PropertyType> parents = propertyType.getAllChildren();
		for (PropertyType parent : parents) {
			AflStorage aflStorage = getAflStorage(parent.getPropertyTypeData().getFtykeyi());
			AflData storageAflData = aflStorage.getAflData(kavKey.getKavkeyi());
			if (storageAflData != null) {
				return new DefinedProperty(storageAflData, parent);
			}
		}
		return null;
	}

	/**
	 * Imported attributes use their first value. For added ones a value comes from the menu
	 * hierarchy: the defined child's menu paths are kept when they contain a path of the defined
	 * parent's value, or all of them when no parent is defined. If exactly one path remains, its
	 * item from this type's menu gives the content. No defined child, several paths or lookup
	 * errors give an empty string, and several paths for a hierarchy completion also log warning
	 * 264.
	 */
	private String evaluateDefaultValue(StdImportCommon importCommon, ArtKeyObj artKey, ImpAttrib impAttrib,
			PropertyType propertyType) {
		if (!impAttrib.isAdded()
				&& !(importCommon.getImportConfig().isCompletePropertiesOfHierarchicalMenus() && impAttrib.isAutoComplete()))
			return impAttrib.getString(0);

		KvtKeyObj kvtKey = new KvtKeyObj(importCommon.getKvtKey());
		KavKeyObj kavKey = new KavKeyObj(artKey.getArtkavkeyi());
		DefinedProperty definedParent = getDefinedParent(propertyType, kavKey);
		DefinedProperty definedChild = getDefinedChild(propertyType, kavKey);

		try {
			IMenuAccessor menuAccessor = importCommon.getMenuAccessor();

			List<List<MniData>> parentPaths = definedParent != null ? definedParent.propertyType()
					.getMenuItemsPathByContent(kvtKey, definedParent.aflData().getAflfldc(), menuAccessor)
					: Collections.emptyList();
			List<List<MniData>> childPaths = definedChild != null ? definedChild.propertyType()
					.getMenuItemsPathByContent(kvtKey, definedChild.aflData().getAflfldc(), menuAccessor)
					: Collections.emptyList();

			List<List<MniData>> partPaths = getMatchPath(parentPaths, childPaths);
			if (partPaths.size() == 1) {
				return partPaths.get(0).stream()
						.filter(p -> p.getMnimnukeys() == propertyType.getMenuKey())
						.map(MniData::getMniinhc)
						.findFirst()
						.orElse("");
			} else if (partPaths.size() > 1 && impAttrib.isAutoComplete()) {
				importCommon.logWarning(264, "Hierarchical menu property "
						+ propertyType.getPropertyTypeData().getFtybezc() + " not unique", null, false);
			}
		} catch (ComoException e) {
			importCommon.logError(e.getMessage(), getName(), false);
		}
		return "";
	}

	/**
	 * User field idx takes value idx+1 and goes to slot 7+idx. Example: values [main, a, b] give
	 * size 3, so idx 0 and 1 write aflvf1c=a and aflvf2c=b, and idx 2 onward is skipped. A value
	 * for an undefined or unused slot only logs a warning when it is not empty.
	 */
	private void processUserField(StdImportCommon importCommon, ImpAttrib impAttrib, AflData aflData, boolean update,
			PropertyType propertyType, int idx) throws StdImportException {
		// User fields begin at index 7 in the AflData.
		if (idx + 1 < impAttrib.size()) {
			String valStr = impAttrib.getString(idx + 1);
			IField fieldDef = propertyType.getField(7 + idx);
			if (fieldDef == null || fieldDef.getType() == FieldTypesEnum.FIELDTYPE_UNUSED) {
				if (!valStr.isEmpty()) {
					importCommon.logWarning("Field aflvf" + (idx + 1) + "c not defined for attribute type (ftykeyi="
							+ propertyType.getPropertyTypeDataKey().getFtykeyi() + ")", getName(), true);
				}
			} else {
				setRowField(importCommon, valStr, fieldDef, 7 + idx, aflData, update);
			}
		}
	}

	/**
	 * Finishes an article. Catalog-scoped properties whose imported value changed are copied to
	 * the catalog scope through updateRows, unless kavDone equals the catalog's variant list.
	 * Errors are logged per property and do not stop the rest. All per-article caches are then
	 * cleared.
	 */
	private void artEnd(StdImportCommon importCommon) {
		if ( katFty.size() > 0 && !kavDone.equals( importCommon.getKatKavArr() ) ) {
			SQLAccess sqlAcc = getCursor();

			for (int idx = 0; idx < katFty.size(); idx++ ) {
				int ftyKey = katFty.get(idx );
				AflStorage aflStorage = aflHash.find( ftyKey );
				AflData aflData = aflStorage.getGlobData();

				try {
					scopeKat++;
					
					List<AflKeyObj> updatedAflKeys = propScopeHandler.updateRows( aflData, sqlAcc, FieldScopeEnum.SCOPE_CATALOG );
					scopeUpd += updatedAflKeys.size();
					List< ArtKeyObj > updatedArtKeys = updatedAflKeys.stream().map( afl-> new ArtKeyObj( afl.getAflartkeyi(), afl.getAflkavkeyi() ) ).distinct().toList(); 

					// Changed articles are queued for the post-process script when one is
					// configured.
					if ( importCommon.getImportConfig().hasPostprocessCommand() ) {
						ScheduledScriptTools.insertArticles( sqlAcc, updatedArtKeys );
					}

				} catch (Exception e) {
					if ( e instanceof StdImportException ) {
						StdImportException importException = (StdImportException) e;
						
						if ( importException.getErrNum() != 0 ) {
							importCommon.logError( importException.getErrNum(), importException.getErrParam(), getName(), false );

						} else {	
							importCommon.logError( importException.getErrMessage(), getName(), false );
							
						}
					} else {
						importCommon.logError( e.getMessage(), getName(), false );
						
					}
				}
			}
		}

		aflHash.clear();
		katFty.clear();
		kavDone.clear();
		katLoaded = false;
		katHasData = false;
		allLoaded = false;
	}

	/**
	 * Resets the per-article caches and decides whether the new article is handled. It needs a
	 * key, must not be ignored, and the handler must allow changes. Without an ATTRIB column only
	 * article types with mandatory or scoped properties qualify; with one, the existing rows are
	 * loaded now.
	 */
	private void artStart(StdImportCommon importCommon) throws StdImportException, ComoException {
		boolean doHandleArt = false;

		kavDone.clear();		
		aflHash.clear();
		katFty.clear();
		katLoaded = false;
		katHasData = false;
		allLoaded = false;
		onlyLock = false;

		artKey = importCommon.getArtKey();
		atyKeyObj.setAtykeyi( importCommon.getAtyKey() );
		handleArt = false;
			
		if ( artKey != 0 && !importCommon.isArtAllIgnore() ) {
			doHandleArt = mayChange();
		}

		if (doHandleArt && aflIdx < 0 ) {
			AtyAttrInfo attrInfo = getAtyInfo(importCommon);
			if (attrInfo.getMandFty().isEmpty() && !attrInfo.hasScopes() ) {
				doHandleArt = false;
			}
		}

		if ( doHandleArt && aflIdx >= 0 ) {
			loadArt(importCommon);
		}

		handleArt = doHandleArt;
	}

	@Override
	public boolean mayUpdate() {
		return updateFlag;
	}

	@Override
	public boolean mayInsert() {
		return insertFlag;
	}

	@Override	
	public boolean mayChange() {
		return insertFlag;
	}
	
	@Override	
	public boolean mayHandle() {
		return insertFlag;
	}
	
	@Override
	public UnkCategoryEnum getCategory() {
		return null;
	}

	@Override
	public String getName() {
		return "AflRowHandler";
	}	

	/**
	 * Resets all counters and caches, then reads the configuration. An ATTRIB field in the article
	 * category enables inserts, sets aflIdx and takes the update flag from the field; without that
	 * field, inserts follow the category. Loading the name map and the compared field list needs
	 * aflIdx, while the cursors, selects and accessors need only insert rights.
	 */
	@Override
	public void init(StdImportCommon importCommon ) throws Exception {
		StdImport2Config importConfig = importCommon.getImportConfig();

		importCommon.logInfo( "Initialize", getName() );

		aflIdx = -1;
		insertFlag = false;
		updateFlag = false;
		delMissing = false;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		scopeUpd = 0;
		scopeIns = 0;
		scopeDel = 0;
		insMandatory = 0;
		reverseScope = 0;
		insertFty = 0;
		insertFaz = 0;
		insertBoz = 0;
		deleteBoz = 0;
		scopeKat = 0;
		scopeKvt = 0;
		scopeSai = 0;
		scopeKvtSai = 0;
		scopeGlob = 0;
		scopeClu = 0;
		scopeCluSai = 0;
		scopeLoad = 0;
		doStamp = false;

		kavDone.clear();
		newFty.clear();
		katFty.clear();
		fldArr.clear();
		handleArt = false;
		katLoaded = false;
		allLoaded = false;
		onlyLock = false;
		ftyUseImportName = false;
		
		// Import flag3 bit 2 suppresses creation of property types, and bit 4 suppresses warnings
		// about unknown ones.
		suppressCreationOfPropertyTypes = FlagTools.isFlag(importCommon.getImportConfig().getImportFlags3(), 2);
		suppressWarningsUnknownPropertyTypes = FlagTools.isFlag(importCommon.getImportConfig().getImportFlags3(), 4);
		
		ftyMap.clear();
		atyHash.clear();
		aflHash.clear();
		prevGozIns = 0;
		bozArtKeys.clear();
		
		ImportCategoryDef categoryDef = importConfig.getCategoryDef( UnkCategoryEnum.UNKKTG_ARTICLE );
		if ( categoryDef != null ) {
			ImportFieldDef fieldDef = categoryDef.findField("ATTRIB");
			if ( fieldDef != null  ) {
				insertFlag = true;
				aflIdx = fieldDef.getFieldIndex();
				updateFlag = fieldDef.getUpdateFlag();
				
			} else {
				insertFlag = categoryDef.mayInsert();
				
			} /* end if */
		} /* end if */
		
		if ( mayInsert() ) {
			SQLAccess sqlAcc = getCursor();
			AflData aflData = new AflData();

			// Created types get the length of the afl main value field.
			defAttrLen = (short) aflData.getFieldLen(3);
			aflSqlAcc = sqlAcc.getDb().getCursor();
			aflSelArt = DataHandler.parseSQL(aflData, "SELECT %I FROM afl a1 WHERE aflartkeyi = :1", null, null, false );
			aflSelIn = DataHandler.parseSQL(aflData, "SELECT %I FROM afl a1 WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ", null, null, false);
		}

		if ( aflIdx >= 0 ) {
			SQLAccess sqlAcc = getCursor();

			// Import flag bit 4 enables deletion of properties missing from the import.
			if ( ( importConfig.getImportFlags() & 4 ) != 0 ) {
				delMissing = true;
			}	
			
			assignParser.setParseParams( importConfig.getListSeparatorChar(), importConfig.getListAssignChar(), 
					importConfig.getListFieldSeparatorChar(), importConfig.getStringQuoteChar(), importConfig.getEscapeChar() ); 

			
			int ftyNameIdx = 6;	/* ftybezc */
			
			// The name column used for matching switches with import flag 0x8000000, and ftyMap is
			// keyed by whichever column is chosen.
			if ( ( importConfig.getImportFlags() & 0x8000000 ) != 0 ) {
				ftyUseImportName = true;
				ftyNameIdx = 20; /* ftyinac */
			}
			
			sqlAcc.compile( String.format("SELECT %s, ftykeyi FROM fty WHERE ftyktykeyi = :1", FtyData.getFtyFieldName( ftyNameIdx ) ) );
			sqlAcc.bind(0, importCommon.getKtyKey() );

			try {

				sqlAcc.execute();

				while ( sqlAcc.fetch() ) {
					String ftyBez = sqlAcc.getStringValue(0);
					int ftyKey = sqlAcc.getLongValue(1);

					// Empty names are left out, so they never match an import column.
					if ( !ftyBez.isEmpty() ) {
						ftyMap.put( ftyBez, ftyKey );					
					}									
				}	
			} finally {
				sqlAcc.endSelect();
			}

			// Fields compared for change: main value 3 plus user fields 7 to 11.
			fldArr.add(3);

			for (int idx = 0; idx < 5; idx++) {
				fldArr.add( 7 + idx);
			}
		}

		// The accessors are set up for any insert, including mandatory properties of imports
		// without an ATTRIB column.
		if ( mayInsert() ) {
			IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor( getCursor() );
			propertyAccessor = masterDataAccessor.getPropertyTypes( importCommon.getImportConfig().getKtyKey()) ;
			articleTypeAccessor = importCommon.getArticleTypeAccessor();
			
			// Scoped writes go through PropertyExistenceScope, with control property updates
			// switched off.
			propScopeHandler = new PropertyExistenceScope( importCommon.getImportConfig().getScopeSettings(), masterDataAccessor );
			propScopeHandler.setStandardImport( importCommon.getStandardImport(), getName() );
			propScopeHandler.setUpdateControlProperty( false );
		}
	}

	/**
	 * Resets article tracking for a new catalog, so the first record runs artStart; with katFty
	 * cleared, the artEnd before it has nothing to flush. Counters are kept.
	 */
	@Override	
	public void startCatalog(StdImportCommon importCommon ) throws Exception {
		artKey = 0;
		handleArt = false;
		kavDone.clear();
		aflHash.clear();
		katFty.clear();
		prevGozIns = 0;
		bozArtKeys.clear();
	}

	/**
	 * Adds the counters to the import totals and logs them in groups. Each group's counters are
	 * reset after its message and the main counts at the end, so each report covers the work since
	 * the previous one.
	 */
	@Override
	public void report(StdImportCommon importCommon) {
		String message = "Attributes: ";
		boolean didMsg = false;

		importCommon.addInsert( insertCount );
		importCommon.addUpdate( updateCount );
		importCommon.addDelete( deleteCount );
		importCommon.addInsert( insertFty );
		importCommon.addInsert( insertFaz );
		importCommon.addInsert( insertBoz );
		importCommon.addDelete( deleteBoz );

		message += insertCount;
		message += " inserted";

		if ( insMandatory > 0 || reverseScope > 0 ) {
			message += " (";
			if ( insMandatory > 0 ) {
				message += insMandatory + " mandatory";
			}

			if (reverseScope > 0 ) {
				if ( insMandatory > 0 ) {
					message += ", ";
				}

				message += reverseScope + " existence scope";
			}

			message += ")";
			insMandatory = 0;
			reverseScope = 0;
		}

		if ( deleteCount > 0) {
			message += ", ";
			message += deleteCount;
			message += " deleted";
		}

		if ( updateFlag ) {
			message += ", ";
			message += updateCount;
			message += " updated";
		}

		importCommon.logMessage(message, getName() );

		if ( scopeUpd > 0 || scopeIns > 0 || scopeDel > 0 ) {
			message = "Scoped attributes: ";
			didMsg = false;

			if (scopeIns > 0) {
				message += scopeIns;
				message += " inserted";
				didMsg = true;
			}

			if (scopeUpd > 0) {
				if (didMsg) {
					message += ", ";
				}

				message += scopeUpd;
				message += " updated";
				didMsg = true;
			}

			if (scopeDel > 0) {
				if (didMsg) {
					message += ", ";
				}

				message += scopeDel;
				message += " deleted";
			}

			importCommon.logMessage(message, getName() );
			scopeIns = 0;
			scopeUpd = 0;
			scopeDel = 0;
		}

		if (insertFty > 0) {
			message = "Attribute types: ";
			message += insertFty;
			message += " inserted";

			importCommon.logMessage(message, getName() );
			insertFty = 0;
		}

		if (insertFaz > 0) {
			message = "Attribute to article type assignments: ";
			message += insertFaz;
			message += " created";

			importCommon.logMessage(message, getName() );
			insertFaz = 0;
		}

		if ( scopeKat != 0 || scopeKvt != 0 || scopeGlob != 0 || scopeSai != 0 || scopeKvtSai != 0 
			 || scopeClu != 0 || scopeCluSai != 0 ) {
			message = "Scoping calls: ";
			didMsg = false;

			if (scopeKat != 0 ) {
				message += scopeKat;
				message += " catalog";
				didMsg = true;
			}

			if (scopeKvt != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeKvt;
				message += " variant type";
				didMsg = true;
			}

			if (scopeGlob != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeGlob;
				message += " global";
				didMsg = true;
			}

			if (scopeSai != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeSai;
				message += " season";
				didMsg = true;
			}

			if (scopeKvtSai != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeKvtSai;
				message += " variant type/season";
				didMsg = true;
			}
			
			if (scopeClu != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeClu;
				message += " cluster";
				didMsg = true;
			}
			
			if (scopeCluSai != 0 ) {
				if (didMsg ) {
					message += ", ";
				}

				message += scopeCluSai;
				message += " cluster/season";
			}

			importCommon.logInfo(message, getName() );
			scopeKat = 0;
			scopeKvt = 0;
			scopeSai = 0;
			scopeKvtSai = 0;
			scopeGlob = 0;
			scopeClu = 0;
			scopeCluSai = 0;
		}

		if (scopeLoad != 0 ) {
			message = "Additional loads for scoping: ";
			message += scopeLoad;

			importCommon.logInfo(message, getName() );
			scopeLoad = 0;
		}

		// Generic tag statistics come from propScopeHandler and are cleared once reported.
		if ( propScopeHandler.getGtaStatistics().getGozInsCount() > 0 || propScopeHandler.getGtaStatistics().getGozDelCount() > 0 ) {
			message = "Generic tags (gta/goz): ";
			message += propScopeHandler.getGtaStatistics().getGtaInsCount();
			message += " tags created, ";
			message += propScopeHandler.getGtaStatistics().getGozInsCount();
			message += " assignments inserted, ";
			message += propScopeHandler.getGtaStatistics().getGozDelCount();
			message += " assignments deleted, ";

			message += propScopeHandler.getGtaStatistics().getBozInsCount();
			message += " asset to article assignments inserted, ";
			message += propScopeHandler.getGtaStatistics().getBozDelCount();
			message += " asset to article assignments deleted";

			importCommon.logMessage(message, getName() );
			propScopeHandler.clearGtaStatistics();
		}

		if ( insertBoz > 0) {
			message = "Asset to article assignments: ";
			message += insertBoz;
			message += " created";

			importCommon.logMessage(message, getName() );
			insertBoz = 0;
		}

		if ( deleteBoz > 0) {
			message = "Asset to article assignments: ";
			message += deleteBoz;
			message += " deleted";

			importCommon.logMessage(message, getName() );
			deleteBoz = 0;
		}

		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
	}


	/**
	 * Flushes the last article, then rebuilds asset to article assignments for articles that
	 * gained generic tag assignments. A single-variant import passes the current variant key;
	 * otherwise 0 is passed.
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon ) throws Exception {
		if ( mayChange() ) {
			artEnd(importCommon);
		}

		if ( bozArtKeys.size() > 0 ) {
			ArtBozFromGozCreator bozCreator = new ArtBozFromGozCreator( getCursor() );
			int kavKey = 0;

			if ( importCommon.getImportConfig().isSingleKav() ) {			
				kavKey = importCommon.getKavKey();
			}

			deleteBoz = bozCreator.cleanBoz( bozArtKeys );
			insertBoz = bozCreator.createBoz( bozArtKeys, kavKey );
		}
	}

	/**
	 * Writes a pending types stamp and closes the extra cursors.
	 */
	@Override	
	public void exit(StdImportCommon importCommon ) throws Exception {
		if ( doStamp ) {
			StampTools stampTool= new StampTools( getCursor() );
			stampTool.setStamp(StampTools.STAMP_TYPES);
			doStamp = false;
		}

		if ( aflSqlAcc != null ) {
			aflSqlAcc.close();
			aflSqlAcc = null;
		}

		if ( gtaSqlAcc != null ) {
			gtaSqlAcc.close();
			gtaSqlAcc = null;
		}
	}

	/**
	 * Parses the ATTRIB column into assignParser, whose field list handleRecord reads later. Any
	 * failure is rethrown as a StdImportException located in this handler.
	 */
	@Override	
	public void handleKey(StdImportCommon importCommon) throws Exception {
		StdImportException importException = null;

		try {
			if ( aflIdx >= 0 ) {
				String attrs = importCommon.getField(aflIdx );

				assignParser.parse( attrs );			
			}
		} catch (Exception e) {
			if ( e instanceof StdImportException) {
				importException = (StdImportException) e;
				importException.setErrLocation(getName() );

			} else {
				importException = new StdImportException(e, getName());
				
			}
		}

		if ( importException != null ) {
			throw importException;
		}
	}

	/**
	 * Marks every cached storage as not handled before the attribute list is built.
	 */
	private static void setHandled( CMHash<AflStorage> aflHash, boolean handled ) {
		Iterator< AflStorage > aflStorIter = aflHash.getIterator();	
		while (aflStorIter.hasNext() ) {
			aflStorIter.next().setHandled(handled);
		}
	}
	
	/**
	 * Turns parsed name and value pairs into imported attributes. Empty names log error 231. A
	 * resolved property not yet assigned to the article type is assigned through addFaz, and one
	 * named twice in a record keeps the first occurrence and logs warning 230. Unresolved names
	 * log warning 222 with the matched column name unless such warnings are suppressed.
	 */
	private void fillAttrListWithAssigned( StdImportCommon importCommon, AtyAttrInfo attrInfo, ImpAssignParser assignParser, List<ImpAttrib> attrList, IntArray primFty ) throws ComoException  {
		assignParser.getFieldList().stream()
			.filter(field -> field.getField().isEmpty())
			.forEach(field -> importCommon.logError(231, null, getName(), true));

		for (ImpAssignParser.AssignField field : assignParser.getFieldList().stream()
				.filter(f -> !f.getField().isEmpty())
				.toList()) {

			String attrib = field.getField();
			String[] importValues = field.getValues();
			// The value count decides how many user fields a newly created type gets.
			int ftyKey = findFtyKey(attrib, importValues.length, importCommon, attrInfo.getAllFty(), importValues);

			if (ftyKey != 0) {
				if (!attrInfo.hasField(ftyKey)) {
					addFaz(importCommon, attrInfo, ftyKey);
				}

				if (primFty.find(ftyKey) >= 0) {
					importCommon.logWarning(230, attrib, getName(), true);
				} else {
					ImpAttrib impAttrib = new ImpAttrib(ftyKey, false, importValues);
					attrList.add(impAttrib);
					primFty.add(ftyKey);
				}
			} else if (!suppressWarningsUnknownPropertyTypes) {
				String msg = ftyUseImportName ? "ftyinac" : "ftybezc";
				msg += " = " + attrib;
				importCommon.logWarning(222, msg, getName(), true);
			}
		}
	}

	/**
	 * Adds each mandatory property not named in the import as an added attribute, so a variant
	 * without it gets a row.
	 */
	private void fillAttrListWithMandatory( AtyAttrInfo attrInfo, List<ImpAttrib> attrList, IntArray primFty ) {
		IntArray mandArr = attrInfo.getMandFty();

		for ( int idx = 0; idx < mandArr.size(); idx++ ) {
			int ftyKey = mandArr.get(idx);

			if ( primFty.find( ftyKey) < 0 ) {
				ImpAttrib impAttrib = new ImpAttrib(ftyKey, true );
				attrList.add(impAttrib);
				primFty.add(ftyKey);
			}
		}
	}

	/**
	 * With hierarchical menu completion configured, every parent type of the imported properties
	 * that is not yet listed is assigned to the article type if needed. It is then added as an
	 * auto-complete attribute whose value evaluateDefaultValue derives. The parent list is built
	 * before the loop, so parents added here are not searched again.
	 */
	private void fillAttrListWithHierarchycalMenus( StdImportCommon importCommon, AtyAttrInfo attrInfo, List<ImpAttrib> attrList, IntArray primFty ) throws ComoException {
		if (!importCommon.getImportConfig().isCompletePropertiesOfHierarchicalMenus()) {
			return;
		}

		List<FtyKeyObj> hierarchycalPropertyTypes = attrList.stream().map(attr -> propertyAccessor.getPropertyType(new FtyKeyObj(attr.getFtyKey())).getAllParents())
				.filter(p -> !p.isEmpty()).flatMap(Collection::stream).map(p -> p.getPropertyTypeDataKey()).toList();

		for (FtyKeyObj hierarchycalPropertyType : hierarchycalPropertyTypes) {
			if (primFty.find(hierarchycalPropertyType.getFtykeyi()) < 0) {

				if (!attrInfo.hasField(hierarchycalPropertyType.getFtykeyi())) {
					addFaz(importCommon, attrInfo, hierarchycalPropertyType.getFtykeyi());
				}

				ImpAttrib impAttrib = new ImpAttrib(hierarchycalPropertyType.getFtykeyi(), true );
				impAttrib.setAutoComplete(true);
				attrList.add(impAttrib);
				primFty.add(hierarchycalPropertyType.getFtykeyi());
			}
		}
	}


	/**
	 * For a new variant of an existing article, article type properties not otherwise listed are
	 * added when an unlocked row of their scope exists, so the variant inherits them.
	 */
	private void fillAttrListWithNewProperties( StdImportCommon importCommon, AtyAttrInfo attrInfo, List<ImpAttrib> attrList, IntArray primFty ) {
		int kavKey = importCommon.getKavKey();
		IntArray otherFty = new IntArray(); 
		IntArray ftyArr = attrInfo.getAllFty();

		otherFty.addAll( ftyArr );
		otherFty.remove( primFty );

		for (int idx = 0; idx < otherFty.size(); idx++ ) {
			int ftyKey = otherFty.get(idx );
			FieldScopeEnum scope = attrInfo.getScope(ftyKey );

			if ( hasScopeData( ftyKey, kavKey, importCommon, scope, false ) ) {
				ImpAttrib impAttrib = new ImpAttrib(ftyKey, true );
				attrList.add(impAttrib );
			}
		}
	}

	/**
	 * Counts one propagation call per scope; catalog and any scope not named here fall into
	 * scopeKat.
	 */
	private void updateScopeCounter(FieldScopeEnum scope) {
		switch (scope ) {
		case SCOPE_GLOBAL:
			scopeGlob++;
			break;
		case SCOPE_SEASON:
			scopeSai++;
			break;
		case SCOPE_VARTYPE:
			scopeKvt++;
			break;
		case SCOPE_VARTYPESEASON:
			scopeKvtSai++;
			break;
		case SCOPE_CLUSTER:
			scopeClu++;
			break;
		case SCOPE_CLUSTERSEASON:
			scopeCluSai++;
			break;
		default:
			scopeKat++;
		}
	}
	
	/**
	 * Builds the parameter for error 171. As a side effect it overwrites each differing field of
	 * aflData with the catalog's first value, so the variant keeps the catalog-wide value.
	 * Example: one differing field whose catalog value is M makes the text end with "; first
	 * values used (M)".
	 */
	private String gerErrorMessage( int ftyKey, IntArray diffArr, AflData aflData, AflData globAflData ) {
		StringBuilder errParam = new StringBuilder( "attribute '");
		StringBuilder usedVal = new StringBuilder();
		
		errParam.append( getFtyName( ftyKey) );											
		errParam.append("', fields ");

		for (int idx2 = 0; idx2 < diffArr.size(); idx2++ ) {
			int fIdx = diffArr.get(idx2);

			if ( idx2 > 0) {
				errParam.append(", ");
			}

			errParam.append( aflData.getFieldName(fIdx ) );

			String val = globAflData.getString(fIdx );
			aflData.setString(fIdx, val );

			if ( !usedVal.isEmpty() ) {
				usedVal.append(", ");
			}

			usedVal.append( val );
		}

		errParam.append("; first values used (");
		errParam.append( usedVal);
		errParam.append(")");
		
		return errParam.toString();
	}
	
	/**
	 * Working state for one attribute between collectUpdateAttribData and updateAttribData: the
	 * row to write, its effective scope, the existing variant row, the row it would inherit, the
	 * catalog's first imported value, and whether it is an insert and differs from its comparison
	 * row.
	 */
	private class UpdateAttribData {
		
		ImpAttrib impAttrib;
		int ftyKey;
		AflData aflData = new AflData();
		FieldScopeEnum scope;
		boolean isKatScope;
		AflStorage aflStorage;
		AflData oldAflData;
		AflData refAflData;
		AflData globAflData;
		boolean differ;
		boolean insert;
	}

	/**
	 * Decides for each listed attribute whether it is inserted or updated, and prepares its row.
	 * Blank, non-mandatory attributes without an existing row are dropped, existing rows of added
	 * attributes are left alone, and with import flag3 bit 1 existing non-editable properties are
	 * skipped. Each prepared row is stored back into its AflStorage so later variants see it.
	 * Warning 264 skips one attribute; other failures are logged and the loop goes on.
	 */
	private List< UpdateAttribData > collectUpdateAttribData( SQLAccess sqlAcc, StdImportCommon importCommon, 
			AtyAttrInfo attrInfo, List<ImpAttrib> attrList ) throws ComoException {
		List< UpdateAttribData > result = new ArrayList<>();
		int kavKey = importCommon.getKavKey();
		IntArray mandArr = attrInfo.getMandFty();
		IntArray ftyArr = attrInfo.getAllFty();
		// One timestamp and import key serve all rows of this variant.
		Date currentDate = sqlAcc.getCurrentDate();
		String importKey = ImpKeyHandler.getPrefix();
		
		for ( ImpAttrib impAttrib : attrList ) {
			try {
				UpdateAttribData updataData = new UpdateAttribData();
				updataData.impAttrib = impAttrib;
				updataData.aflData.setAflartkeyi(artKey);
	
				updataData.ftyKey = impAttrib.getFtyKey();
				updataData.scope = attrInfo.getScope(updataData.ftyKey );
				updataData.aflStorage = aflHash.find(updataData.ftyKey );
				updataData.oldAflData = (updataData.aflStorage != null ? updataData.aflStorage.getAflData(kavKey ) : null);
	
				if (updataData.aflStorage != null) {
					updataData.aflStorage.setHandled(true);
				}
	
				if ( updataData.oldAflData == null ) {
					if (!mandArr.contains(updataData.ftyKey) && isPropertyValueBlank( impAttrib.getDataList() ) ) {
						continue;
					}
	
					updataData.insert = true;
	
					if ( updataData.scope != FieldScopeEnum.SCOPE_VARIANT && updataData.aflStorage != null ) {
						// Locked rows count as reference here; a later step may replace them.
						updataData.refAflData = updataData.aflStorage.findScopeData( kavKey, importCommon, updataData.scope, true );
					}
				} else {
					/**
					 * Existing properties that were added by the article type are not updated.
					 */
					updataData.insert = false;
					if (impAttrib.isAdded()) {
						continue;
					}
				}
				
				// The editable check combines flags the same way as computeFazFlags.
				if ( ( updataData.oldAflData != null ) && FlagTools.isFlag( importCommon.getImportConfig().getImportFlags3(), 1 ) ) {
					ArticleType articleType = articleTypeAccessor.getArticleType( atyKeyObj );
					int fazFlags = articleType.getPropertyTypeAssignmentFlags( new FtyKeyObj( updataData.ftyKey ) );
					PropertyType propertyType = propertyAccessor.getPropertyType( new FtyKeyObj( updataData.ftyKey ) );
					int ftyFlags = propertyType.getPropertyTypeData().getFtyflgi();
					
					ftyFlags = FlagTools.removeFlag( ftyFlags, LagoFieldFlags.EDITABLE.value );
					
					if ( fazFlags == 0 ) {
						fazFlags = ftyFlags;						
						
					} else {
						fazFlags |= ftyFlags;
						
					} /* end if */
				
					if ( !FlagTools.isFlag( fazFlags, LagoFieldFlags.EDITABLE.value ) ) {
						continue;	
					} /* end if */
				} /* end field editable check */

				// Catalog-level scopes compare against the catalog's first imported value instead
				// of reference rows.
				if ( updataData.scope != FieldScopeEnum.SCOPE_VARIANT && isScopeInCatalog( importCommon, updataData.scope) ) {
					updataData.isKatScope = true;
	
					if ( updataData.aflStorage != null ) {
						updataData.globAflData = updataData.aflStorage.getGlobData();
	
					}
	
					if ( updataData.globAflData != null ) {
						updataData.refAflData = updataData.globAflData;
	
					} /* end if */
	
					if ( updataData.aflStorage == null  ) {
						updataData.aflStorage = getAflStorage(updataData.ftyKey );
	
					} /* end if */
				} /* end if */
	
				// The new row starts from the existing row, else from the inherited one, so fields
				// the import does not set keep those values.
				if ( updataData.oldAflData != null ) {
					updataData.aflData.assign(updataData.oldAflData );
				} else if (updataData.refAflData != null ) {
					updataData.aflData.assign(updataData.refAflData );
				} /* end if */
	
				// Row position is the property's index in the article type; an unassigned property
				// goes last, for example position 7 when 7 are assigned.
				int pos = ftyArr.find(updataData.ftyKey );
				if ( pos < 0 ) {
					pos = ftyArr.size();
				}
	
				updataData.aflData.setAflnums((short) pos );
				updataData.aflData.setAflkavkeyi(kavKey );
				fillDataSet(importCommon, impAttrib, updataData.aflData, updataData.oldAflData != null, updataData.refAflData != null );
	
				// The catalog already has a value: a differing import logs error 171 and keeps the
				// catalog's values, and the row is written for this variant only.
				if ( !impAttrib.isAdded() && updataData.globAflData != null ) {
					IntArray diffArr = getDataSetDifference( updataData.aflData, updataData.globAflData, fldArr );
	
					if ( diffArr != null && diffArr.size() > 0 ) {
						String errParam = gerErrorMessage(updataData.ftyKey, diffArr, updataData.aflData, updataData.globAflData );
						importCommon.logError( 171, errParam, getName(), true );
					}
					updataData.scope = FieldScopeEnum.SCOPE_VARIANT;
				} /* end if */
	
				// Without a season key, season scoped properties act as catalog scoped and variant
				// type/season ones as variant scoped; without a cluster key, both cluster scopes
				// act as catalog scoped.
				if ( importCommon.getSaiKey() == 0 && updataData.globAflData == null) {
					if ( updataData.scope == FieldScopeEnum.SCOPE_SEASON ) {
						updataData.scope = FieldScopeEnum.SCOPE_CATALOG;
	
					} else if ( updataData.scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
						updataData.scope = FieldScopeEnum.SCOPE_VARIANT;
	
					} /* end if */
				} /* end if */
				
				if ( importCommon.getCluKey() == 0 && updataData.globAflData == null && 
					( updataData.scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || updataData.scope == FieldScopeEnum.SCOPE_CLUSTER )  ) {
						updataData.scope = FieldScopeEnum.SCOPE_CATALOG;
				} /* end if */
	
				// Added attributes are written for this variant only.
				if ( impAttrib.isAdded() ) {
					updataData.scope = FieldScopeEnum.SCOPE_VARIANT;
	
				} /* end if */
	
				if ( updataData.scope == FieldScopeEnum.SCOPE_VARIANT ) {
					updataData.refAflData = null;
	
				} else if ( updataData.insert && updataData.refAflData != null && updataData.aflStorage != null ) {
					updataData.refAflData = updataData.aflStorage.getScopeData( kavKey, importCommon, false );
				} /* end if */
	
				// An update differs when a compared field changed; an insert differs when it
				// deviates from its reference row.
				if ( !updataData.insert && mayUpdate() ) {
					IntArray diffArr = getDataSetDifference( updataData.aflData, updataData.oldAflData, fldArr );
	
					if ( diffArr != null && diffArr.size() > 0 ) {
						updataData.differ = true;
					} /* end if */
				} /* end if */
	
				if ( updataData.insert && updataData.refAflData != null ) {
					IntArray diffArr = getDataSetDifference( updataData.aflData, updataData.refAflData, fldArr );
	
					if ( diffArr != null && diffArr.size() > 0 ) {
						updataData.differ = true;
					} /* end if */
				} /* end if */
	
				// Only new or changed rows get the current date and import key.
				if ( updataData.insert || updataData.differ ) {
					updataData.aflData.setAfldlad( currentDate );
					updataData.aflData.setAflimpc(importKey );
				} /* end if */
	
				if ( updataData.aflStorage != null ) {
					updataData.aflStorage.addAflData(updataData.aflData, false );
				} else {
					// A new storage takes the possibly adjusted scope and gets the row directly in
					// aflList.
					updataData.aflStorage = new AflStorage(updataData.ftyKey, updataData.scope );
					updataData.aflStorage.aflList.put(updataData.aflData.getAflkavkeyi(), updataData.aflData );
					
					aflHash.add(updataData.aflStorage );
				} /* end if */
				
				result.add( updataData );
			} catch (Exception e) {
				if ( e instanceof StdImportException ) {
					StdImportException sie = (StdImportException) e;
					
					// Error 264 is reported as a warning and only this attribute is skipped.
					if ( sie.getErrNum() == 264 ) {
						importCommon.logWarning( e.getLocalizedMessage(), getName(), true );		
						continue;
					} /* end if */
				}
				importCommon.logError( e, getName(), true );
			} /* end if */
		} /* end for impAttrib */
		
		return result;
	}
	
	/**
	 * Writes the prepared rows. Changed scoped values are propagated, with catalog ones deferred
	 * to artEnd through katFty. An insert either propagates across its scope, writes nothing when
	 * a scoped insert of this run already set globInsert, or creates a variant row. Errors abort
	 * the remaining rows and are logged.
	 */
	private void updateAttribData( SQLAccess sqlAcc, StdImportCommon importCommon, AtyAttrInfo attrInfo, List< UpdateAttribData > updateAttribDataList ) {
		
		try {
			IntArray mandArr = attrInfo.getMandFty();
			String importKey = ImpKeyHandler.getPrefix();
			
			for ( UpdateAttribData updateData : updateAttribDataList ) {
				if ( updateData.differ && updateData.scope != FieldScopeEnum.SCOPE_VARIANT ) {
						if ( updateData.scope == FieldScopeEnum.SCOPE_CATALOG ) {
							katFty.addUni(updateData.ftyKey );								
		
						} else {
							updateScopeCounter(updateData.scope );
		
							List< AflKeyObj > updatedAflKeys = propScopeHandler.updateRows( updateData.aflData, sqlAcc, updateData.scope );							 
							List< ArtKeyObj > updatedArtKeys = updatedAflKeys.stream().map( afl-> new ArtKeyObj( afl.getAflartkeyi(), afl.getAflkavkeyi() ) ).distinct().toList(); 
		
							if ( importCommon.getImportConfig().hasPostprocessCommand() ) {
								ScheduledScriptTools.insertArticles( sqlAcc, updatedArtKeys );
							}
		
							scopeUpd += updatedArtKeys.size();
		
						} /* end if */
					} /* end if */
	
					if ( updateData.insert ) {
						boolean addScope = false;
	
						// Propagating an insert needs an imported value, a non-variant scope, no
						// row to inherit and an existing article. New variant types, new clusters,
						// isArtOnlyLock articles for global and variant type scope, and catalog
						// scope with a single variant in the catalog are excluded.
						if ( !updateData.impAttrib.isAdded()  && updateData.scope != FieldScopeEnum.SCOPE_VARIANT && updateData.refAflData == null && 
							 !importCommon.isArtNew() ) {
							addScope = true;
		
							if ( importCommon.isArtKvtNew() && ( updateData.scope == FieldScopeEnum.SCOPE_VARTYPE || 
								 updateData.scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) ) {
								addScope = false;
							}
	
							if ( importCommon.isArtCluNew() && ( updateData.scope == FieldScopeEnum.SCOPE_CLUSTER || 
								       	 updateData.scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) ) {
								addScope = false;
							}
							
							if ( importCommon.isArtOnlyLock() && ( updateData.scope == FieldScopeEnum.SCOPE_GLOBAL || 
								 updateData.scope == FieldScopeEnum.SCOPE_VARTYPE ) ) {
								addScope = false;
							}
	
							if ( updateData.scope == FieldScopeEnum.SCOPE_CATALOG && importCommon.getKatKavArr().size() == 1 ) {
								addScope = false;
								
							}
						} /* end if */
	
						if ( addScope ) {
							updateScopeCounter( updateData.scope );
							List< AflKeyObj > updatedAflKeys = propScopeHandler.insertRows( updateData.aflData, sqlAcc, updateData.scope );
		
							List< ArtKeyObj > updatedArtKeys = updatedAflKeys.stream().map( afl-> new ArtKeyObj( afl.getAflartkeyi(), afl.getAflkavkeyi() ) ).distinct().toList(); 
		
							if ( importCommon.getImportConfig().hasPostprocessCommand() ) {
								ScheduledScriptTools.insertArticles( sqlAcc, updatedArtKeys );
							}
	
							// The variant's own row is counted in insertCount, so scopeIns gets
							// only the extra rows; for example, 4 returned keys add 3.
							if ( updatedAflKeys.size() > 1 ) {
								scopeIns += updatedAflKeys.size() - 1;
		
							} /* end if */
		
							if ( updateData.isKatScope && updateData.aflStorage != null ) {
								updateData.aflStorage.setGlobInsert();
		
							} /* end if */
		
						} else if ( updateData.aflStorage != null && updateData.aflStorage.isGlobInsert() && !importCommon.isArtKavNew() ) {
							// Nothing is written for this variant; insertCount still rises below,
							// so one is taken off scopeIns.
							if ( scopeIns > 0 ) {
								scopeIns--;
		
							} /* end if */
						} else {
							propScopeHandler.insert(updateData.aflData, sqlAcc, FieldScopeEnum.SCOPE_VARIANT );
		
							// Added inserts are reported as mandatory or as existence scope
							// insertions.
							if ( updateData.impAttrib.isAdded() ) {
								if ( mandArr.find(updateData.ftyKey) >= 0 ) {
									insMandatory++;
		
								} else {
									reverseScope++;
		
								} /* end if */
							} /* end if */
						} /* end if */
		
						insertCount++;
					} else if (mayUpdate() && ( updateData.differ || ( updateData.oldAflData != null && !importKey.equals( updateData.oldAflData.getAflimpc() ) ) ) ) {
						List< AflKeyObj > updatedAflKeys = propScopeHandler.updateRows( updateData.aflData, sqlAcc, updateData.scope );
						List< ArtKeyObj > updatedArtKeys = updatedAflKeys.stream().map( afl-> new ArtKeyObj( afl.getAflartkeyi(), afl.getAflkavkeyi() ) ).distinct().toList(); 
	
						if ( importCommon.getImportConfig().hasPostprocessCommand() ) {
							ScheduledScriptTools.insertArticles( sqlAcc, updatedArtKeys );
						}
							
						// Counted per distinct article variant.
						updateCount += updatedArtKeys.size();
					} /* end if */
	
					// The first explicit import of a catalog-level property becomes the catalog
					// value that later variants are checked against.
					if ( !updateData.impAttrib.isAdded() && updateData.isKatScope && updateData.globAflData == null && updateData.aflStorage != null ) {
						updateData.aflStorage.setGlobData(updateData.aflData );
					} /* end if */
				} /* end for updateAttribData */
				
	
				// A rise in generic tag insertions queues the article for asset assignment
				// rebuilding at endCatalog.
				int newCount = propScopeHandler.getGtaStatistics().getGozInsCount(); 
	
				if ( newCount > prevGozIns ) {
					prevGozIns = newCount;
					bozArtKeys.add(artKey );
				} /* end if */
			} catch (Exception e) {
				importCommon.logError(e, getName(), true);
			} /* end if */
	}
	
	/**
	 * Handles one import record, which is one variant. A new article key closes the previous
	 * article and starts the next; its first variant is handled if artStart accepted the article,
	 * and later variants are handled once each. Records without a valid article variant or article
	 * type are skipped, and without an ATTRIB column only new variants go on. Errors are logged,
	 * not thrown.
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
		boolean handleRow = false;
		StdImportException importException = null;

		if ( artKey != importCommon.getArtKey() ) {
			try {
				artEnd(importCommon );
				artStart(importCommon );
			
				handleRow = handleArt;
				
			} catch (Exception e) {
				if ( e instanceof StdImportException ) {
					importException = (StdImportException) e;
					importException.setErrLocation(getName() );
				} else {
					importException = new StdImportException(e, getName());
				} /* end if */
				
			} 
		} else if ( handleArt && kavDone.find( importCommon.getKavKey()) < 0 ) {
			handleRow = true;
			
		} /* end if */	

		if (handleRow ) {
			// The variant is recorded even if the checks below skip it.
			kavDone.add( importCommon.getKavKey() );
		} /* end if */	

		if ( artKey == 0  || 
				importCommon.isArtAllIgnore() || 
			    importCommon.isArtKavIgnore() || 
			    !importCommon.isArtKavExists() || 
				importCommon.getAtyKey() == 0) {
			handleRow = false;

		} /* end if */	

		if ( handleRow && aflIdx < 0 ) {
			handleRow = importCommon.isArtKavNew();

		} /* end if */	

		try {
			if (handleRow ) {
				SQLAccess sqlAcc = getCursor();
				AtyAttrInfo attrInfo = getAtyInfo(importCommon);
				List< ImpAttrib > attrList = new ArrayList<>();
				IntArray primFty = new IntArray();

				// Attributes come from the import, then hierarchy parents, then mandatory
				// properties; each step skips keys already in primFty, so the order decides which
				// entry wins.
				if ( aflIdx >= 0 || importCommon.isArtNew() || importCommon.isArtKavNew() ) {
					setHandled( aflHash, false );/* Set all globaly to handled = false */
					fillAttrListWithAssigned( importCommon, attrInfo, assignParser, attrList, primFty );
					fillAttrListWithHierarchycalMenus( importCommon, attrInfo, attrList, primFty );
					fillAttrListWithMandatory( attrInfo, attrList, primFty );
				}

				if ( !importCommon.isArtNew() ) {
					// Existing articles may inherit values, so missing reference rows are loaded
					// before rows are prepared.
					loadMissRefAfl( importCommon, attrList );					
				}

				if ( !importCommon.isArtNew() && importCommon.isArtKavNew() ) {
					fillAttrListWithNewProperties( importCommon, attrInfo, attrList, primFty );					
				}
				
				List< UpdateAttribData > updateAttribDataList = collectUpdateAttribData( sqlAcc, importCommon, attrInfo, attrList );		
				updateAttribData( sqlAcc, importCommon, attrInfo, updateAttribDataList );		
				
				if ( delMissing ) {
					// Deletion runs after writing, so storages marked handled for this record are
					// kept.
					deleteMissingAttrData( sqlAcc, importCommon);
				}
			}
		} catch (Exception e) {
			importException = StdImportException.toImportException(e, getName() );
		}

		if ( importException != null ) {
			importCommon.logError(importException, getName(), true );
		}
	}
	
	/**
	 * Deletes the current variant's rows of properties absent from this record's attribute list,
	 * using each property's scope. For a catalog-level scope the storage is also removed, so later
	 * variants of the article no longer see it. scopeDel counts rows beyond the variant's own.
	 */
	private void deleteMissingAttrData( SQLAccess sqlAcc, StdImportCommon importCommon ) throws ComoException {
		int kavKey = importCommon.getKavKey();
		Iterator<AflStorage> aflStorIter = aflHash.getIterator();
		while (aflStorIter.hasNext()) {
			AflStorage aflStorage = aflStorIter.next();
			AflData aflData;

			if (!aflStorage.isHandled() && (aflData = aflStorage.getAflData(kavKey)) != null) {
				FieldScopeEnum scope = aflStorage.getScope();
				updateScopeCounter(scope);
				
				int count = propScopeHandler.delete( aflData.createKeyObj(), sqlAcc, scope );
				
				if ( count > 1 ) {
					scopeDel += count - 1;

				} /* end if */

				if ( scope != FieldScopeEnum.SCOPE_VARIANT && isScopeInCatalog( importCommon, scope  ) ) {
					aflStorIter.remove();
				} /* end if */
	
				deleteCount++;
			}
		}
	}
	
	/**
	 * True only for exactly one non-null value made of whitespace: [" "] is blank, while ["", "x"]
	 * and null are not.
	 */
	public static boolean isPropertyValueBlank( String[] importValues ) {
		return importValues != null && importValues.length == 1 && importValues[0] != null && importValues[0].isBlank();
	}

}

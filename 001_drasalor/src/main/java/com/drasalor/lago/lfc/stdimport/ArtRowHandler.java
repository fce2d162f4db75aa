/*
 * Imports article rows as one ImpRowHandler, creating and updating article variants and spreading
 * changed fields to related variants by field scope. init prepares per-import state: the compared
 * field sets, the department and article type lookup maps, the key SQL, the pickup and link
 * settings, and the global article count. startCatalog resets per-catalog state and may preload
 * import keys. For each row, handleKey resolves the article key when the import key changes, and
 * handleRecord then loads existing and reference variants (artStart), inserts or updates the
 * variant and forwards scoped fields. artEnd flushes the deferred catalog-level scope updates, and
 * endCatalog deletes variants the import did not deliver and runs pickup and link completion.
 */
package com.drasalor.lago.lfc.stdimport;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleArrayUpdater;
import com.drasalor.lago.lfc.article.ArticleCreator;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.article.copy.ArticleLinkCompleter;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.article.ArtPickupSettings;
import com.drasalor.lago.lfc.pickup.article.ArticlePickup;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ArticleVariantFlagEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State falls into three lifetimes: per import (reset in init), per catalog (reset in
 * startCatalog) and per article key (reset in artStart and artEnd). The handler relies on init,
 * then startCatalog, then handleKey and handleRecord for each row, then endCatalog being called in
 * that order.
 */
public class ArtRowHandler extends ImpRowHandler { 

// ================ Constants and enums ======================

	private static final int REFMODE_NONE = 0;
	/**
	 * The reference modes are compared by numeric order, not by identity. findRefData skips the
	 * variant-type lookups once refMode is above their mode, and loadMissRefData reloads a scope
	 * only while refMode is below it. artStart leaves refMode at the last reference query it ran,
	 * so REFMODE_CLULOCK, the highest value, turns off every extra load in loadMissRefData.
	 */
	private static final int REFMODE_KVTSAI = 1;
	private static final int REFMODE_KVT = 2;
	private static final int REFMODE_CLUSAI = 3;
	private static final int REFMODE_CLU = 4;
	private static final int REFMODE_KVTSAILOCK = 5;
	private static final int REFMODE_KVTLOCK = 6;
	private static final int REFMODE_CLUSAILOCK = 7;
	private static final int REFMODE_CLULOCK = 8;
	
	/**
	 * Written into user fields whose definition is missing or unused in the article type, so no
	 * stale value from the source row is stored.
	 */
	private static String emptyString = "";
	
	private static final String ART_IN_KAVSAI = " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND katspes IN ( $K$ ) AND kavkatkeyi = katkeyi AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
	private static final String ART_IN_KAVSAI_LOCK = " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND kavkatkeyi = katkeyi AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
	private static final String ART_IN_KAVKVT = " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
	private static final String ART_IN_KAVKVT_LOCK = " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 GROUP by artkeyi )";
	private static final String ART_IN_CLUSAI = " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 AND katspes IN ( $K$ ) GROUP by a2.artkeyi )";
	private static final String ART_IN_CLUSAI_LOCK = " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 GROUP by a2.artkeyi )";
	private static final String ART_IN_KAVCLU = " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
	private static final String ART_IN_KAVCLU_LOCK = " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :2 GROUP by artkeyi )";
	/**
	 * Marks a variant as logically deleted instead of erasing it and bumps its artvnrs counter.
	 * eraseLogical binds :1 and :2 from the key object and :3 with the database's current date.
	 */
	private static final String ART_DEL_LOGICAL = "UPDATE art SET artdels = "
			+ ArticleDeletionStatusEnum.MarkedForDeletion.value
			+ ", artvnrs = artvnrs + 1, artdlad = :3 WHERE artkeyi = :1 AND artkavkeyi = :2";
	
	// ================ Attributes ======================	
	
	private boolean keyError;
	/**
	 * Set when handleKey skipped an empty key, so that later records of the same key are also
	 * counted as skipped.
	 */
	private boolean emptyKey;
	/**
	 * The statistic counters up to scopeCluSai are added up while rows are handled, written out by
	 * report and then reset there. init also clears them.
	 */
	private int insertCount;
	private int updateCount;
	private int deleteCount;
	private int activateCount;
	private int noUpdCount;
	private int skipCount;
	private int pickCount;
	private int scopeCount;
	private int scopeKat;
	private int scopeKvt;
	private int scopeSai;
	private int scopeKvtSai;
	private int scopeGlob;
	private int scopeClu;
	private int scopeCluSai;
	/**
	 * Counts the extra reference queries run by loadMissRefData. Like the other counters it is
	 * reported and reset by report.
	 */
	private int scopeLoad;
	/**
	 * Totals of variants copied and missed by the link completion in checkLinks, summed over all
	 * of its batches.
	 */
	private int lnkCopyCount;
	private int lnkMissCount;
	
	/**
	 * Sorted row field indexes compared between old and new data on update. It holds the
	 * configured row fields plus 1, 23 and, with logical delete, 24, with the reverse fields
	 * removed. It stays null unless mayChange holds.
	 */
	private int[] useFields;
	/**
	 * Fields filled from reference variants instead of from the import. They are kept out of
	 * useFields, so an update never overwrites them.
	 */
	private IntArray reverseFields; 
	/**
	 * Field indexes dropped from the result of getScopeDiff. init adds 12 when changes are
	 * allowed.
	 */
	private IntArray ignoreFields; 
	/**
	 * Fields that must not be empty on insert. It is set only when insert is allowed and
	 * getCheckEmpty holds, and it is otherwise null.
	 */
	private IntArray notEmptyFields;
	/**
	 * Row indexes of the import key fields. Any difference found in these fields aborts the row,
	 * because the key of an article must never change through scoping.
	 */
	private IntArray keyFields;
		
	/**
	 * Raised by handleKey on a key change, so that the first handleRecord of the new key runs
	 * artStart once and then clears it.
	 */
	private boolean artChange;
	/**
	 * Variant keys already handled for the current article. artEnd compares it with the catalog's
	 * variant array to tell whether every variant was written directly.
	 */
	private IntArray kavDone;
	/**
	 * Variants of the current article that later records must skip, after a delete, a failure, a
	 * missing update target or an earlier handling in the same catalog.
	 */
	private IntArray kavIgnore;
	/**
	 * kavNew and kvtNew remember which variants were new, or had a new variant type, so that
	 * repeated records of the same variant get the same flags in importCommon.
	 */
	private IntArray kavNew;
	private IntArray kvtNew;
	/**
	 * Copy of the first variant handled for the current article. It is the source for the
	 * catalog-scope updates in artEnd and for the consistency checks. An artkeyi of -1 marks it as
	 * empty.
	 */
	private ArtData artGlobal;
	
	/**
	 * Catalog-level scopes whose fields changed for the current article. They are written once in
	 * artEnd rather than after each row.
	 */
	private Set<FieldScopeEnum> catalogUpdates;	
	/**
	 * Number of articles of the kty, counted in init when key fields exist. It stays -1 otherwise
	 * and steers the global preload in startCatalog.
	 */
	private int artCount;
	/**
	 * True when artKatKeys already holds every key of the catalog, either by preload or because
	 * the catalog has no articles. findKatArtKey then skips the database.
	 */
	private boolean katLoad;
	/**
	 * True when artGlobKeys holds every key of the kty, so findGlobArtKey does not query. init
	 * sets it when the kty has no articles at all.
	 */
	private boolean globLoad;
	/**
	 * Article type used for new articles when the import has no article type column. It is also
	 * the starting type of each catalog.
	 */
	private int defAtyKey;
	
	/**
	 * Mutable current article type key, kept in sync by setAtyKey. Because it changes,
	 * getImpArtScope stores a clone of it as the map key.
	 */
	private AtyKeyObj atyKeyObj;
	
	/**
	 * Set through setError. When set, endCatalog deletes no missing variants for the catalog.
	 */
	private boolean errorFlag;
	private ArticleTypeHierarchyAccessor articleTypeAccessor;
	private ImpReferenceHandler atyRefHandler;
	private ImpReferenceHandler depRefHandler;
	private ArtKeyObj artKeyObj;
	
	/**
	 * artKatKeys maps import keys to article keys inside the current catalog, and artGlobKeys maps
	 * them across the whole kty.
	 */
	private ImpKeyHandler artKatKeys;
	private ImpKeyHandler artGlobKeys;
	/**
	 * Every article variant the import handled in the current catalog. endCatalog deletes what is
	 * missing from it, and handleKey reads it to skip variants that were already done.
	 */
	private ImpKeyStorage artKeyStore;
	/**
	 * Article key with its article type key as property, plus known variants. findKey reads the
	 * type from it, and handleKey checks variant existence in it when the handler may not change
	 * data.
	 */
	private ImpKeyStorage artKatStore;
	/**
	 * Variants removed by delete records in this catalog. A later normal or delete record for the
	 * same variant is reported as an inconsistent deletion.
	 */
	private ImpKeyStorage artDelStore;
	/**
	 * When pickup is configured without UpdateExistingArticles, only the variants inserted in this
	 * catalog are collected here and handed to pickup. Otherwise it is null and artKeyStore is
	 * used instead.
	 */
	private ImpKeyStorage artKatNewStore;
	
	private ArtPickupSettings pickupSettings;
	
	/**
	 * Strict global link handling, read from the Links section. init turns it off again when the
	 * kty has no matching lca rows.
	 */
	private boolean strictGlobalLinks;
	/**
	 * Variants inserted for already existing articles, gathered for checkLinks. It is null unless
	 * strict global links are active and inserts are allowed.
	 */
	private ImpKeyStorage lnkCheckStore;
	
	private String selImpKey;
	/**
	 * Article key lookup whose key field placeholders start at :2. Callers append a condition on
	 * :1 for the catalog or the kty.
	 */
	private String findArtKey;
	/**
	 * artSelArt selects every ArtData column for one article key (:1), and artSelIn selects by an
	 * IN list of (artkeyi, artkavkeyi) pairs. Both are built in init.
	 */
	private String artSelArt;
	private String artSelIn;
	
	/**
	 * Comma-separated names of the not-empty fields, used in the error message when a new article
	 * cannot be created.
	 */
	private String emptyFields;
	
	/**
	 * Cache of the scope helper per article type, filled lazily by getImpArtScope and cleared in
	 * init.
	 */
	private Map<AtyKeyObj, ImpArtScope> scopeHash; 
	/**
	 * artList holds the current article's existing variants in this catalog, keyed by variant key.
	 * refArtList holds reference variants from other catalogs.
	 */
	private Map<Integer, ArtData> artList;
	private int refMode;
	private List<ArtData> refArtList;
	
	/**
	 * Maps a link's lnkdobkeyi to its set of lnksobkeyi values for the kty. endCatalog uses it to
	 * hold back the deletion of a variant while linked articles keep that variant.
	 */
	private Map<Integer, Set<Integer>> globalLinks;
	/**
	 * Price row handler that shares the current article type through setAtyKey, and is exposed
	 * through getPflRowHandler.
	 */
	private final PflRowHandler pflRowHandler;
	
	/**
	 * Previous article type, set by fillDataSet only when an update changes the type. handleRecord
	 * then adapts dependent data, or restores this type when that fails.
	 */
	private AtyKeyObj oldArticleTypeKey;

// ================ Constructor ======================

	ArtRowHandler(SQLAccess sqlAcc) throws StdImportException {
		// Only allocates the holders. The real per-import values are set up in init.
		super(sqlAcc);
		useFields = null;
		reverseFields = null;
		ignoreFields = new IntArray();
		notEmptyFields = null;
		keyFields = new IntArray();
		kavDone = new IntArray();
		// The sort flag is set before anything is added, so kavDone stays ordered for all later
		// finds and comparisons.
		kavDone.setSortFlag(true);
		kavIgnore = new IntArray();
		kavNew = new IntArray();
		kvtNew = new IntArray();
		artGlobal = new ArtData();
		catalogUpdates = new HashSet<>();
		atyKeyObj = new AtyKeyObj();
		artKeyObj = new ArtKeyObj();
		articleTypeAccessor = null;
		atyRefHandler = new ImpReferenceHandler();
		depRefHandler = new ImpReferenceHandler();
		artKatKeys = new ImpKeyHandler();
		artGlobKeys = new ImpKeyHandler();
		artKeyStore = new ImpKeyStorage();
		artKatStore = new ImpKeyStorage();
		artDelStore = new ImpKeyStorage();
		artKatNewStore = null;
		pickupSettings = null;
		strictGlobalLinks = false;
		lnkCheckStore = null;
		artList = new HashMap<>();
		scopeHash = new HashMap<>();
		refArtList = new ArrayList<ArtData>();
		emptyFields = null;
		globalLinks = null;
		// The price handler's object type key follows every setAtyKey call.
		pflRowHandler = new PflRowHandler( sqlAcc, UnkCategoryEnum.UNKKTG_PRICE );
	}

// ================ local Management ======================

	
	private ImpArtScope getImpArtScope(AtyKeyObj atyKey, StdImportCommon importCommon) throws StdImportException {
		// Returns the cached scope helper for the article type, or builds one from the type's
		// scope info, the configured scope settings and the current field sets. A type without
		// scope info throws error 220.
		ImpArtScope impArtScope = scopeHash.get(atyKey);
		
		if (impArtScope == null) {
			StdImport2Config importConfig = importCommon.getImportConfig();
			ScopeInfo scopeInfo = null;
			ArticleType type = articleTypeAccessor.getArticleType(atyKey);
			scopeInfo = ArticleScope.getScopeInfo(type);
			if (scopeInfo == null) throw new StdImportException(220, "atykeyi=" + atyKey.getAtykeyi(), getName());
			
			impArtScope = new ImpArtScope(scopeInfo, importConfig.getScopeSettings(), useFields, notEmptyFields);
			
			// atyKey is usually the shared atyKeyObj, which setAtyKey mutates later. Storing a
			// clone keeps the map key stable.
			scopeHash.put(atyKey.clone(), impArtScope);

			// Logs this warning at most once per article type, because it runs only when the
			// helper is first built.
			String missFields = ImpRowHandler.isReversePrefMissed(scopeInfo, reverseFields, artGlobal);
			if (missFields != null) importCommon.logWarning("Reverse preferred configured for article fields(" + missFields + ") with variant scope, atykeyi="
					+ atyKey.getAtykeyi(), getName(), false);
		}
		
		return impArtScope;
	}
	
	/**
	 * Sets the current article type in importCommon, in atyKeyObj and in the price handler
	 * together, so none of them falls behind.
	 */
	private void setAtyKey(StdImportCommon importCommon, int atyKey) {
		importCommon.setAtyKey(atyKey);
		atyKeyObj.setAtykeyi(atyKey);		
		pflRowHandler.setObjTypeKey(atyKey);
	}	
	
	/**
	 * Fills artData from the current import record. An insert (update false) first sets the
	 * article, kty, type and unit keys and artkopi 0. Both cases set the variant key and import
	 * key and then walk the field definitions. On update, only fields with the update flag are
	 * written, except the article type, which has its own path.
	 */
	private void fillDataSet(StdImportCommon importCommon, ArtData artData, boolean update) throws StdImportException {

		IField userField = null;
		// Cleared first, so a type change found for an earlier record cannot reach handleRecord
		// for this one.
		oldArticleTypeKey = null;

		if (!update) {
			artData.setArtkeyi(importCommon.getArtKey());
			artData.setArtktykeyi(importCommon.getKtyKey());
			artData.setArtatykeyi(importCommon.getAtyKey());
			artData.setArtunjkeyi(importCommon.getUnjKey());		
			artData.setArtkopi(0);
		}
		ArticleType articleType = articleTypeAccessor.getArticleType(atyKeyObj);
		// An unknown article type makes the whole article unusable: the key is cleared and all its
		// records are ignored before error 220 is thrown.
		if (articleType == null) {
			keyError = true;
			importCommon.setArtKey(0, false, false);
			importCommon.setArtAllIgnore(true);
			throw new StdImportException(220, "atykeyi=" + importCommon.getAtyKey(), getName());
		}
		artData.setArtkavkeyi(importCommon.getKavKey());
		artData.setArtimpc(getDBImportKey());

		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef = getFieldDef(idx);
			// field 4: article type key
			if (fieldDef.getFieldName().equals(ArtData.getArtFieldName(4))
					&& update && importCommon.getImportConfig().isUpdateArticleTypeForArticle()) {
				// Looks up the new article type by the configured reference column within the kty.
				// Lookup errors are logged and the row goes on with its old type instead of
				// failing.
				try {
					final SQLAccess sqlAcc = importCommon.getCursor();
					final String atyIdentifier = getAtyRefName(importCommon.getImportConfig());
					sqlAcc.compile(
								"SELECT "+atyIdentifier+", atykeyi FROM aty WHERE atyktykeyi = :1 AND "+atyIdentifier+"= :2");
					sqlAcc.bind(0, importCommon.getKtyKey());
					sqlAcc.bind(1, importCommon.getField(fieldDef.getFieldIndex()));
					sqlAcc.execute();	
						
					int targetAtyKey = 0;
					while(sqlAcc.fetch()) {
						// A second fetched row means the reference value is ambiguous. The open
						// select is ended before throwing, so the cursor can be reused.
						if(targetAtyKey > 0) {
							sqlAcc.endSelect();
							throw new StdImportException(
									"Article type as identified by "+atyIdentifier+" not unique.", getName());
						}
						targetAtyKey = sqlAcc.getLongValue(1);
					}
					
					// The type is switched only when it differs and resolves to a known type. The
					// old key is kept for the adaptation in handleRecord.
					if(targetAtyKey != artData.getArtatykeyi()) {
						final ArticleType targetArtType = articleTypeAccessor.getArticleType(new AtyKeyObj(targetAtyKey));
						if( targetArtType != null ) {
							oldArticleTypeKey = new AtyKeyObj(artData.getArtatykeyi());
							artData.setArtatykeyi(targetAtyKey);
						}
						else{
							importCommon.logError(220, "Unable to update article type.", 
									getName(), true);
						}
					}
				} catch (ComoException | NumberFormatException e) {
					importCommon.logError(e, "Unable to update article type.", true);
				}
			}
			else if (!update || fieldDef.getUpdateFlag()) {
				if (fieldDef.isForeignKey()) {
					// row index 5: department key
					if (fieldDef.getRowIndex() == 5) {
						depRefHandler.handleRecord(importCommon.getFields());
						artData.setArtdepkeyi(depRefHandler.getKey());
					}
				}
				else if (fieldDef.getRowIndex() >= 0) {
					// row indexes 13 to 22: user fields
					if (fieldDef.getRowIndex() >= 13 && fieldDef.getRowIndex() <= 22) {
						// A user field with no definition, or one of unused type, is blanked, and
						// the row continues with the next field.
						userField = articleType.getField(fieldDef.getRowIndex());
						if (userField == null || userField.getType() == FieldTypesEnum.FIELDTYPE_UNUSED) {
							artData.setString(fieldDef.getRowIndex(), emptyString);
							importCommon.logWarning("Skipping undefined field " + fieldDef.getFieldName(), getName(), true);
							continue;
						}
					}
					else {
						userField = null;
					}
					setRowField(importCommon, fieldDef, userField, artData, update);
				}
			}
		}
	}

	/**
	 * Bit 0x8000 of the import flags chooses aty field 5 instead of field 3 as the column that
	 * matches the imported article type value.
	 */
	private String getAtyRefName(final StdImport2Config stdImport2Config){
		String refName = null;
		if( (stdImport2Config.getImportFlags() & 0x8000) != 0 ){
			refName = AtyData.getAtyFieldName(5);
		}else{
			refName = AtyData.getAtyFieldName(3);
		}
		return refName;
	}
	
	
	
	/**
	 * Returns the article key for impKey inside the current catalog, or 0. The cached map is used
	 * first, and the database is asked only when the catalog keys were not preloaded and the
	 * catalog already exists. Found pairs are cached, so the second findKey call returns at once.
	 */
	int findKatArtKey(String impKey, boolean extern, StdImportCommon importCommon) throws Exception {
		
		int artKey = 0;
		int atyKey = 0;
		
		SQLAccess sqlAcc = getCursor(); 
		artKey = artKatKeys.findKey(impKey);
		
		if (artKey == 0 && !katLoad && !importCommon.isKatNew()) {
			String sqlCmd = findArtKey + " AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, importCommon.getKatKey());
			ImpRowHandler.bindKey(sqlAcc, impKey, 1);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				artKey = sqlAcc.getLongValue(0);
				atyKey = sqlAcc.getLongValue(1);
				artKatKeys.addEntry(artKey, impKey);
				if (mayHandle()) artKatStore.addKey(artKey, atyKey, 0);
			}
			artKey = artKatKeys.findKey(impKey);
			// For extern callers, or when this handler may not change data, the variants of a
			// uniquely found article in this catalog (or in the single variant) are stored in
			// artKatStore, where variant existence is checked later.
			if (artKey != 0 && (extern || !mayChange()) && !artKatKeys.isMultiImp(impKey)) {
				if (importCommon.getImportConfig().isSingleKav()) {
					sqlAcc.compile("SELECT artkeyi, artkavkeyi, artatykeyi FROM art WHERE artkeyi = :1 AND artkavkeyi = :2");
					sqlAcc.bind(1, importCommon.getKavKey());
				}
				else {
					sqlAcc.compile("SELECT artkeyi, artkavkeyi, artatykeyi FROM art WHERE artkeyi = :1 AND artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )");
					sqlAcc.bind(1, importCommon.getKatKey());
				}
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					artKey = sqlAcc.getLongValue(0);
					int kavKey = sqlAcc.getLongValue(1);
					atyKey = sqlAcc.getLongValue(2);
					artKatStore.addKey(artKey, atyKey, kavKey);
				}
			}
		}
		// One import key that maps to several articles is fatal (error 152) for this import, while
		// extern callers just get 0.
		if (artKatKeys.isMultiImp(impKey)) {
			if (extern) {
				artKey = 0;
			}
			else {
				throw new StdImportException(152, getKeyString(impKey), getName());			
			}
		}
				
		return artKey;
	}
	
	/**
	 * Same lookup as findKatArtKey across the whole kty, but with no cheap catalog shortcut. It is
	 * used only when the key is missing in the catalog and inserts are allowed.
	 */
	int findGlobArtKey(String impKey, boolean extern, StdImportCommon importCommon) throws Exception {
		
		int artKey = 0;
		
		artKey = artGlobKeys.findKey(impKey);
		
		if (artKey == 0 && !globLoad) {
			SQLAccess sqlAcc = getCursor();
			String sqlCmd = findArtKey + " AND artktykeyi = :1";
			int atyKey = 0;
			
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, importCommon.getKtyKey());
			ImpRowHandler.bindKey(sqlAcc, impKey, 1);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				artKey = sqlAcc.getLongValue(0);
				atyKey = sqlAcc.getLongValue(1);
				artGlobKeys.addEntry(artKey, impKey);
				artKatStore.addKey(artKey, atyKey, 0);
			} 				
			artKey = artGlobKeys.findKey(impKey);
		}
		if (artGlobKeys.isMultiImp(impKey)) {
			if (extern) {
				artKey = 0;
			}
			else {
				// Duplicates across the kty fail only under a unique rule. Otherwise a warning is
				// logged and the key that was found is kept.
				if (hasUniqueRule()) {
					throw new StdImportException(152, impKey, getName());
				}
				importCommon.logWarning(152, impKey, getName(), true);
			}
		}
		
		return artKey;
	}
	
	
	/**
	 * Resolves the current import key in the catalog first, then globally. Example: a key known in
	 * another catalog but not in this one gives a non-zero key with artNew false and artKatNew
	 * true, which means a new variant of an existing article. A key found nowhere gives 0 with
	 * both flags true.
	 */
	private int findKey(StdImportCommon importCommon) throws Exception {
		int artKey = 0;
		int atyKey = 0;
		
		String impKey = getImportKey();
		boolean artNew = false;
		boolean artKatNew = false;
		
		artKey = findKatArtKey(impKey, false, importCommon);
		if (artKey == 0) artKatNew = true;
		if (artKey == 0 && mayInsert()) {
			artKey = findGlobArtKey(impKey, false, importCommon);
			if (artKey == 0) artNew = true;
		}
		importCommon.setArtKey(artKey, artNew, artKatNew);
		
		if (artKey != 0) {
			
			// get atykeyi for update of variants
			atyKey =artKatStore.getProperty(artKey);
			setAtyKey(importCommon, atyKey);
		}
		else importCommon.setArtKavNew(true);

		return artKey;
	}

	/**
	 * Erases one variant physically through PhysicalArticleEraser, reusing the shared artKeyObj.
	 */
	private void deleteArt(int artKey, int kavKey) throws ComoException {
		PhysicalArticleEraser artEraser = new PhysicalArticleEraser(getCursor());
		
		artKeyObj.setArtkeyi(artKey);
		artKeyObj.setArtkavkeyi(kavKey);
		artEraser.eraseVariant(artKeyObj);
	}
	
	/**
	 * Reads every fetched row into a new ArtData. Reference rows go into refArtList and their
	 * variants are registered in importCommon, while catalog rows go into artList by variant key.
	 * The select is ended even when reading fails.
	 */
	private void fetchArts(SQLAccess sqlAcc, boolean referenceFlag, StdImportCommon importCommon) throws Exception {
		try {
			while (sqlAcc.fetch()) {
				ArtData artData = new ArtData();
				DataHandler.getRow(artData, sqlAcc, 0);
				if (referenceFlag) {
					importCommon.addArtRefKav(artData.getArtkavkeyi());
					refArtList.add(artData);
				}
				else artList.put(Integer.valueOf(artData.getArtkavkeyi()), artData);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}
	
	/**
	 * Existing variant of the current article in this catalog, or null when the variant has no row
	 * yet.
	 */
	private ArtData findData(int kavKey) {
		return artList.get(Integer.valueOf(kavKey));
	}
	
	/**
	 * Finds the reference variant that provides a scope's values for kavKey. Catalog and variant
	 * scopes come from artList, and the others from refArtList, where an unlocked match wins. With
	 * locked true, a locked match is kept as fallback. Example: refArtList holds A (locked) and B
	 * (unlocked), and both match. This returns B, and returns A only if B is absent. With locked
	 * false, A is never returned.
	 */
	private ArtData findScopeData(StdImportCommon importCommon, int kavKey, FieldScopeEnum scope, boolean locked) {
		if (importCommon.isArtNew()) return null;
		boolean found = false;
		ArtData artData = null;
		ArtData artLock = null;

		if (isScopeInCatalog(importCommon, scope)) {
			if (scope == FieldScopeEnum.SCOPE_VARIANT) {
				artData = artList.get(Integer.valueOf(kavKey));
				if (artData != null) found = true;
			}
			else {
				if (!artList.isEmpty()) {
					// Any catalog variant serves the wider scopes, because catalog-scoped fields
					// are kept equal across all variants of the catalog.
					artData = artList.entrySet().stream().findFirst().get().getValue();
					found = true;
				}
			}
		}
		if (!found && scope != FieldScopeEnum.SCOPE_CATALOG && scope != FieldScopeEnum.SCOPE_VARIANT) {
			boolean isLock = false;
			for (int idx = 0; idx < refArtList.size(); idx++) {
				artData = refArtList.get(idx);
				isLock = importCommon.isKavLocked(artData.getArtkavkeyi());
				if (!isLock || locked) {
					if (scope == FieldScopeEnum.SCOPE_GLOBAL) found = true;
					else found = importCommon.isScope(scope, kavKey, artData.getArtkavkeyi());
					if (found) {
						// A locked match does not end the loop, so a later unlocked match can
						// still replace it.
						if (!isLock) break;
						artLock = artData;
						found = false;
					}
				}
			}
		}
		if (!found) artData = artLock;
		return artData;
	}
	
	/**
	 * Picks the most specific reference for a new variant: catalog, then (with a season) variant
	 * type and season, cluster and season, season, then variant type, cluster and global. The
	 * whole chain runs first with unlocked references, then again allowing locked ones. refMode
	 * gates the variant-type steps.
	 */
	private ArtData findRefData(StdImportCommon importCommon, int kavKey) {
		ArtData artData = null;
		if (importCommon.isArtNew()) return artData;
		
		artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_CATALOG, false);

		if (artData == null && importCommon.getSaiKey() != 0 ) {
			if (refMode <= REFMODE_KVTSAI) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_VARTYPESEASON, false);
			if (artData == null && importCommon.getCluKey() != 0) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_CLUSTERSEASON, false);
			if (artData == null) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_SEASON, false);
		}
		if (artData == null && refMode <= REFMODE_KVT) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_VARTYPE, false);
		if (artData == null && importCommon.getCluKey() != 0) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_CLUSTER, false);	
		if (artData == null) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_GLOBAL, false);

		if (artData == null && importCommon.getSaiKey() != 0 ) {
			if (refMode <= REFMODE_KVTSAILOCK) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_VARTYPESEASON, true);
			if (artData == null && importCommon.getCluKey() != 0) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_CLUSTERSEASON, true);
			if (artData == null) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_SEASON, true);
		}
		if (artData == null && refMode <= REFMODE_KVTLOCK) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_VARTYPE, true);
		if (artData == null && importCommon.getCluKey() != 0) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_CLUSTER, true);	
		if (artData == null) artData = findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_GLOBAL, true);
		return artData;
	}
	
	
	/**
	 * Collects the forward-scoped fields in which artData differs from the reference variant of
	 * each scope, variant scope excluded, with each field listed once and ignoreFields removed.
	 * Scopes without a reference add nothing.
	 */
	private IntArray getScopeDiff(StdImportCommon importCommon, ArtData artData) throws StdImportException {
		IntArray diffArr = new IntArray();
		int[] scopeFields;
		ArtData refArtData;
		IntArray singleDiff;
		
		ImpArtScope impArtScope = getImpArtScope(atyKeyObj, importCommon);
		
		Iterator<FieldScopeEnum> scopeIter = impArtScope.getForwardScope().getScopes().iterator();
		while (scopeIter.hasNext()) {
			FieldScopeEnum scope = scopeIter.next();
			if (scope == FieldScopeEnum.SCOPE_VARIANT) continue;
			scopeFields = impArtScope.getForwardScopeFields(scope);
			if (scopeFields != null && scopeFields.length > 0) {
				refArtData = findScopeData(importCommon, artData.getArtkavkeyi(), scope, false);
				if (refArtData != null) {
					singleDiff = getDataSetDifference(artData, refArtData, scopeFields);
					for (int idx = 0; idx < singleDiff.size(); idx++) {
						diffArr.addUni(singleDiff.get(idx));
					}					
				}
			}
		}
		diffArr.remove(ignoreFields);
		return diffArr;
	}

	/**
	 * Prepares the current article on its first record: it loads its variants in this catalog into
	 * artList and, when new variants may be inserted, reference variants from other catalogs into
	 * refArtList. The reference queries run from narrow to wide, first over unlocked catalogs
	 * (katspes in the unlock list) and then over any catalog. The loaded flag stops the cascade
	 * once enough was found.
	 */
	private void artStart(StdImportCommon importCommon) throws Exception {
		int key2;
		int refCount;

		// Pending catalog updates of the previous article are written before its state is cleared.
		if (catalogUpdates.size() > 0) artEnd(importCommon);
		importCommon.clearArtRefKavs();
		refMode = REFMODE_NONE;
		artList.clear();
		refArtList.clear();
		kavDone.clear();
		artGlobal.setArtkeyi(-1);
		
		if (importCommon.getArtKey() != 0 && mayHandle() && !importCommon.isArtAllIgnore()) {
			try {
				SQLAccess sqlAcc = getCursor();
				
				boolean loaded = false, onlyLock = false;

				
				// Load existing article variants
				if (!importCommon.isArtKatNew() && importCommon.getImportConfig().isSingleKav()) {
					// With a single variant per catalog only that variant is read. If it is
					// missing and inserts are allowed, loaded stays false and the whole catalog is
					// read next.
					sqlAcc.compile(artSelArt + " AND artkavkeyi = :2");
					sqlAcc.bind(0, importCommon.getArtKey());
					sqlAcc.bind(1, importCommon.getKavKey());
					sqlAcc.execute();
					fetchArts(sqlAcc, false, importCommon);
					if (!artList.isEmpty() || !mayInsert()) loaded = true;
				}
				// Variants of article for catalog
				if (!importCommon.isArtKatNew() && !loaded) {
					sqlAcc.compile(artSelArt + " AND artkavkeyi IN  ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 )");
					sqlAcc.bind(0, importCommon.getArtKey());
					sqlAcc.bind(1, importCommon.getKatKey());
					sqlAcc.execute();
					fetchArts(sqlAcc, false, importCommon);
					if (!artList.isEmpty()) loaded = true;
				}
				// At least one variant of article for catalog
				if (!artList.isEmpty()) setAtyKey(importCommon, artList.entrySet().stream().findFirst().get().getValue().getArtatykeyi());
				
				// Reference handling

				// No load with insert
				if (!mayInsert()) loaded = true;

				// Reference to any non-locked variant
				if (!loaded && importCommon.getAtyKey() == 0) {
					String sqlCmd = artSelArt + " AND artkavkeyi IN  ( SELECT max( kavkeyi ) FROM art a2, kav, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) )";
					sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
					sqlAcc.compile(sqlCmd);
					sqlAcc.bind(0, importCommon.getArtKey());
					sqlAcc.execute();
					fetchArts(sqlAcc, true, importCommon);
					if (!refArtList.isEmpty()) setAtyKey(importCommon, refArtList.get(0).getArtatykeyi());
				}
				// If even that fails, a variant in a locked catalog is accepted, and the article
				// is marked as having only locked references.
				if (!loaded && importCommon.getAtyKey() == 0) {
					// Reference to any variant (even if locked)
					onlyLock = true;
					importCommon.setArtOnlyLock(true);
					sqlAcc.compile(artSelArt + " AND artkavkeyi IN  ( SELECT max( a2.artkavkeyi ) FROM art a2 WHERE a2.artkeyi = :1 )");
					sqlAcc.bind(0, importCommon.getArtKey());
					sqlAcc.execute();
					fetchArts(sqlAcc, true, importCommon);
					if (!refArtList.isEmpty()) setAtyKey(importCommon, refArtList.get(0).getArtatykeyi());
					// Block import if no variant exists
					else {
						loaded = true;
						// The article has no variant at all. REFMODE_CLULOCK is the highest mode,
						// so loadMissRefData later runs none of its queries.
						refMode = REFMODE_CLULOCK;
					}
				}
				if (!loaded) {
					refCount = refArtList.size();
					ImpArtScope impArtScope = null;
					if (importCommon.getAtyKey() != 0) impArtScope = getImpArtScope(atyKeyObj, importCommon);

					// A variant-type and season reference is used when that combined scope is
					// configured, or when variant type and season are both configured.
					if (impArtScope != null && !loaded && !onlyLock && importCommon.getSaiKey() != 0 && (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPESEASON)
							|| impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPE) && impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_SEASON))) {
						// Reference to same variant type and season
						String sqlCmd = artSelIn;
						// Single variant: the newest variant of the same variant type (:2) in an
						// unlocked catalog of the season (:3). Otherwise the inner query pairs
						// each variant of this catalog with the newest other variant of the same
						// variant type.
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND katspes IN ( $K$ ) AND kavkatkeyi = katkeyi AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
							key2 = importCommon.getKvtKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, v1.kavkeyi refkav FROM kav v1, art a2, kav v2, kat "
								+ "WHERE v1.kavkatkeyi = :2 AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi AND katkeyi = v2.kavkatkeyi AND katsaikeyi = :3 AND katspes IN ( $K$ )"
								+ " GROUP by artkeyi, v1.kavkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.bind(2, importCommon.getSaiKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_KVTSAI;
						// loaded is set only when this query actually added references, so an
						// empty result falls through to the next query.
						if (refCount < refArtList.size()) loaded = true;
					}
					if (impArtScope != null && !loaded && !onlyLock && (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPESEASON)
							|| impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPE))) {
						// Reference to same variant type
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
							key2 = importCommon.getKvtKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, v1.kavkeyi refkav FROM kav v1, art a2, kav v2, kat "
								+ "WHERE v1.kavkatkeyi = :2 AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi AND katkeyi = v2.kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi, v1.kavkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_KVT;
						if (refCount < refArtList.size()) loaded = true;
					}
					// Cluster and season references are loaded only when none was found yet. Note
					// the binds: bind(1) fills :2 with the season and bind(2) fills :3 with the
					// cluster or catalog key.
					if (impArtScope != null && !onlyLock && importCommon.getSaiKey() != 0 && importCommon.getCluKey() != 0 
							&& (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_CLUSTERSEASON)
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTERSEASON, false) == null)) {
						// Reference to same cluster and season
						String sqlCmd = artSelIn;
						// When the catalog carries its own cluster key, or there is one variant
						// per catalog, the cluster key is bound directly. Otherwise the cluster is
						// derived through kvt from each variant of this catalog.
						if (importCommon.getImportConfig().isSingleKav() || importCommon.getKatCluKey() != 0) {
							sqlCmd += " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi"
								+ " AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 AND katspes IN ( $K$ ) GROUP by a2.artkeyi )";
							key2 = importCommon.getCluKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, t1.kvtcltkeyi refclu FROM kav v1, kvt t1, art a2, kav v2, kvt t2, kat "
									+ "WHERE v1.kavkatkeyi = :3 AND t1.kvtkeyi = v1.kavkvtkeyi AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi"
									+ " AND v2.kavkeyi <> v1.kavkeyi AND t2.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi AND katkeyi = v2.kavkatkeyi AND katsaikeyi = :2 AND katspes IN ( $K$ ) GROUP by artkeyi, t1.kvtcltkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, importCommon.getSaiKey());
						sqlAcc.bind(2, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_CLUSAI;
					}
					if (impArtScope != null && !onlyLock && importCommon.getSaiKey() != 0 && impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_SEASON) 
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_SEASON, false) == null) {
						// Reference to same season
						String sqlCmd = artSelArt;
						sqlCmd += " AND artkavkeyi IN ( SELECT max( a2.artkavkeyi ) FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi IN "
							+ "( SELECT kavkeyi FROM kat, kav WHERE katsaikeyi = :2 AND katspes IN ( $K$ ) AND kavkatkeyi = katkeyi ) )";
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, importCommon.getSaiKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
					}
					if (impArtScope != null && !onlyLock && importCommon.getCluKey() != 0 && impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_CLUSTER) 
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTER, false) == null) {
						// Reference to same cluster
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav() || importCommon.getKatCluKey() != 0) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
								+ " AND kvtcltkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
							key2 = importCommon.getCluKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, t1.kvtcltkeyi refclu FROM kav v1, kvt t1, art a2, kav v2, kvt t2, kat "
									+ "WHERE v1.kavkatkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkeyi <> v1.kavkeyi AND t2.kvtkeyi = v2.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi AND katkeyi = v2.kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi, t1.kvtcltkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_CLU;
					}
					// Last resort among unlocked references: the newest variant in any unlocked
					// catalog, and if there is none the article counts as having only locked
					// references.
					if (!loaded && !onlyLock && refArtList.isEmpty()) {
						// Reference to any variant
						String sqlCmd = artSelArt;
						sqlCmd += " AND artkavkeyi IN ( SELECT max( kavkeyi ) FROM art a2, kav, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) )";
						sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						if (refArtList.isEmpty()) importCommon.setArtOnlyLock(true); 
					}
					// The second cascade serves reverse scope fields. These may copy from locked
					// catalogs too, so these queries have no katspes filter and set the *LOCK
					// reference modes.
					refCount = refArtList.size();
					if (impArtScope != null && !loaded && importCommon.getSaiKey() != 0
							&& (impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPESEASON) != null
								|| impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPE) != null && impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_SEASON) != null)) {
						// Reference to same variant type and season
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND kavkatkeyi = katkeyi"
									+ " AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
							key2 = importCommon.getKvtKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, v1.kavkeyi refkav FROM kav v1, art a2, kav v2, kat "
									+ "WHERE v1.kavkatkeyi = :2 AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi"
									+ " AND katkeyi = v2.kavkatkeyi AND katsaikeyi = :3 GROUP by artkeyi, v1.kavkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.bind(2, importCommon.getSaiKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_KVTSAILOCK;
						if (refCount < refArtList.size()) loaded = true;
					}
					if (impArtScope != null && !loaded && (impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPESEASON) != null
							|| impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPE) != null)) {
						// Reference to same variant type
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav()) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 GROUP by artkeyi )";
							key2 = importCommon.getKvtKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, v1.kavkeyi refkav "
								+ "FROM kav v1, art a2, kav v2 WHERE v1.kavkatkeyi = :2 AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi GROUP by artkeyi, v1.kavkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_KVTLOCK;
					}
					if (impArtScope != null && importCommon.getSaiKey() != 0 && importCommon.getCluKey() != 0
							&& impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_CLUSTERSEASON) != null
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTERSEASON, true) == null) {
						// Reference to same cluster and season
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav() || importCommon.getKatCluKey() != 0) {
							sqlCmd += " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
									+ " AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 GROUP by a2.artkeyi )";
							key2 = importCommon.getCluKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, t1.kvtcltkeyi refclu FROM kav v1, kvt t1, art a2, kav v2, kvt t2, kat "
									+ "WHERE v1.kavkatkeyi = :3 AND t1.kvtkeyi = v1.kavkvtkeyi AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkeyi <> v1.kavkeyi AND t2.kvtkeyi = v2.kavkvtkeyi"
									+ " AND t2.kvtcltkeyi = t1.kvtcltkeyi AND katkeyi = v2.kavkatkeyi AND katsaikeyi = :2 GROUP by artkeyi, t1.kvtcltkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, importCommon.getSaiKey());
						sqlAcc.bind(2, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						refMode = REFMODE_CLUSAILOCK;
					}
					refCount = refArtList.size();
					if (impArtScope != null && importCommon.getSaiKey() != 0 
							&& impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_SEASON) != null
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_SEASON, true) == null) {
						// Reference to same season
						String sqlCmd = artSelArt;
						sqlCmd += " AND artkavkeyi IN ( SELECT max( a2.artkavkeyi ) FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi IN "
							+ "( SELECT kavkeyi FROM kat, kav WHERE katsaikeyi = :2 AND kavkatkeyi = katkeyi ) )";
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, importCommon.getSaiKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						// No variant of the article exists in this season, which importCommon
						// records as a new season for the article.
						if (refArtList.size() == refCount) importCommon.setArtSaiNew(true);
					}
					refCount = refArtList.size();
					if (impArtScope != null && importCommon.getCluKey() != 0
							&& impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_CLUSTER) != null
							&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTER, true) == null) {
						// Reference to same cluster
						String sqlCmd = artSelIn;
						if (importCommon.getImportConfig().isSingleKav() || importCommon.getKatCluKey() != 0) {
							sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
								+ " AND kvtcltkeyi = :2 GROUP by artkeyi )";
							key2 = importCommon.getCluKey();
						}
						else {
							sqlCmd += " ( SELECT artkeyi, usekav FROM ( SELECT artkeyi, max( v2.kavkeyi ) usekav, t1.kvtcltkeyi refclu FROM kav v1, kvt t1, art a2, kav v2, kvt t2, kat "
									+ "WHERE v1.kavkatkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND a2.artkeyi = :1 AND v2.kavkeyi = a2.artkavkeyi AND v2.kavkeyi <> v1.kavkeyi AND t2.kvtkeyi = v2.kavkvtkeyi"
									+ " AND t2.kvtcltkeyi = t1.kvtcltkeyi AND katkeyi = v2.kavkatkeyi GROUP by artkeyi, t1.kvtcltkeyi ) tmp1 )";
							key2 = importCommon.getKatKey();
						}
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.bind(1, key2);
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
						// Same as the season case: no variant in this cluster marks the cluster as
						// new.
						if (refArtList.size() == refCount) importCommon.setArtCluNew(true);
						refMode = REFMODE_CLULOCK;
					}
					// When still nothing was found, the newest variant of the article in any
					// catalog is the reference.
					if (!loaded && refArtList.isEmpty()) {
						// Reference to any variant 
						String sqlCmd = artSelArt;
						sqlCmd += " AND artkavkeyi IN ( SELECT max( artkavkeyi ) FROM art a2 WHERE a2.artkeyi = :1 )";
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, importCommon.getArtKey());
						sqlAcc.execute();
						fetchArts(sqlAcc, true, importCommon);
					}
				}
				else {
					// Get Atykeyi for updates even without loading articles
					if (importCommon.getAtyKey() != 0 && mayHandle() && artKatStore.getProperty(importCommon.getArtKey()) == 0) {
						artKatStore.addKey(importCommon.getArtKey(), importCommon.getAtyKey(), 0);
					}
				}
			}
			catch (Exception e) {
				throw StdImportException.toImportException(e, getName());
			}
		}
	}
	
	/**
	 * Runs before a new variant of an existing article is inserted. It adds references for each
	 * scope that artStart did not cover (refMode below the scope's mode) and that findScopeData
	 * cannot yet serve. Each added query counts in scopeLoad. The cluster queries run only when
	 * the catalog has no cluster key of its own.
	 */
	private void loadMissRefData(StdImportCommon importCommon) throws Exception {
		try {
			SQLAccess sqlAcc = getCursor();

			ImpArtScope impArtScope = getImpArtScope(atyKeyObj, importCommon); 
			if (impArtScope == null) return;
			if (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPESEASON) && refMode < REFMODE_KVTSAI && importCommon.getSaiKey() != 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_VARTYPESEASON, false) == null) {
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND katspes IN ( $K$ )"
						+ " AND kavkatkeyi = katkeyi AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
				sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getKvtKey());
				sqlAcc.bind(2, importCommon.getSaiKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			// Variant-type references are also needed for the combined variant type and season
			// scope, but not when the article has only locked references.
			if ((impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPE) || impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPESEASON)) && refMode < REFMODE_KVT && !importCommon.isArtOnlyLock()
					&& findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_VARTYPE, false) == null) {
				// Reference to same variant type
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
				sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getKvtKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			if (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_CLUSTERSEASON) && refMode < REFMODE_CLUSAI && importCommon.getSaiKey() != 0 && importCommon.getCluKey() != 0 && importCommon.getKatCluKey() == 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTERSEASON, false) == null) {
				// Reference to same cluster and season
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
						+ " AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 AND katspes IN ( $K$ ) GROUP by a2.artkeyi )";
				sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getSaiKey());
				sqlAcc.bind(2, importCommon.getCluKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			if (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_CLUSTER) && refMode < REFMODE_CLU && importCommon.getCluKey() != 0 && importCommon.getKatCluKey() == 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTER, false) == null) {
				// Reference to same cluster
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
						+ " AND kvtcltkeyi = :2 AND katkeyi = kavkatkeyi AND katspes IN ( $K$ ) GROUP by artkeyi )";
				sqlCmd = sqlCmd.replace("$K$", importCommon.getUnlockKatSpes());
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getCluKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			// The remaining four blocks repeat the checks for reverse scope fields, with locked
			// references allowed and no katspes filter.
			if (impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPESEASON) != null && refMode < REFMODE_KVTSAILOCK && importCommon.getSaiKey() != 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_VARTYPESEASON, true) == null) {
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM kat, kav, art a2 WHERE a2.artkeyi = :1 AND katsaikeyi = :3 AND kavkatkeyi = katkeyi AND kavkvtkeyi = :2 AND a2.artkavkeyi = kavkeyi GROUP by artkeyi )";
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getKvtKey());
				sqlAcc.bind(2, importCommon.getSaiKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			if ((impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPE) != null || impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_VARTYPESEASON) != null) && refMode < REFMODE_KVTLOCK && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_VARTYPE, true) == null) {
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kavkvtkeyi = :2 GROUP by artkeyi )";
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getKvtKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			if (impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_CLUSTERSEASON) != null && refMode < REFMODE_CLUSAILOCK && importCommon.getSaiKey() != 0 && importCommon.getCluKey() != 0 && importCommon.getKatCluKey() == 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTERSEASON, true) == null) {
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT a2.artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt, kat WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi AND kvtcltkeyi = :3 AND katkeyi = kavkatkeyi AND katsaikeyi = :2 GROUP by a2.artkeyi )";
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getSaiKey());
				sqlAcc.bind(2, importCommon.getCluKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}
			if (impArtScope.getReverseScopeFields(FieldScopeEnum.SCOPE_CLUSTER) != null && refMode < REFMODE_CLULOCK && importCommon.getCluKey() != 0  && importCommon.getKatCluKey() == 0 && findScopeData(importCommon, importCommon.getKavKey(), FieldScopeEnum.SCOPE_CLUSTER, true) == null) {
				scopeLoad++;
				String sqlCmd = artSelIn; 
				sqlCmd += " ( SELECT artkeyi, max( artkavkeyi ) FROM art a2, kav, kvt WHERE a2.artkeyi = :1 AND kavkeyi = a2.artkavkeyi AND kvtkeyi = kavkvtkeyi"
						+ " AND kvtcltkeyi = :2 GROUP by artkeyi )";
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getArtKey());
				sqlAcc.bind(1, importCommon.getCluKey());
				sqlAcc.execute();
				fetchArts(sqlAcc, true, importCommon);
			}

		}
		catch (Exception e) {
			throw StdImportException.toImportException(e, getName());
		}
	}
	
	/**
	 * Writes the deferred catalog-level scope updates of the current article, with artGlobal as
	 * the source, and then clears the per-article state. Nothing is written after a key error or
	 * when the article is ignored. Failures are logged, not thrown, so the next article can still
	 * be imported.
	 */
	private void artEnd(StdImportCommon importCommon) {
		
		if (keyError || importCommon.isArtAllIgnore()) catalogUpdates.clear();
		try {
			if (!catalogUpdates.isEmpty()) {
				SQLAccess sqlAcc = getCursor();
				ImpArtScope impArtScope = getImpArtScope(atyKeyObj, importCommon); 
				Iterator<FieldScopeEnum> scopeIter = catalogUpdates.iterator();
				while (scopeIter.hasNext()) {
					FieldScopeEnum scope = scopeIter.next();
					// When every variant of the catalog was handled directly (kavDone equals the
					// catalog's variant array), each row already holds the catalog values and the
					// catalog update is skipped.
					if (scope == FieldScopeEnum.SCOPE_CATALOG &&  kavDone.equals(importCommon.getKatKavArr())) continue;
					List<ArtKeyObj> updatedArtKeys = impArtScope.getForwardScope().updateRows(sqlAcc, scope, artGlobal, true);
					
					if (importCommon.getImportConfig().hasPostprocessCommand()) {
						ScheduledScriptTools.insertArticles(sqlAcc, updatedArtKeys);
					}
					
					// scopeCount adds the updated rows, while the per-scope counters add one per
					// call.
					if (!updatedArtKeys.isEmpty()) scopeCount += updatedArtKeys.size();
					if (scope == FieldScopeEnum.SCOPE_CATALOG) scopeKat++;
					else if (scope == FieldScopeEnum.SCOPE_SEASON) scopeSai++;
					else if (scope == FieldScopeEnum.SCOPE_GLOBAL) scopeGlob++;
					else if (scope == FieldScopeEnum.SCOPE_CLUSTER) scopeClu++;
					else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) scopeCluSai++;
				}
			}
		}
		catch (Exception e) {
			if (e instanceof StdImportException) {
				StdImportException importException = (StdImportException)e;
				if (importException.getErrNum() != 0) importCommon.logError(importException.getErrNum(), importException.getErrParam(), getName(), false);
				else  importCommon.logError(importException.getErrMessage(), getName(), false);
			}
			else importCommon.logError(e.getMessage() + " (artEnd)", getName(), false);
		}
		
		// The reset runs whether or not the update failed, so nothing of this article carries over
		// to the next key.
		catalogUpdates.clear();
		artList.clear();
		refArtList.clear();
		kavDone.clear();
		artGlobal.setArtkeyi(-1);
	}
	
	
	
	/**
	 * Logical deletion of one variant, stamped with the database date. Example: with artvnrs 3,
	 * the row ends up marked for deletion with artvnrs 4.
	 */
	private void eraseLogical(ArtKeyObj delArtKeyObj) throws Exception {
		SQLAccess sqlAcc = getCursor();
		Date dbDate = sqlAcc.getCurrentDate();

		sqlAcc.compile(ART_DEL_LOGICAL);
		DataHandler.bindAll(delArtKeyObj, sqlAcc ,false, -1);
		sqlAcc.bind(2, dbDate);
		sqlAcc.execute();
	}
	
	
	/**
	 * Reads the ArticlePickup section and throws error 120 when it is missing. Without
	 * UpdateExistingArticles, pickup is limited to variants inserted in a catalog, and
	 * artKatNewStore is created for them.
	 */
	private void initPickup(StdImportCommon importCommon) throws Exception {
		IConfigSection configSection = importCommon.getImportConfig().getConfigSection("ArticlePickup"); 
		if (configSection != null) {
			boolean pickAlways = false;
			pickupSettings = ArtPickupSettings.loadSettingsFromConfigSection(configSection);
			pickAlways = ConfigTool.readBool(configSection, "UpdateExistingArticles", false);
			if (!pickAlways) artKatNewStore = new ImpKeyStorage();
		}
		else {
			throw new StdImportException(120, "No configuration for article pickup found", getName());
		}
	}
	
	/**
	 * Hands the collected variants to ArticlePickup in batches. A batch runs once it holds at
	 * least 1000 keys, and one extra pass with artKey 0 after the last article runs the rest.
	 * Example: 2500 variants of one-variant articles give runs of 1000, 1000 and 500. The first
	 * failure is logged and skips the remaining batches.
	 */
	private void runPickup(StdImportCommon importCommon) {
		int artKey = 0;
		List<ArtKeyObj> artKeyList = new ArrayList<>();
		KatKeyObj katKeyObj = new KatKeyObj(importCommon.getKatKey());
		ArticlePickup articlePickup = new ArticlePickup(getCursor(), katKeyObj, importCommon.getImportConfig().getRuntimeData(), pickupSettings);
		ImpKeyStorage artKeyStorage = artKatNewStore;
		if (artKeyStorage == null) artKeyStorage = artKeyStore;
		IntArray artKeys = artKeyStorage.getKeys();
		
		try {
			for (int artIdx = 0; artIdx <= artKeys.size(); artIdx++) {
				if (artIdx < artKeys.size()) {
					artKey = artKeys.get(artIdx);
					IntArray kavKeys = artKeyStorage.getVariants(artKey);
					for (int kavIdx = 0; kavIdx < kavKeys.size(); kavIdx++) {
						int kavKey = kavKeys.get(kavIdx);
						artKeyList.add(new ArtKeyObj(artKey, kavKey));
					}
				}
				else {
					artKey = 0;
				}
				
				if (artKeyList.size() >= 1000 || artKey == 0) {
					articlePickup.run(artKeyList);
					pickCount += artKeyList.size();
					artKeyList.clear();
				}
			}
		}
		catch (Exception e) {
			importCommon.logError(e, getName() + "/ArticlePickup", false);
		}
	}
	
	/**
	 * Completes global article links for the variants in lnkCheckStore, in batches of more than
	 * 1000 plus a final non-empty batch. Example: 1500 single-variant articles give one run at
	 * 1001 and one of 499. Each failed batch is logged, and the next batch still runs.
	 */
	private void checkLinks(StdImportCommon importCommon) throws Exception {
		List<ArtKeyObj> artKeyList = new ArrayList<>();
		int artKey;
		int kavKey;
		int copyCount = 0;
		int missCount = 0;
		StdImportException importException;
		
		SQLAccess sqlAcc = getCursor();
		CatalogInfoAccessor catalogInfoAccessor = new CatalogInfoAccessor(sqlAcc);
		ArticleInfoAccessor articleInfoAccessor = new ArticleInfoAccessor(sqlAcc, catalogInfoAccessor);
		ArticleLinkCompleter articleLinkCompleter = new ArticleLinkCompleter(sqlAcc, importCommon.getImportConfig().getRuntimeData(), catalogInfoAccessor, articleInfoAccessor);
		
		IntArray artKeys = lnkCheckStore.getKeys();
		importCommon.logInfo("Start global article link completion", getName());
		for (int aIdx = 0; aIdx <= artKeys.size(); aIdx++) {
			if (aIdx < artKeys.size()) {
				artKey = artKeys.get(aIdx);
				IntArray kavKeys = lnkCheckStore.getVariants(artKey);
				for (int vIdx = 0; vIdx < kavKeys.size(); vIdx++) {
					kavKey = kavKeys.get(vIdx);
					artKeyList.add(new ArtKeyObj(artKey, kavKey));
				}
			}
			if (artKeyList.size() > 1000 || aIdx == artKeys.size() && !artKeyList.isEmpty()) {
				try {					
					copyCount += articleLinkCompleter.addArticleVariants(artKeyList).size();
					missCount += articleLinkCompleter.getMissCount();
				}
				catch (Exception e) {
					importException = StdImportException.toImportException(e, getName());
					if (importException != null) {
						String msg = getName() + ": article link completion error";
						importCommon.logError(importException, msg, false);
					}
				}
				artKeyList.clear();
			}
		}
		lnkCopyCount += copyCount;
		lnkMissCount += missCount;
		
	}

// ================ Getter ======================	

	@Override
	public UnkCategoryEnum getCategory() {
		// Category under which this handler's rows are classified.
		return UnkCategoryEnum.UNKKTG_ARTICLE;
	}

	/**
	 * Called from outside when the import of this catalog hit an error, and checked by endCatalog
	 * before deleting missing variants.
	 */
	@Override
	public void setError() {
		errorFlag = true;
	}
	
	@Override
	public String getName() {
		return "ArtRowHandler";
	}

	/**
	 * Initialize all done only once before first row of import
	 * 
	 * @throws Exception
	 */
	@Override
	public void init(StdImportCommon importCommon) throws Exception {
		// Resets every per-import value, then builds the field sets, lookup maps, SQL texts,
		// pickup and link settings from the import configuration. Several later steps depend on
		// the order here: useFields and notEmptyFields must exist before getImpArtScope builds its
		// first scope, and the key SQL before startCatalog.
		SQLAccess sqlAcc = getCursor();
		StdImport2Config importConfig = importCommon.getImportConfig();
		ImportFieldDef fieldDef;
		int fldIdx;

		importCommon.logInfo("Initialize", getName());
		importCommon.clearArtRefKavs();
		
		keyError = false;
		emptyKey = false;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		activateCount = 0;
		noUpdCount = 0;
		skipCount = 0;
		pickCount = 0;
		scopeCount = 0;
		scopeKat = 0;
		scopeKvt = 0;
		scopeSai = 0;
		scopeKvtSai = 0;
		scopeGlob = 0;
		scopeClu = 0;
		scopeCluSai = 0;
		scopeLoad = 0;
		lnkCopyCount = 0;
		lnkMissCount = 0;
		artChange = false;
		catalogUpdates.clear();
		artCount = -1;
		katLoad = false;
		globLoad = false;
		defAtyKey = 0;
		errorFlag = false;
		articleTypeAccessor = null;

		useFields = null;
		reverseFields = null;
		ignoreFields.clear();
		notEmptyFields = null;
		keyFields.clear();
		scopeHash.clear();
		artGlobKeys.clear();
		artGlobKeys.setMinFlag(true);
		atyRefHandler.clearMap();
		atyRefHandler.setParams(-1, "", false);
		depRefHandler.clearMap();
		depRefHandler.setParams(-1, "", true);
		emptyFields = null;
		pickupSettings = null;
		artKatNewStore = null;
		strictGlobalLinks = false;
		lnkCheckStore = null;
		globalLinks = null;
		
		initCategory(importCommon);
		// The article type accessor is available only with handling rights, and every later type
		// lookup goes through it.
		if (mayHandle()) articleTypeAccessor = importCommon.getArticleTypeAccessor();
		
		if (mayChange()) {
			IntArray fieldArr = new IntArray();
			
			reverseFields = getReverseFields();
			
			fieldArr.addAll(getRowFields());
			fieldArr.addUni(1);
			fieldArr.addUni(23);
			if (isDeleteLogical()) fieldArr.addUni(24);
			fieldArr.setSortFlag(true);
			// Reverse fields are filled from reference variants, so they are taken out of the
			// compared field set.
			fieldArr.remove(reverseFields);
			useFields = fieldArr.getArray();
			ignoreFields.addUni(12);
			
			fieldDef = findFieldDef("artdepkeyi");
			if (fieldDef != null) {
				int depIdx = fieldDef.getFieldIndex();
				String depRef = "depbezc";
				String sqlCmd = "SELECT ";
				String sqlAdd = null;
				
				// Bit 0x800 of the import flags looks departments up by depinac instead of depbezc
				// and leaves out departments with an empty depinac.
				if ((importConfig.getImportFlags() & 0x800) != 0) {
					depRef = "depinac";
					sqlAdd = " depinac IS NOT NULL AND length( depinac ) > 0";
				}
				depRefHandler.setParams(depIdx, "Department (" + depRef + ")", true);
				sqlCmd += depRef + ", depkeyi FROM dep WHERE depktykeyi = :1";
				if (sqlAdd != null) sqlCmd += " AND" + sqlAdd;
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				depRefHandler.fetchMap(sqlAcc);
			}
		}

		if (mayInsert()) {
			if (getCheckEmpty()) {
				// Builds the comma list of required field names for the error message. Example:
				// required fields a and b give "a, b".
				notEmptyFields = getNotNullFields(artGlobal);
				for (int idx = 0; idx < notEmptyFields.size(); idx++) {
					fldIdx = notEmptyFields.get(idx);
					if (emptyFields == null) emptyFields = ""; else emptyFields += ", ";
					emptyFields += artGlobal.getFieldName(fldIdx);					
				}
			}
			ImpForeignKey atyForeignKey = importConfig.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ATYKEY);
			// Without an article type column every new article gets the default type. That type
			// must exist, and with empty checks its scopes must be able to fill the required
			// fields, or the configuration is rejected.
			if (atyForeignKey.getFieldIdx() < 0) {
				defAtyKey = atyForeignKey.getDefKey();

				setAtyKey(importCommon, defAtyKey);
				if (articleTypeAccessor.getArticleType(atyKeyObj) == null) {
					throw new StdImportException(220, "untatykeyi=" + defAtyKey, getName() );
				}
				if (notEmptyFields != null) {
					ImpArtScope impArtScope = getImpArtScope(atyKeyObj, importCommon);
					if (!impArtScope.fillEmpty()) {
						throw new ComoException("Fields must be filled by import for insert: " + impArtScope.getEmptyFields(), ErrorType.IMPORT_CONFIGINVALID);
					}
				}
			}
			else {
				// With an article type column, the imported values are mapped to aty keys through
				// the reference map loaded here.
				String refName = getAtyRefName(importConfig);
				atyRefHandler.setParams(atyForeignKey.getFieldIdx(), "article type (" + refName + ")", false);
				sqlAcc.compile("SELECT " + refName + ", atykeyi FROM aty WHERE atyktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				atyRefHandler.fetchMap(sqlAcc);
			}
		}
		
		if (mayHandle()) {
			
			// Both selects are expanded by DataHandler.parseSQL from artGlobal, so they fetch the
			// columns that fetchArts reads back into ArtData.
			artSelArt = DataHandler.parseSQL(artGlobal, "SELECT %I FROM %T WHERE artkeyi = :1", null, null, false);
			artSelIn = DataHandler.parseSQL(artGlobal, "SELECT %I FROM art a1 WHERE ( artkeyi, artkavkeyi ) IN ", null, null, false);
		}

		if ((importConfig.getImportFlags() & 0x1000) != 0) {
			initPickup(importCommon);
		}
		
		IConfigSection configSection = importCommon.getImportConfig().getConfigSection("Links");
		strictGlobalLinks = ConfigTool.readBool(configSection, "StrictGlobalArticleLinks", false);
		// Strict global links only matter when new variants may be inserted and the kty has
		// article link definitions for the project type. Without such rows the setting is turned
		// off.
		if (strictGlobalLinks && mayInsert()) {
			int lcaCount = 0;
			try {
				sqlAcc.compile("SELECT count(lcakeyi) FROM lca WHERE lcaktykeyi = :1 AND lcatyps = :2 AND lcarngs = :3");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.bind(1, LinkTypeEnum.ARTICLES.value);
				sqlAcc.bind(2, LinkMasterTypeEnum.PROJECT_TYPE.value);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					lcaCount = sqlAcc.getLongValue(0);
				}
				if (lcaCount == 0) strictGlobalLinks = false;
				if (strictGlobalLinks) {
					lnkCheckStore = new ImpKeyStorage();
				}
			}
			finally {
				sqlAcc.endSelect();
			}
		}
		
		// The link map is needed only when missing variants are deleted, to hold back deletions
		// that linked articles still need.
		if (strictGlobalLinks && (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT)) {
			globalLinks = new HashMap<>();
			try {
				sqlAcc.compile("SELECT lnkdobkeyi, lnksobkeyi FROM lnk WHERE lnkmaskeyi = :1 AND lnkmtys = " + LinkMasterTypeEnum.PROJECT_TYPE.value
						+ " AND lnktyps = " + LinkTypeEnum.ARTICLES.value);
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute(); 
				int dobKey;
				int sobKey;
				while (sqlAcc.fetch()) {
					dobKey = sqlAcc.getLongValue(0);
					sobKey = sqlAcc.getLongValue(1);
					Set<Integer> sobSet;
					if( (sobSet = globalLinks.get(dobKey)) == null ) {
						sobSet = new HashSet<>();
						globalLinks.put(dobKey, sobSet);
					}
					sobSet.add(sobKey);
				}
			}
			finally {
				sqlAcc.endSelect();
			}
		}
		if (getKeyCount() > 0) {
			selImpKey = "SELECT /**/ artkeyi";
			findArtKey = "SELECT DISTINCT artkeyi, artatykeyi FROM art WHERE ";
			for (int idx = 0; idx < getKeyCount(); idx++) {
				fieldDef = getKeyFieldDef(idx); 
				keyFields.add(fieldDef.getRowIndex());
				selImpKey += ", " + fieldDef.getFieldName();
				if (idx > 0) findArtKey += " AND ";
				findArtKey += fieldDef.getFieldName() + " = :" + (idx + 2); 
			}
			sqlAcc.compile("SELECT count(*) FROM art WHERE artktykeyi = :1");
			sqlAcc.bind(0, importCommon.getKtyKey());
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				artCount = sqlAcc.getLongValue(0);
				sqlAcc.endSelect();
				if (artCount == 0) globLoad = true;				
			}
		}		
	}

	/**
	 * Report the counters collected since the last call of this method and reset them.
	 * 
	 */
	@Override
	public void report(StdImportCommon importCommon) {
		// Adds the insert, update and delete counts to importCommon, logs a summary and resets the
		// counters, so each call reports only what happened since the previous one. The per-scope
		// breakdown, the extra loads, pickup and link lines are logged when present.
		String message = "Articles: ";
		boolean didMsg = false;

		importCommon.addInsert(insertCount);
		importCommon.addUpdate(updateCount);
		importCommon.addDelete(deleteCount);
		
		if (mayInsert()) {
			message += insertCount;
			message +=  " inserted";
			didMsg = true;
		}
		
		// Deletions are listed whenever a delete mode is set, even when the count is 0.
		if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
			if (didMsg) message += ", ";
			message += deleteCount;
			if (isDeleteLogical()) message += " logical";
			message += " deleted";
			didMsg = true;
		}
		if (isDeleteLogical()) {
			if (didMsg) message += ", ";
			message += activateCount;
			message += " activated";
			didMsg = true;
		}

		if (mayUpdate()) {
			if (didMsg) message += ", ";
			message += updateCount;
			message +=  " updated";
			didMsg = true;
		}
		if (noUpdCount > 0) {
			if (didMsg) message += ", ";
			message += noUpdCount;
			message +=  " updates missed";
			didMsg = true;
		}
		if (skipCount > 0) {
			if (didMsg) message += ", ";
			message += skipCount;
			message +=  " empty keys skipped";
			didMsg = true;
		}
		if (scopeCount > 0) {
			if (didMsg) message += ", ";
			message += scopeCount;
			message +=  " updated by scoping";
			didMsg = true;
		}
		if (!didMsg) message += "did nothing";
		
		importCommon.logMessage(message, getName());
		
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		activateCount = 0;
		noUpdCount = 0;
		skipCount = 0;
		scopeCount = 0;
		
		if (scopeKat != 0 || scopeKvt != 0 || scopeGlob != 0 || scopeSai != 0 || scopeKvtSai != 0 || scopeClu != 0 || scopeCluSai != 0) {
			message = "scoping calls: ";
			didMsg = false;
			if (scopeKat != 0) {
				message += scopeKat;
				message += " catalog";
				didMsg = true;
			}
			if (scopeKvt != 0) {
				if (didMsg) message += ", ";
				message += scopeKvt;
				message += " variant type";
			}
			if (scopeGlob != 0) {
				if (didMsg) message += ", ";
				message += scopeGlob;
				message += " global";
			}
			if (scopeSai != 0) {
				if (didMsg) message += ", ";
				message += scopeSai;
				message += " season";
			}
			if (scopeKvtSai != 0) {
				if (didMsg) message += ", ";
				message += scopeKvtSai;
				message += " variant type/season";
			}
			if (scopeClu != 0) {
				if (didMsg) message += ", ";
				message += scopeClu;
				message += " cluster";
			}
			if (scopeCluSai != 0) {
				if (didMsg) message += ", ";
				message += scopeCluSai;
				message += " cluster/season";
			}
			importCommon.logInfo(message, getName());
			scopeKat = 0;
			scopeKvt = 0;
			scopeSai = 0;
			scopeKvtSai = 0;
			scopeGlob = 0;
			scopeClu = 0;
			scopeCluSai = 0;
		}
		if (scopeLoad != 0) {
			message = "Additional loads for scoping: ";
			message += scopeLoad;
			importCommon.logInfo(message, getName());
			scopeLoad = 0;
		}
		if (pickupSettings != null) {
			message = "Article pickup calls: ";
			message += pickCount;
			importCommon.logMessage(message, getName());
		}
		// Reset even without pickup settings, so the count never accumulates unreported.
		pickCount = 0;
		if (lnkCheckStore != null) {
			message = "Articles copied for link completion: ";
			message += lnkCopyCount;
			if (lnkMissCount != 0) {
				message += ", ";
				message += lnkMissCount;
				message += " article variants missed";
			}
			importCommon.logMessage(message, getName());
			lnkCopyCount = 0;
			lnkMissCount = 0;
		}		
	}
	
	/**
	 * Distinct articles with at least one variant in the catalog (:1). startCatalog uses it to
	 * choose between key preload and single lookups.
	 */
	@JUnitSQL(params = ":1i=12")
	private static String SQL_CMD_SELECT_ARTICLE_COUNT = 
			"SELECT COUNT( DISTINCT artkeyi ) FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi = :1";
	
	
	/**
	 * Do initializations for catalog
	 * 
	 * @throws Exception
	 */
	@Override
	public void startCatalog(StdImportCommon importCommon) throws Exception {
		
		// Resets the per-catalog state, then decides whether to preload import keys. Under 5000
		// catalog articles it always preloads. Under 100000 it preloads when more than half as
		// many records are expected (against the catalog count for single-catalog imports,
		// otherwise against artCount). Example: 20000 articles in a single catalog, 12000 records:
		// 12000 > 10000, so it preloads. An unknown record count (negative) only allows the
		// small-catalog case.
		boolean preload = false;
		SQLAccess sqlAcc = getCursor();
		String sqlCommand;
		int artKatCount = -1;
		StdImportException importException = null;
		int recordCount = importCommon.getRecordCount();

		importCommon.logInfo("Start catalog", getName());
		importCommon.setArtKey(0, false, false);
		setAtyKey(importCommon, defAtyKey);
		importCommon.setArtOnlyLock(false);
		importCommon.setArtAllIgnore(false);
		importCommon.setArtKavIgnore(false);
		importCommon.setArtKavExists(false);
		
		artChange = false;
		keyError = false;
		emptyKey = false;
		katLoad = false;
		errorFlag = false;
		kavDone.clear();
		kavIgnore.clear();
		kavNew.clear();
		kvtNew.clear();
		artKatKeys.clear();
		artKeyStore.clear();
		artDelStore.clear();
		artList.clear();
		refArtList.clear();
		catalogUpdates.clear();
		artGlobal.setArtkeyi(-1);
		refMode = REFMODE_NONE;
		
		clearKeyContent();
		// Without handling rights, artKatStore is rebuilt per catalog below. Otherwise it keeps
		// article types across catalogs.
		if (!mayHandle()) artKatStore.clear();
		if (artKatNewStore != null) artKatNewStore.clear();
		
		try {
			if (getKeyCount() > 0 && !importCommon.isKatNew()){
				sqlAcc.compile(SQL_CMD_SELECT_ARTICLE_COUNT);
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					artKatCount = sqlAcc.getLongValue(0);
					sqlAcc.endSelect();
				}
				if (artKatCount == 0) {
					katLoad = true;
				}
				else if (artKatCount < 5000) {
					preload = true;
				}
				else if (recordCount >= 0 && artKatCount < 100000) {
					if (importCommon.getImportConfig().isSingleKat()) {
						if (recordCount > artKatCount / 2) preload = true;
					}
					else if (recordCount > artCount / 2) preload = true;
				}
				
				if (preload) {
					sqlCommand = selImpKey;
					importCommon.logInfo("Preload catalog import keys (" + artKatCount + ")", getName());
					sqlCommand += " FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi = :1 ";
					// With one variant per catalog each article appears once, so DISTINCT is
					// dropped. With several, the same key would repeat once per variant.
					if (importCommon.getKatKavArr().size() == 1) sqlCommand = sqlCommand.replace("/**/", "");
					else sqlCommand = sqlCommand.replace("/**/", " DISTINCT");
					sqlAcc.compile(sqlCommand);
					sqlAcc.bind(0, importCommon.getKatKey());
					sqlAcc.execute();
					artKatKeys.fetchEntries(sqlAcc);
					katLoad = true;
					if (artKatKeys.checkMultiKey().size() > 0) importCommon.logWarning(153, "Article in catalog", getName(), false);
				}				
			}
			
			// Global keys are preloaded only when the catalog gave no keys. It needs under 5000
			// articles in the kty, or under 100000 with more than twice artCount and twice the
			// cached global keys expected as records.
			if (mayInsert() && !globLoad && artKatKeys.isEmpty() && getKeyCount() > 0) {
				preload = false;
				if (artCount < 5000) {
					preload = true;
				}
				else if (recordCount >= 0 && artCount < 100000) {
					if (recordCount > artCount / 2 && recordCount / 2 > artGlobKeys.size()) preload = true;
				}
				
				if (preload) {
					sqlCommand = selImpKey;
					importCommon.logInfo("Preload global import keys (" + artCount + ")", getName());
					sqlCommand += " FROM art WHERE artktykeyi = :1";
					sqlCommand = sqlCommand.replace("/**/", " DISTINCT");
					sqlAcc.compile(sqlCommand);
					sqlAcc.bind(0, importCommon.getKtyKey());
					sqlAcc.execute();
					artGlobKeys.clear();
					artGlobKeys.fetchEntries(sqlAcc);
					globLoad = true;
					if (artGlobKeys.checkMultiKey().size() > 0) importCommon.logWarning(153, "Article global", getName(), false);
				}				
			}
			
			// Without handling rights, every article variant of the catalog is stored, so
			// handleKey can tell whether a variant exists.
			if (!mayHandle() && katLoad && getKeyCount() > 0) {
				if (importCommon.getImportConfig().isSingleKav()) {
					sqlAcc.compile("SELECT artkeyi, artkavkeyi, artatykeyi FROM art WHERE artkavkeyi = :1");
					sqlAcc.bind(0, importCommon.getKavKey());
				}
				else {
					sqlAcc.compile("SELECT artkeyi, artkavkeyi, artatykeyi FROM art WHERE artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )");
					sqlAcc.bind(0, importCommon.getKatKey());
				}
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					int artKey = sqlAcc.getLongValue(0);
					int kavKey = sqlAcc.getLongValue(1);
					int atyKey = sqlAcc.getLongValue(2);
					artKatStore.addKey(artKey, atyKey, kavKey);
				}
			}
		}
		catch (Exception e) {
			// Any failure is converted and thrown after the block, so only one import exception
			// leaves this method.
			importException = StdImportException.toImportException(e, getName());
		}
		
		if (importException != null) throw importException;
		
	}

	
	/**
	 * Returns true when one of the articles in sobSet is still present in this variant in the
	 * import and not yet deleted. The variant's deletion then waits.
	 */
	private boolean noDelete(ImpKeyStorage didDelStore, Set<Integer> sobSet, int kavKey) {
		for( Integer sobKeyInt : sobSet) {
			if( artKeyStore.hasKey(sobKeyInt, kavKey) && !didDelStore.hasKey(sobKeyInt, kavKey) ) return true;
		}
		return false;
	}
	
	
	/**
	 * Finishes the catalog: it flushes the last article, runs pickup, deletes variants the import
	 * did not deliver (in the delete-missing modes and without errors), and completes links.
	 * artEnd must come first, so pending scope updates are written before rows may be deleted.
	 */
	@Override
	public void endCatalog(StdImportCommon importCommon) throws Exception {
		
		artEnd(importCommon);
		
		if (pickupSettings != null) runPickup(importCommon);
		if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
			if (errorFlag) importCommon.logWarning("No articles deleted for katkeyi " + importCommon.getKatKey() + " due to errors", getName(), false);
			else {
				SQLAccess sqlAcc = getCursor();
				ImpKeyStorage toDelStore = new ImpKeyStorage();
				ImpKeyStorage didDelStore = new ImpKeyStorage();
				PhysicalArticleEraser artEraser = null;
				Set<Integer> sobSet = null;
				int artKey;
				int kavKey;
				int bindKey;
				String sqlCommand;
				boolean runDel = true;
				
				if (!isDeleteLogical()) artEraser = new PhysicalArticleEraser(getCursor());
				if (importCommon.getImportConfig().isSingleKav()) {
					sqlCommand = "SELECT artkeyi, artkavkeyi FROM art WHERE artkavkeyi = :1";
					bindKey = importCommon.getKavKey();
				}
				else {
					sqlCommand = "SELECT artkeyi, artkavkeyi FROM art WHERE artkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )";
					bindKey = importCommon.getKatKey();
				}
				// In this mode only rows whose artimpc starts with this handler's import key
				// prefix are candidates.
				if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) sqlCommand += " AND artimpc like '" + ImpKeyHandler.getPrefix() + "%'";

				// Collect keys
				sqlCommand += " ORDER BY artkeyi";
				sqlAcc.compile(sqlCommand);
				sqlAcc.bind(0, bindKey);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					artKey = sqlAcc.getLongValue(0);
					kavKey = sqlAcc.getLongValue(1);
					// Variants that were handled in this catalog are kept, and every other row of
					// the catalog becomes a candidate.
					if (!artKeyStore.hasKey(artKey, kavKey)) toDelStore.addKey(artKey, 0, kavKey);
				}
				
				// Delete keys
				while (runDel) {
					runDel = false;
					IntArray artArr = toDelStore.getKeys();
					for (int artIdx = 0; artIdx < artArr.size(); artIdx++) {
						artKey = artArr.get(artIdx);
						if( globalLinks != null )  sobSet = globalLinks.get(artKey);
						artKeyObj.setArtkeyi(artKey);
						IntArray kavArr = toDelStore.getVariants(artKey);
						for (int kavIdx = 0; kavIdx < kavArr.size(); kavIdx++) {
							kavKey = kavArr.get(kavIdx);
							if( !didDelStore.hasKey(artKey, kavKey) && ( sobSet == null || !noDelete(didDelStore, sobSet, kavKey) ) ) {
								artKeyObj.setArtkavkeyi(kavKey);
								if (artEraser != null) artEraser.eraseVariant(artKeyObj);
								else eraseLogical(artKeyObj);
								didDelStore.addKey(artKey, 0, kavKey);
								if( globalLinks != null ) runDel = true;
								deleteCount++;
							}
						}
					}
				}
			}
		}
		if (lnkCheckStore != null && lnkCheckStore.size() > 0) checkLinks(importCommon);
	}
	
	
	/**
	 * Handle new key
	 * 
	 * @throws Exception
	 */
	@Override
	public void handleKey(StdImportCommon importCommon) throws Exception {

		// Runs for every row. On a new import key it flushes the previous article, resets the
		// article flags, skips empty keys when configured, and resolves the article key. keyError
		// is raised first, so any failure before the lookup finishes leaves the key ignored.
		if (isKeyChange(importCommon)) {
			int artKey = 0;
			StdImportException importException = null;
			
			artEnd(importCommon);
			artChange = true; 
			try {
				keyError = true;
				emptyKey = false;
				kavIgnore.clear();
				kavNew.clear();
				kvtNew.clear();
				importCommon.setArtKavNew(false);
				importCommon.setArtKvtNew(false);
				importCommon.setArtSaiNew(false);
				importCommon.setArtCluNew(false);
				importCommon.setArtAllIgnore(false);
				importCommon.setArtKavIgnore(false);
				importCommon.setArtOnlyLock(false);
				importCommon.setArtKavExists(true);

				if (skipEmptyKey() && isKeyEmpty()) {
					// Skip record due to empty key
					importCommon.setArtKey(0, false, false);
					emptyKey = true;
					skipCount++;
					return;
				}
				else {

					keyError = false;
					
					artKey = findKey(importCommon);
					if (artKey == 0 && mayInsert()) {
						int atyKey;
						// A new article takes its type from the imported reference value when that
						// column exists, and otherwise the default type.
						if( atyRefHandler.isInUse() ) {
							atyRefHandler.handleRecord( importCommon.getFields() );
							atyKey = atyRefHandler.getKey();
						}
						else {
							atyKey = defAtyKey;
						}
						setAtyKey(importCommon, atyKey);	
					}

					if (artKey == 0 && !mayInsert() && importCommon.getImportConfig().needArtkey()) importCommon.logWarning(151, "Article " + getKeyString(), getName(), true);
					
					if (artKey != 0) {
						// Variants handled when this key occurred earlier in the catalog are
						// ignored, so a key that comes back is not written twice.
						kavIgnore.addAll(artKeyStore.getVariants(artKey));
					}
				}
			}
			catch (Exception e) {				
				keyError = true;
				importCommon.setArtKey(0, false, false);
				importCommon.setArtAllIgnore(true);
				importCommon.setArtKavIgnore(true);
				importException = StdImportException.toImportException(e, getName());
			}
			if (importException != null) throw importException;
		}
		else if (emptyKey) {
			// Skip same record due to empty key
			skipCount++;
		}

		// Without handling rights, only existence flags are set for dependent handlers. A variant
		// is used when the article is known, not ignored, and the variant exists in artKatStore.
		if (!mayHandle()) {
			boolean ignoreKav = true;
			importCommon.setArtKavExists(artKatStore.hasKey(importCommon.getArtKey(), importCommon.getKavKey()));
			if (importCommon.getArtKey() != 0 && !importCommon.isArtAllIgnore()) {
				artKeyStore.addKey(importCommon.getArtKey(), importCommon.getAtyKey(), importCommon.getKavKey());
				if (kavIgnore.find(importCommon.getKavKey()) < 0) {
					if (importCommon.isArtKavExists()) ignoreKav = false;
					else if (importCommon.getImportConfig().needArtkey()) {
						importCommon.logWarning("Article not present in variant (artkeyi=" + importCommon.getArtKey() + ", artkavkeyi=" + importCommon.getKavKey() + ")", getName(), true);
					}
				}
			}
			importCommon.setArtKavIgnore(ignoreKav);
		}
	}
	
	/**
	 * Handle records for a key set
	 * 
	 * @param importCommon shared state of the running import
	 * 
	 * @throws Exception
	 */
	@Override
	public void handleRecord(StdImportCommon importCommon) throws Exception {
		// Handles one record for the current key and variant. It runs artStart on the first record
		// of a key, processes delete records, then inserts or updates the variant and forwards
		// changed scope fields. Each variant is handled once per catalog, and repeated records
		// only restore its flags in importCommon.
		if (keyError) return;
		
		int artKey = importCommon.getArtKey();
		int kavKey = importCommon.getKavKey();

		boolean handle = false, first = true, delError = false, logicalDelete = false, newKey, refLog, oldLog;
		ArtData oldArtData = null;
		boolean insert;
		StdImportException importException = null;
		// Per-record defaults are taken from the article-level flags and refined below for this
		// variant.
		importCommon.setArtKavIgnore(importCommon.isArtAllIgnore());
		importCommon.setArtKavNew(importCommon.isArtKatNew());
		importCommon.setArtKavExists(true);
		importCommon.setArtKvtNew(importCommon.isArtNew()) ;

		if (artChange) {
			artChange = false;
			try {
				artStart(importCommon);
			}
			catch (Exception e) {
				keyError = true;
				importCommon.setArtAllIgnore(true);
				importCommon.setArtKey(0, false, false);
				importException = StdImportException.toImportException(e, getName());
			}
			if (importException != null) throw importException;
		}
		
		if (!importCommon.isArtAllIgnore()) {
			if (kavIgnore.find(kavKey) >= 0) importCommon.setArtKavIgnore(true);
			else if (kavDone.find(kavKey) < 0) handle = true;
		}
		
		if (handle) {
			// Delete afterwards

			if (artKey != 0) artKeyStore.addKey(artKey, 0, kavKey);
			kavDone.add(kavKey);
		}

		try {
			
			if (isDelete(importCommon.getFields())) {
				// A delete record for a variant already handled normally, and not deleted before,
				// contradicts the earlier record.
				if (artKey != 0 && !importCommon.isArtAllIgnore() && !handle && !artDelStore.hasKey(artKey, kavKey)) delError = true;
				importCommon.setArtKavIgnore(true);
				if (!isDeleteLogical()) importCommon.setArtKavExists(false);
				kavIgnore.addUni(kavKey);
				
				if (artKey == 0 && handle)handle = false;
				
				if (artKey != 0 && handle) {
					// Exists in database
					handle = false;
					oldArtData = findData(kavKey);
					if (oldArtData != null) {
						// With logical delete the row is still written, but marked for deletion.
						// Otherwise it is erased at once.
						if (isDeleteLogical()) {
							logicalDelete = true;
							handle = true;
						}
						else {
							deleteArt(artKey, kavKey);
							deleteCount++;
						}
					}
				}
				if (artKey != 0) artDelStore.addKey(artKey, 0, kavKey);
			}
			else if (artKey != 0 && artDelStore.hasKey(artKey, kavKey)) {
				delError = true;
			}
			
			if (delError) {
				// Multiply deleted
				kavIgnore.addUni(kavKey);
				importCommon.setArtKavIgnore(true);
				importCommon.setArtKavExists(false);
				importException = new StdImportException(170, "Article deletion inconsistent (artkeyi=" + artKey + ", artkavkeyi=" + kavKey + ")", getName());
			}
		}
		catch (Exception e) {
			importCommon.setArtKavIgnore(true);
			importCommon.setArtKavExists(false);
			kavIgnore.addUni(kavKey);
			importException = StdImportException.toImportException(e, getName());
		}
		if (importException != null) throw importException;
		
		// Without insert rights a missing variant cannot be created. Only updates count it as a
		// missed update.
		if (handle && !mayInsert() && (artKey == 0 || findData(kavKey) == null)) {
			// No insert but article variant not existing
			handle = false;
			if (mayUpdate() && artKey != 0) {
				noUpdCount++;
				String infoMsg = "Article for update does not exist (artkeyi=" + artKey;
				infoMsg += ", artkavkeyi=" + importCommon.getKavKey() + ")";
				importCommon.logInfo(infoMsg, getName());
			}
			importCommon.setArtKavIgnore(true);
			kavIgnore.addUni(kavKey);
		}
		
		if (handle) handle = mayChange() || isDeleteLogical(); 
		if (handle) {
			// Actual handling
			newKey = false;
			refLog = false;
			oldLog = false;
			ArtData refArtData = null;
			try {
				ArticleVariantFlagEnum articleVariantFlag = ArticleVariantFlagEnum.Insert;
				insert = true;
				SQLAccess sqlAcc = getCursor();	
				ArtData artData = new ArtData();
				ImpArtScope impArtScope = null;
				IntArray diffArr = null;
				
				// first is false when artGlobal already holds this article, so this variant is
				// checked against it instead of defining it.
				if (artKey != 0 && artGlobal.getArtkeyi() == artKey) first = false;
				
				oldArtData = findData(kavKey);
				if (oldArtData == null) {
					importCommon.setArtKavNew(true);
					kavNew.addUni(kavKey);
					// Existing articles may lack references for the new variant's scopes. A
					// failure here makes the whole article ignored, because its references stay
					// incomplete.
					if (!importCommon.isArtNew()) {
						try {
							loadMissRefData(importCommon);
						}
						catch (Exception e) {
							keyError = true;
							importCommon.setArtAllIgnore(true);
							importCommon.setArtKey(0, false, false);
							throw e;
						}
					}

					// The first new variant takes its article type from the best reference, so it
					// matches the article's other variants.
					if (first) {
						refArtData = findRefData(importCommon, importCommon.getKavKey());
						if (refArtData != null) {
							if (refArtData.getArtatykeyi() != importCommon.getAtyKey()) setAtyKey(importCommon, refArtData.getArtatykeyi());
						}
					}
				}
				else insert = false;
				
				if (oldArtData != null) {
					artData.assign(oldArtData);
					if (insert) artData.setArtdels(ArticleDeletionStatusEnum.Active.value);
				}
				if (artKey == 0) {
					// New key
					newKey = true;
					// With required fields, a completely new article is refused, because no
					// reference could fill them.
					if (getCheckEmpty()) throw new StdImportException(135, "New article can not be created because fields are empty: " + emptyFields, getName());
					DataHandler.newKey(artData, sqlAcc);
					artKey = artData.getArtkeyi();
					importCommon.setArtKey(artKey, true, true);
					artKeyStore.addKey(artKey, 0, kavKey);
					artGlobKeys.addEntry(artKey, getImportKey());
				}
				else {
					// Additional variant
					articleVariantFlag = ArticleVariantFlagEnum.InsertVariant;
				}
				
				fillDataSet(importCommon, artData, !insert);
				if (isDeleteLogical()) {
					if (logicalDelete) artData.setArtdels(ArticleDeletionStatusEnum.MarkedForDeletion.value);
					else artData.setArtdels(ArticleDeletionStatusEnum.Active.value);
				}
				// The data set may carry a different type (for example after a type change), and
				// the scope helper must follow it.
				if (first && artData.getArtatykeyi() != importCommon.getAtyKey()) setAtyKey(importCommon, artData.getArtatykeyi()); 
				if (first && importCommon.isArtNew()) artKatStore.addKey(artKey, artData.getArtatykeyi(), 0);
				impArtScope = getImpArtScope(atyKeyObj, importCommon); 
				if (insert && !impArtScope.fillEmpty()) throw new StdImportException(135, 
						"Article variant with this article type can not be created because fields are left empty: " + impArtScope.getEmptyFields(), getName());

				// A later variant must match artGlobal in all catalog-scoped fields. A difference
				// in a key field sets the whole article to ignore, because the article would
				// become inconsistent.
				if (!first) {
					// Check consistency with catalog scopes
					IntArray sectionArr = null;
					FieldScopeEnum[] scopeArr = getCatalogScopes(importCommon);
					
					diffArr = getDataSetDifference(artData, artGlobal, getRowFields());
					int idx;
					for (idx = 0; idx < scopeArr.length; idx++) {
						FieldScopeEnum scope = scopeArr[idx];
						int[] scopeFields = impArtScope.getForwardScopeFields(scope);
						if (scopeFields != null) {
							IntArray tSectionArr = diffArr.section(scopeFields);
							if (tSectionArr != null && tSectionArr.size() > 0) {
								if (sectionArr == null) sectionArr = tSectionArr; else sectionArr.addAll(tSectionArr);
							}							
						}
					}
					if (sectionArr != null && sectionArr.size() > 0) {
						// Inconsistency detected
						StringBuilder errParam = new StringBuilder("fields ");
						for (idx = 0; idx < sectionArr.size(); idx++) {
							if (idx > 0) errParam.append(", ");
							errParam.append(artData.getFieldName(sectionArr.get(idx)));
						}
						
						if (sectionArr.containsAny(keyFields.getArray())) {
							importCommon.setArtAllIgnore(true);
							refLog = true;
							throw new StdImportException("Global difference in key field, program error", errParam.toString(), getName());
						}
						throw new StdImportException(171, errParam.toString(), getName());
					}
				}


				if (insert) {
					// New variants of existing articles copy reverse-scoped fields from their
					// references. For catalog scopes of later variants, artGlobal is the
					// reference.
					if (!importCommon.isArtNew()) {
						if (impArtScope.isScopeUsed(FieldScopeEnum.SCOPE_VARTYPE) && findScopeData(importCommon, kavKey, FieldScopeEnum.SCOPE_VARTYPE, true) == null) {
							importCommon.setArtKvtNew(true);
							kvtNew.addUni(kavKey);
						}
						FieldScopeEnum[] scopeArr = FieldScopeEnum.values();
						for (int idx = 0; idx < scopeArr.length; idx++) {
							FieldScopeEnum scope = scopeArr[idx];
							if (scope != FieldScopeEnum.SCOPE_VARIANT) {
								int[] copyFields = impArtScope.getReverseScopeFields(scope);
								if (copyFields != null) {
									if (!first && isScopeInCatalog(importCommon, scope)) {
										refArtData = artGlobal;
									}
									else {
										refArtData = findScopeData(importCommon, kavKey, scope, true);
									}
									if (refArtData != null) copyFields(artData, refArtData, copyFields);
								}
							}
						}
					}
					// A freshly inserted variant always starts at artvnrs 1.
					artData.setArtvnrs((short)1);
					if (first) artGlobal.assign(artData);
					
					if( getCheckEmpty() ){
						for (int idx = 0; idx < notEmptyFields.size(); idx++) {
							int fldIdx = notEmptyFields.get(idx);
							if( artData.getString(fldIdx) == null || artData.getString(fldIdx).isEmpty() ){
								throw new StdImportException(135, 
										"Article variant field not filled by scoping: " + artData.getFieldName(fldIdx), getName());							
							}
						}
					}
					
					if (first) artKatKeys.addEntry(artKey, getImportKey());
					if (!newKey) {
						// For existing articles, the forward-scoped fields in which the new row
						// differs from its references are spread to the other variants below.
						diffArr = getScopeDiff(importCommon, artData);
						IntArray keyCheck = diffArr.section(keyFields);
						if (keyCheck.size() > 0) {
							importCommon.setArtAllIgnore(true);
							refLog = true;
							throw new StdImportException("Attempt to update key field of article, program error", null, getName());
						}
					}
					else diffArr = null;
					artData.setArtdlad(sqlAcc.getCurrentDate());
					artData.setArtvafs(articleVariantFlag.value);
					DataHandler.insRow(artData, sqlAcc, (artData.getArtkeyi() == 0));
					// A default price is created unless pickup is configured to create prices and
					// price attributes itself.
					if( importCommon.getImportConfig().isCreateDefaultPrice() && (pickupSettings == null || pickupSettings.getPickupPriceMode()!=ArtPickupSettings.PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES)){
						final AtyKeyObj atyKey = new AtyKeyObj( artData.getArtatykeyi() );
						final ArticleType type = articleTypeAccessor.getArticleType(atyKey);

						IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor());
						ArticleCreator.createDefaultPrice(sqlAcc, artData.createKeyObj(), type, masterDataAccessor);
					}
					
					if (importCommon.getImportConfig().hasPostprocessCommand()) {
						ScheduledScriptTools.insertArticles(sqlAcc, List.of(artData.createKeyObj()));
					}
					
					insertCount++;
					newKey = false;
					if (artKatNewStore != null) artKatNewStore.addKey(artKey, 0, artData.getArtkavkeyi());
					// Only inserts for articles that already existed are checked for link
					// completion.
					if (lnkCheckStore != null && !importCommon.isArtNew()) lnkCheckStore.addKey(artKey, 0, artData.getArtkavkeyi());
				}
				else {
					if (first) artGlobal.assign(artData);
					
					// Compares the new data with the stored row over useFields, and only
					// differences lead to an update.
					diffArr = getDataSetDifference(artData, oldArtData, useFields);

					if (diffArr.size() > 0) {
						IntArray keyCheck = diffArr.section(keyFields);
						if (keyCheck.size() > 0) {
							importCommon.setArtAllIgnore(true);
							oldLog = true;
							throw new StdImportException("Attempt to update key field of article, program error", null, getName());
						}
						artData.setArtdlad(sqlAcc.getCurrentDate());
						List<ArtKeyObj> updatedArtKeys = impArtScope.forwardScope.updateRows(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, artData, true);
						
						// After a type change, dependent article data is adapted to the new type.
						// If that fails, the old type is written back so the row stays consistent.
						if (oldArticleTypeKey != null) {
							final ArticleArrayUpdater artUpdater = new ArticleArrayUpdater(getCursor(), 
									LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor()), false, false, false);
							try {
								artUpdater.adaptArticleTypeChange(artData.getArtkeyi(), oldArticleTypeKey.clone(),
										new AtyKeyObj(artData.getArtatykeyi()));
							} catch (ComoException e) {
								importCommon.logError(e, "Unable to update article type.", true);
								artData.setArtatykeyi(oldArticleTypeKey.getAtykeyi());
								updatedArtKeys = impArtScope.forwardScope.updateRows(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, 
										artData, true);
							}
							
						}
						
						if (importCommon.getImportConfig().hasPostprocessCommand()) {
							ScheduledScriptTools.insertArticles(sqlAcc, updatedArtKeys);
						}
						
						updateCount += updatedArtKeys.size();
						
						// field 24: deletion status
						if (diffArr.find(24) >= 0) {
							if (artData.getArtdels() == ArticleDeletionStatusEnum.MarkedForDeletion.value) deleteCount++;
							else activateCount++;
							if (diffArr.size() == 1) updateCount--;
						}
					}
				}
				
				// Changes in catalog-level scopes are only recorded for artEnd, while changes in
				// varianted scopes are written to the matching variants at once.
				if (diffArr != null && diffArr.size() > 0) {
					diffArr.setSortFlag(true);
					FieldScopeEnum[] scopeArr = getCatalogScopes(importCommon);
					
					int idx;
					for (idx = 0; idx < scopeArr.length; idx++) {
						FieldScopeEnum scope = scopeArr[idx];
						int[] scopeFields = impArtScope.getForwardScopeFields(scope);
						if (scopeFields != null && diffArr.containsAny(scopeFields)) {
							catalogUpdates.add(scope);
						}
					}
					
					scopeArr = getVariantedScopes(importCommon);
					for (idx = 0; idx < scopeArr.length; idx++) {
						FieldScopeEnum scope = scopeArr[idx];
						int[] scopeFields = impArtScope.getForwardScopeFields(scope);
						if (scopeFields != null && diffArr.containsAny(scopeFields)) {
							List<ArtKeyObj> updatedArtKeys = impArtScope.forwardScope.updateRows(sqlAcc, scope, artData, true);
							
							if (importCommon.getImportConfig().hasPostprocessCommand()) {
								ScheduledScriptTools.insertArticles(sqlAcc, updatedArtKeys);
							}
							
							scopeCount += updatedArtKeys.size();
							if (scope == FieldScopeEnum.SCOPE_VARTYPE) scopeKvt++;
							else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) scopeKvtSai++;
							else if (scope == FieldScopeEnum.SCOPE_CLUSTER) scopeClu++;
							else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) scopeCluSai++;
						}
					}
				}
				// The first variant's final data, after reverse copies and updates, is what later
				// variants and artEnd use.
				if (first) artGlobal.assign(artData);
			}
			catch (Exception e) {
				importCommon.setArtKavIgnore(true);
				importCommon.setArtKavExists(false);
				kavIgnore.addUni(kavKey);
				// A failed insert of a new article leaves no row, so the whole key is ignored for
				// its remaining records.
				if (newKey) {
					keyError = true;
					importCommon.setArtAllIgnore(true);
					importCommon.setArtKey(0, false, false);
				}
				importException = StdImportException.toImportException(e, getName());
				
				if (importException != null) {
					String errParam = null;
					// The error text gets the reference or old row when the failure was a key
					// field difference against it.
					if (refLog && refArtData != null) errParam = "[reference:" + refArtData.toString() + "]";
					else if (oldLog && oldArtData != null) errParam = "[old:" + oldArtData.toString() + "]";
					if (errParam != null) {
						if (importException.getErrParam() != null) errParam = importException.getErrParam() + errParam; 
						importException.setErrParam(errParam);
					}
				}
			}
			if (importException != null) throw importException;
		}
		else if (!importCommon.isArtAllIgnore()) {
			if (kavIgnore.find(kavKey) >= 0) importCommon.setArtKavIgnore(true);
			else {
				if (kavNew.find(kavKey) >= 0) importCommon.setArtKavNew(true);
				if (kvtNew.find(kavKey) >= 0) importCommon.setArtKvtNew(true);
			}
		}
	}
	
	/**
	 * Price handler bound to this article handler's current article type.
	 */
	PflRowHandler getPflRowHandler() {
		return pflRowHandler;
	}

}

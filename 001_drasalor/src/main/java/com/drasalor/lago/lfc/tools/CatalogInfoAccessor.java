package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The CatalogInfoAccessor class looks up and caches various key information for catalog structures.
 * The lock status of a catalog is only informational, illegal actions based on it are not prevented.
 */
public final class CatalogInfoAccessor {

	/**
	 * Internal wrapper class for variant information.
	 *
	 */
	private static class VariantInfo implements CMHashable {
		/**
		 * Cache entry found through getCMHash, which is kavKey; the other keys stay unset until
		 * filled from the kav row.
		 */
		private final int kavKey;
		
		private KvtKeyObj kvtKey;
		private KatKeyObj katKey;
		
		private VariantInfo(int kavKey) {
			this.kavKey = kavKey;
			this.kvtKey = new KvtKeyObj();
			this.katKey = new KatKeyObj();
		}
		
		public int getCMHash() {
			return this.kavKey; 
		}
	} // private static class VariantInfo implements CMHashable

	/**
	 * Internal wrapper class for variant type information.
	 *
	 */	
	private static class VariantTypeInfo implements CMHashable {
		private final int kvtKey;
		
		private CltKeyObj cluKey;
		private KtyKeyObj ktyKey;
		
		private VariantTypeInfo(int kvtKey) {
			this.kvtKey = kvtKey;
			this.cluKey = new CltKeyObj();
			this.ktyKey = new KtyKeyObj();
		}
		
		public int getCMHash() {
			return this.kvtKey; 
		}
	} // private static class VariantTypeInfo implements CMHashable
	
	/**
	 * Internal wrapper class for catalog information.
	 *
	 */	
	private static class CatalogInfo implements CMHashable {
		private final int katKey;
		
		private boolean lock;
		private KavKeyObj kavKey;
		private SaiKeyObj saiKey;
		private CltKeyObj cluKey;
		private KtyKeyObj ktyKey;
		
		private CatalogInfo(int katKey) {
			this.katKey = katKey;
			this.lock = false;
			this.kavKey = new KavKeyObj();
			this.saiKey = new SaiKeyObj();
			this.cluKey = new CltKeyObj();
			this.ktyKey = new KtyKeyObj();
		}
		
		public int getCMHash() {
			return this.katKey; 
		}
	} // private static class CatalogInfo implements CMHashable

	/**
	 * Internal data object hinting at differences between two variant structures.
	 *
	 */
	public static class VariantDifference {
		/**
		 * All flags start false and are set only by getVariantDifference.
		 */
		private boolean kvtDiffer = false;
		private boolean katDiffer = false;
		private boolean saiDiffer = false;
		private boolean cluDiffer = false;
		private boolean sourceLocked = false;
		
		private VariantDifference() {
			// nop
		}
		
		public boolean isKvtDiffer() {
			return this.kvtDiffer;
		}
		
		public boolean isKatDiffer() {
			return this.katDiffer;
		}

		public boolean isSaiDiffer() {
			return this.saiDiffer;
		}

		public boolean isCluDiffer() {
			return this.cluDiffer;
		}

		public boolean isSourceLocked() {
			return this.sourceLocked;
		}
		
	} // public static class VariantDifference
	
	/**
	 * Both constructors pass through this check, the single-argument one before it reads the
	 * setting.
	 */
	private static void assertNotNull(SQLAccess sqlAcc) {
		if (sqlAcc == null) {
			throw new IllegalArgumentException("Database cursor must not be null");
		}
	}
	
	private static boolean isUpdateDoneCatalogs(SQLAccess sqlAcc) {
		
		CatalogInfoAccessor.assertNotNull(sqlAcc);
		
		boolean isUpdateDoneCatalogs = false;
		
		IMasterDataAccessor runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);

		try {
			isUpdateDoneCatalogs = runtimeData.getGlobalCentralConfigAccessor().getUpdateDoneCatalogsSetting();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		return isUpdateDoneCatalogs;
	}
	
	private final SQLAccess sqlAcc;
	private final boolean updateDoneCatalogs;
	
	// we use a hash for the local cache
	private final CMHash<VariantInfo> kavHash;
	private final CMHash<VariantTypeInfo> kvtHash;
	private final CMHash<CatalogInfo> katHash;
	private final Map<KatKeyObj, KatKeyObj> kat2RootMap;
	
	
	public CatalogInfoAccessor(SQLAccess sqlAcc) {

		// The setting is read once here; the instance does not follow later changes to it.
		this(sqlAcc, isUpdateDoneCatalogs(sqlAcc));
	
	} // public CatalogInfoAccessor(SQLAccess sqlAcc)
	
	public CatalogInfoAccessor(SQLAccess sqlAcc, boolean updateDoneCatalogs) {

		CatalogInfoAccessor.assertNotNull(sqlAcc);
		
		this.sqlAcc = sqlAcc;
		this.updateDoneCatalogs = updateDoneCatalogs;
		
		// we use a hash for the local cache
		this.kavHash = new CMHash<VariantInfo> ();
		this.kvtHash = new CMHash<VariantTypeInfo> ();
		this.katHash = new CMHash<CatalogInfo> ();
		this.kat2RootMap = new HashMap<> ();
	
	} // public CatalogInfoAccessor(SQLAccess sqlAcc, boolean updateDoneCatalogs)
	
	private void prepVariant(KavKeyObj variant) throws ComoException {
		
		// The entry is cached before the query runs, so a variant without a row, or whose query
		// throws, keeps its unset keys until clear().
		if (this.kavHash.find(variant.getKavkeyi()) == null) {
			VariantInfo variantInfo = new VariantInfo(variant.getKavkeyi());
			this.kavHash.add(variantInfo);
			this.sqlAcc.compile("SELECT /*+ INDEX(kav pk_kav) */ kavkvtkeyi, kavkatkeyi FROM kav WHERE kavkeyi = :1");
			this.sqlAcc.bind(0, variant.getKavkeyi());
			try {
				this.sqlAcc.execute();
				if (this.sqlAcc.fetch()) {
					variantInfo.kvtKey.setKvtkeyi(this.sqlAcc.getLongValue(0));
					variantInfo.katKey.setKatkeyi(this.sqlAcc.getLongValue(1));
				}
			} finally {
				this.sqlAcc.endSelect();						
			}
		}
		
	} // private void prepVariant(KavKeyObj variant) 

	/**
	 * Returns a variant's variant type key. 
	 * 
	 * This method is self inititializing and does not need any prior input, but does need read access
	 * to the database to resolve the link. Results are cached.
	 * 
	 * @param variant	variant key object.
	 * @return			variant type key object.
	 * @throws ComoException
	 */
	public KvtKeyObj getVariantType(KavKeyObj variant) throws ComoException {
		
		this.prepVariant(variant);
		// The cached key object itself is returned, so a caller changing it changes later results.
		return this.kavHash.find(variant.getKavkeyi()).kvtKey;
		
	} // public KvtKeyObj getVariantType(KavKeyObj variant) 
	
	/**
	 * Returns a variant's catalog key. 
	 * 
	 * This method is self inititializing and does not need any prior input, but does need read access
	 * to the database to resolve the link. Results are cached.
	 * 
	 * @param variant	variant key object.
	 * @return			catalog key object.
	 * @throws ComoException
	 */
	public KatKeyObj getCatalog(KavKeyObj variant) throws ComoException {
		
		this.prepVariant(variant);
		return this.kavHash.find(variant.getKavkeyi()).katKey;
		
	} // public KatKeyObj getCatalog(KavKeyObj variant) 

	public void prepVariantType(KvtKeyObj variantType) throws ComoException {
		
		VariantTypeInfo variantTypeInfo = this.kvtHash.find(variantType.getKvtkeyi());
		if (variantTypeInfo == null) {
			// One query loads every variant type that shares the catalog type of the requested
			// one, so its siblings are cached as well.
			this.sqlAcc.compile("SELECT /*+ INDEX(kvt kvt_i2) */ kvtkeyi, kvtcltkeyi, kvtktykeyi FROM kvt WHERE kvtktykeyi IN ( SELECT kvtktykeyi FROM kvt WHERE kvtkeyi = :1 )");
			this.sqlAcc.bind(0, variantType.getKvtkeyi());
			try {
				this.sqlAcc.execute();
				while (this.sqlAcc.fetch()) {
					variantTypeInfo = new VariantTypeInfo(this.sqlAcc.getLongValue(0));
					variantTypeInfo.cluKey.setCltkeyi(this.sqlAcc.getLongValue(1));
					variantTypeInfo.ktyKey.setKtykeyi(this.sqlAcc.getLongValue(2));
					this.kvtHash.add(variantTypeInfo);
				}
			} finally {
				this.sqlAcc.endSelect();						
			}
			
			// Look the requested key up again, because the loop variable holds the last fetched
			// row, which need not be the requested type.
			variantTypeInfo = this.kvtHash.find(variantType.getKvtkeyi());
			// Without this entry the getters would cast a null result and throw on the field
			// access.
			if (variantTypeInfo == null) {
				// nevertheless, an entry should exist, even if empty
				variantTypeInfo = new VariantTypeInfo(variantType.getKvtkeyi());
				this.kvtHash.add(variantTypeInfo);
			}
		}
		
	} // public void prepVariantType(KvtKeyObj variantType)
	
	/**
	 * Returns the cluster key of a variant type. 
	 * 
	 * This method is self inititializing and does not need any prior input, but does need read access
	 * to the database to resolve the link. Results are cached.
	 * 
	 * @param variantType	variant type key object.
	 * @return				cluster key object.
	 * @throws ComoException
	 */
	public CltKeyObj geCluster(KvtKeyObj variantType) throws ComoException {
		
		this.prepVariantType(variantType);
		return this.kvtHash.find(variantType.getKvtkeyi()).cluKey;
		
	} // public CltKeyObj geCluster(KvtKeyObj variantType)

	/**
	 * Returns the catalog type of a variant type. 
	 * 
	 * This method is self inititializing and does not need any prior input, but does need read access
	 * to the database to resolve the link. Results are cached.
	 * 
	 * @param variantType	variant type key object.
	 * @return				catalog type key object.
	 * @throws ComoException
	 */
	public KtyKeyObj getCatalogType(KvtKeyObj variantType) throws ComoException {
		
		this.prepVariantType(variantType);
		return this.kvtHash.find(variantType.getKvtkeyi()).ktyKey;
		
	} // public KtyKeyObj getCatalogType(KvtKeyObj variantType)

	/**
	 * Clear local caches.
	 */
	public void clear() {
		
		this.kavHash.clear();
		// The root catalog map is not cleared, so getMasterCatalog keeps its results across this
		// call.
		this.katHash.clear();
		this.kvtHash.clear();
		
	} // public void clear()

	/*
	 * Offline pre-population of the variant cache.
	 */
	public void put(KavKeyObj variant, KvtKeyObj variantType, KatKeyObj catalog) {
		
		VariantInfo variantInfo;
		
		variantInfo = this.kavHash.find(variant.getKavkeyi());
		if (variantInfo == null) {
			variantInfo = new VariantInfo(variant.getKavkeyi());
			this.kavHash.add(variantInfo);
		}
		// An existing entry is overwritten, so these values win over database values until
		// addVariantList reloads the variant.
		variantInfo.kvtKey.setKvtkeyi(variantType.getKvtkeyi());
		variantInfo.katKey.setKatkeyi(catalog.getKatkeyi());
		
	} // public void put(KavKeyObj variant, KvtKeyObj variantType, KatKeyObj catalog)

	public void add(KatKeyObj[] catalogKeys) throws ComoException {
		
		String cmd;
		
		cmd =
				"SELECT /*+ INDEX(kav kav_i2) */ kavkeyi, kavkvtkeyi, kavkatkeyi " +
				"FROM kav " +
				"WHERE kavkatkeyi IN %IN%";

		// The catalog keys are split over several in clauses, and each clause runs as its own
		// query.
		String[] inClauses = SqlTools.getInClauses(catalogKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
		
		
		try {
			for (int i = 0; i < inClauses.length; i++) {
				String cmdi = StringTools.searchAndReplace(cmd, "%IN%", inClauses[i]);

				this.sqlAcc.compile(cmdi);
				this.sqlAcc.execute();
				while (this.sqlAcc.fetch()) {
					int kavKey = this.sqlAcc.getLongValue(0);
					// variants already cached are kept
					if (this.kavHash.find(kavKey) != null) {
						continue;
					}
					VariantInfo variantInfo = new VariantInfo(this.sqlAcc.getLongValue(0));
					variantInfo.kvtKey.setKvtkeyi(this.sqlAcc.getLongValue(1));
					variantInfo.katKey.setKatkeyi(this.sqlAcc.getLongValue(2));
					this.kavHash.add(variantInfo);
				}
			} // for
		} finally {
			this.sqlAcc.endSelect();						
		}
		
	} // public void add(KatKeyObj[] catalogKeys)

	/**
	 * Adds a list of variant keys to the local cache ensuring the storing
	 * of all variants referenced to be within the set. 
	 * 
	 * @param variantKeys		variant key objects.
	 * @throws ComoException
	 */
	public void add(KavKeyObj[] variantKeys) throws ComoException {
		
		IntArray kavKeys;
		
		kavKeys = new IntArray();
		kavKeys.setSortFlag(true);
		for (int i = 0; i < variantKeys.length; i++) {
			int nKavKey = variantKeys[i].getKavkeyi();
			kavKeys.addUni(nKavKey);
		} // for
		
		// An empty input array issues no query.
		if (kavKeys.size() > 0) {
			this.addVariantList(kavKeys); 
		} // if (kavKeys.size() > 0)
	
	} // public void add(KavKeyObj[] variantKeys)

	/**
	 * Adds a list of article keys to the local cache ensuring the storing
	 * of all variants referenced to be within the set. 
	 * 
	 * @param artKeys		artile key objects.
	 * @throws ComoException
	 */
	public void add(ArtKeyObj[] artKeys) throws ComoException {
		
		IntArray kavKeys;
		
		kavKeys = new IntArray();
		kavKeys.setSortFlag(true);
		for (int i = 0; i < artKeys.length; i++) {
			int nKavKey = artKeys[i].getArtkavkeyi();
			kavKeys.addUni(nKavKey);
		} // for
		
		if (kavKeys.size() > 0) {
			this.addVariantList(kavKeys); 
		} // if (kavKeys.size() > 0)
	
	} // public void add(ArtKeyObj[] artKeys)
	
	/**
	 * Adds a list of element keys to the local cache ensuring the storing
	 * of all variants referenced to be within the set. 
	 * 
	 * @param elementKeys		element key objects.
	 * @throws ComoException
	 */
	public void add(ProKeyObj[] elementKeys) throws ComoException {
		
		IntArray kavKeys;
		
		kavKeys = new IntArray();
		kavKeys.setSortFlag(true);
		for (int i = 0; i < elementKeys.length; i++) {
			int nKavKey = elementKeys[i].getProkavkeyi();
			kavKeys.addUni(nKavKey);
		} // for
		
		if (kavKeys.size() > 0) {
			this.addVariantList(kavKeys); 
		} // if (kavKeys.size() > 0)
	
	} // public void add(ProKeyObj[] elementKeys)
	
	/**
	 * Adds a list of document keys to the local cache ensuring the storing
	 * of all variants referenced to be within the set. 
	 * 
	 * @param documentKeys		document key objects.
	 * @throws ComoException
	 */
	public void add(DokKeyObj[] documentKeys) throws ComoException {
		
		IntArray kavKeys;
		
		kavKeys = new IntArray();
		kavKeys.setSortFlag(true);
		for (int i = 0; i < documentKeys.length; i++) {
			int nKavKey = documentKeys[i].getDokkavkeyi();
			kavKeys.addUni(nKavKey);
		} // for
		
		if (kavKeys.size() > 0) {
			this.addVariantList(kavKeys); 
		} // if (kavKeys.size() > 0)
	
	} // public void add(DokKeyObj[] documentKeys)

	/*
	 * Loads all variants of the catalogs the given variants belong to.
	 * Keys found are removed from the pending list, and the in clauses are rebuilt from the rest.
	 */
	private void addVariantList(IntArray variantKeys) throws ComoException {
		
		String cmd;
		IntArray shopKeys;
		
		// The nested select maps each given variant to its catalog and returns every variant of
		// those catalogs, so one variant key is enough to cache its whole catalog.
		cmd =
				"SELECT v2.kavkeyi, v2.kavkvtkeyi, v2.kavkatkeyi " +
				"FROM kav v2 " +
				"WHERE v2.kavkatkeyi IN " +
				"( " +
				"SELECT v1.kavkatkeyi " +
				"FROM kav v1 " +
				"WHERE v1.kavkeyi IN %IN% " +
				")";
		
		// Work on a copy because found keys are removed from the pending list; the caller's array
		// stays unchanged.
		shopKeys = new IntArray(variantKeys.size());
		shopKeys.addAll(variantKeys);
		String[] inClauses = SqlTools.getInClauses(shopKeys);
		
		try {
			// Each pass rebuilds the in clauses from the keys still pending in shopKeys, so
			// variants already loaded through an earlier catalog are not asked for again.
			for (int i = 0; i < inClauses.length; i++, inClauses = SqlTools.getInClauses(shopKeys)) {
				String cmdi = StringTools.searchAndReplace(cmd, "%IN%", inClauses[i]);

				this.sqlAcc.compile(cmdi);
				this.sqlAcc.execute();
				while (this.sqlAcc.fetch()) {
					VariantInfo variantInfo = new VariantInfo(this.sqlAcc.getLongValue(0));
					variantInfo.kvtKey.setKvtkeyi(this.sqlAcc.getLongValue(1));
					variantInfo.katKey.setKatkeyi(this.sqlAcc.getLongValue(2));
					// Unlike add(KatKeyObj[]), rows fetched here replace any cached entry for the
					// same variant, including values set through put.
					if ( this.kavHash.find(variantInfo.getCMHash()) != null ) {
						this.kavHash.removeKey(variantInfo.getCMHash());
					}
					this.kavHash.add(variantInfo);
					// Only keys that were asked for are removed; other variants of the same
					// catalog are cached but were never pending.
					int index = shopKeys.find(variantInfo.kavKey);
					if (index > -1) {
						shopKeys.removeByIndex(index);
						// A match resets the clause index before the loop increment, since the
						// rebuilt clause array can be shorter than the old one.
						i = -1;
					}
				}
			} // for
		} finally {
			this.sqlAcc.endSelect();						
		}
		
	} // private void addVariantList(IntArray variantKeys)
	
	private void prepCatalog(KatKeyObj catalogKey) throws ComoException {
		
		if (this.katHash.find(catalogKey.getKatkeyi()) == null) {
			CatalogInfo catalogInfo = new CatalogInfo(catalogKey.getKatkeyi());
			this.katHash.add(catalogInfo);
			this.sqlAcc.compile("SELECT /*+ INDEX(kat pk_kat) */ katkavkeyi, katsaikeyi, katcltkeyi, katktykeyi, katspes FROM kat WHERE katkeyi = :1");
			this.sqlAcc.bind(0, catalogKey.getKatkeyi());
			try {
				this.sqlAcc.execute();
				if (this.sqlAcc.fetch()) {
					catalogInfo.kavKey.setKavkeyi(this.sqlAcc.getLongValue(0));
					catalogInfo.saiKey.setSaikeyi(this.sqlAcc.getLongValue(1));
					catalogInfo.cluKey.setCltkeyi(this.sqlAcc.getLongValue(2));
					catalogInfo.ktyKey.setKtykeyi(this.sqlAcc.getLongValue(3));
					short katSpes = this.sqlAcc.getShortValue(4);
					// Closed and archived catalogs always count as locked, done catalogs only when
					// updating done catalogs is not allowed. A catalog without a row stays
					// unlocked.
					if (katSpes == KatspesEnum.CAT_LOCK_CLOSED.value ||
							katSpes == KatspesEnum.CAT_LOCK_ARCHIVED.value || 
							( ! this.updateDoneCatalogs &&
							  katSpes == KatspesEnum.CAT_LOCK_DONE.value ) ) {
						catalogInfo.lock = true;
					}
				}
			} finally {
				this.sqlAcc.endSelect();						
			}
		}
		
	} // private void prepCatalog(KatKeyObj catalogKey)

	/**
	 * Get the catalog's reference standard variant. 
	 * 
	 * @param catalogKey	catalog key object
	 * @return				standard variant key object
	 * @throws ComoException
	 */
	public KavKeyObj getStandardVariant(KatKeyObj catalogKey) throws ComoException {
		
		this.prepCatalog(catalogKey);
		return this.katHash.find(catalogKey.getKatkeyi()).kavKey;

	} // public KavKeyObj getStandardVariant(KatKeyObj catalogKey)

	/**
	 * Get the catalog's season.
	 * 
	 * @param catalogKey	catalog key object
	 * @return				season key object
	 * @throws ComoException
	 */
	public SaiKeyObj getSeason(KatKeyObj catalogKey) throws ComoException {
		
		this.prepCatalog(catalogKey);
		return this.katHash.find(catalogKey.getKatkeyi()).saiKey;

	} // public SaiKeyObj getSeason(KatKeyObj catalogKey)
	
	/**
	 * Get the catalog's cluster key.
	 * 
	 * @param catalogKey	catalog key object
	 * @return				cluster key object
	 * @throws ComoException
	 */
	public CltKeyObj getCluster(KatKeyObj catalogKey) throws ComoException {
		
		this.prepCatalog(catalogKey);
		return this.katHash.find(catalogKey.getKatkeyi()).cluKey;

	} // public CltKeyObj getCluster(KatKeyObj catalogKey)
	
	/**
	 * Get the catalog's type key.
	 * 
	 * @param catalogKey	catalog key object
	 * @return				catalog type key object
	 * @throws ComoException
	 */
	public KtyKeyObj getCatalogType(KatKeyObj catalogKey) throws ComoException {
		
		this.prepCatalog(catalogKey);
		return this.katHash.find(catalogKey.getKatkeyi()).ktyKey;

	} // public KtyKeyObj getCatalogType(KatKeyObj catalogKey)
	
	/**
	 * Get the cluster key of the variant type a specific variant points to.
	 * 
	 * @param variantKey	variant key object
	 * @return				cluster key object
	 * @throws ComoException
	 */
	public CltKeyObj getCluster(KavKeyObj variantKey) throws ComoException {
		
		this.prepVariant(variantKey);
		VariantInfo variantInfo = this.kavHash.find(variantKey.getKavkeyi());
		// If the variant has no row, its unset variant type key still gets an empty cache entry
		// here, so the lookup below does not return null.
		this.prepVariantType(variantInfo.kvtKey);
		return this.kvtHash.find(variantInfo.kvtKey.getKvtkeyi()).cluKey;
	
	} // public CltKeyObj getCluster(KavKeyObj variantKey)
	
	/**
	 * Get the catalog type key of the variant type a specific variant points to.
	 * 
	 * @param variantKey	variant key object
	 * @return				catalog type key object
	 * @throws ComoException
	 */
	public KtyKeyObj getCatalogType(KavKeyObj variantKey) throws ComoException {
	
		this.prepVariant(variantKey);
		VariantInfo variantInfo = this.kavHash.find(variantKey.getKavkeyi());
		this.prepVariantType(variantInfo.kvtKey);
		return this.kvtHash.find(variantInfo.kvtKey.getKvtkeyi()).ktyKey;
	
	} // public KtyKeyObj getCatalogType(KavKeyObj variantKey)

	/**
	 * Check a catalog for formal lock.
	 * 
	 * A catalog is locked if it is closed or archived, or if it is done and
	 * done catalogs may not be updated.
	 * 
	 * @param catalogKey		catalog key object
	 * @return					true if locked
	 * @throws ComoException
	 */
	public boolean isLocked(KatKeyObj catalogKey) throws ComoException {
		
		this.prepCatalog(catalogKey);
		return this.katHash.find(catalogKey.getKatkeyi()).lock;
		
	} // public boolean isLocked(KatKeyObj catalogKey)

	/**
	 * Compare two variants, and get a difference object for information retrieval.
	 * 
	 * Difference object can be tuned by checking catalog status, and thus taking a check decision
	 * in special cases.
	 * 
	 * @param sourceVariant		source variant
	 * @param targetVariant		target variant (to compare with)
	 * @return					difference object
	 * @throws ComoException
	 */
	public VariantDifference getVariantDifference(KavKeyObj sourceVariant, KavKeyObj targetVariant) throws ComoException {
		
		VariantDifference variantDifference = new VariantDifference();
		
		// Identical variant keys yield an object with every flag false and touch no database.
		if (sourceVariant.getKavkeyi() != targetVariant.getKavkeyi()) {
			this.prepVariant(sourceVariant);
			this.prepVariant(targetVariant);
			VariantInfo sourceVariantInfo = this.kavHash.find(sourceVariant.getKavkeyi());
			VariantInfo targetVariantInfo = this.kavHash.find(targetVariant.getKavkeyi());
			// The cluster is compared only when the variant types differ; equal types leave
			// cluDiffer false.
			if (sourceVariantInfo.kvtKey.getKvtkeyi() != targetVariantInfo.kvtKey.getKvtkeyi()) {
				variantDifference.kvtDiffer = true;
				this.prepVariantType(sourceVariantInfo.kvtKey);
				this.prepVariantType(targetVariantInfo.kvtKey);
				VariantTypeInfo sourceVariantTypeInfo = this.kvtHash.find(sourceVariantInfo.kvtKey.getKvtkeyi());
				VariantTypeInfo targetVariantTypeInfo = this.kvtHash.find(targetVariantInfo.kvtKey.getKvtkeyi());
				if (sourceVariantTypeInfo.cluKey.getCltkeyi() != targetVariantTypeInfo.cluKey.getCltkeyi()) {
					variantDifference.cluDiffer = true;
				}
			}
			// Season and source lock are read only when the catalogs differ; otherwise
			// sourceLocked stays false even for a locked catalog.
			if (sourceVariantInfo.katKey.getKatkeyi() != targetVariantInfo.katKey.getKatkeyi()) {
				variantDifference.katDiffer = true;
				this.prepCatalog(sourceVariantInfo.katKey);
				this.prepCatalog(targetVariantInfo.katKey);
				CatalogInfo sourceCatalogInfo = this.katHash.find(sourceVariantInfo.katKey.getKatkeyi());
				CatalogInfo targetCatalogInfo = this.katHash.find(targetVariantInfo.katKey.getKatkeyi());
				variantDifference.sourceLocked = sourceCatalogInfo.lock;
				if (sourceCatalogInfo.saiKey.getSaikeyi() != targetCatalogInfo.saiKey.getSaikeyi()) {
					variantDifference.saiDiffer = true;
				}
			}
		}
		
		return variantDifference;
	
	} // public VariantDifference getVariantDifference(KavKeyObj sourceVariant, KavKeyObj targetVariant) throws ComoException

	/**
	 * Decides per scope, from the flags of diff alone, whether a transfer from source to target
	 * variant needs inversion.
	 */
	private boolean isScopeNeeded(FieldScopeEnum scope, VariantDifference diff) {
		
		boolean needed;
		
		switch (scope) {
		case SCOPE_GLOBAL:
			// sourceLocked together with katDiffer marks a move out of a locked catalog into
			// another one; the global, cluster, cluster season and season scopes then need
			// inversion whatever the other flags say.
			needed = diff.sourceLocked && diff.katDiffer;
			break;
		case SCOPE_VARTYPE:
			needed = diff.kvtDiffer;
			break;
		case SCOPE_VARTYPESEASON:
			needed = diff.kvtDiffer || diff.saiDiffer;
			break;
		case SCOPE_CLUSTER:
			needed = diff.cluDiffer || ( diff.sourceLocked && diff.katDiffer );
			break;
		case SCOPE_CATALOG:
			needed = diff.katDiffer;
			break;
		case SCOPE_CLUSTERSEASON:
			needed = diff.cluDiffer || diff.saiDiffer || ( diff.sourceLocked && diff.katDiffer );
			break;
		case SCOPE_SEASON:
			needed = diff.saiDiffer || ( diff.sourceLocked && diff.katDiffer );
			break;
		// Scopes not listed here never need inversion.
		default:
			needed = false;
			break;
		}
		
		return needed;
	}
	
	/**
	 * Identifies necessary inversions when transferring values through scope.
	 * 
	 * Based on the variant difference of source and target variant.
	 * 
	 * @param sourceVariant		source variant venue of origin
	 * @param targetVariant		target variant venue of destination
	 * @param scopes			array of scopes that migh be needing inversion
	 * @return					array containing selection of scopes that is needing inversion
	 */
	public FieldScopeEnum[] getNeededReverseScopes(KavKeyObj sourceVariant, KavKeyObj targetVariant, FieldScopeEnum[] scopes) throws ComoException {
		
		// Same variant: no inversion and no database access.
		if (sourceVariant.getKavkeyi() == targetVariant.getKavkeyi()) {
			return new FieldScopeEnum[0];
		}
		
		VariantDifference diff = this.getVariantDifference(sourceVariant, targetVariant);
		
		// Scopes keep their input order; the result may be empty but is never null.
		return Arrays.stream(scopes)
				.filter(scope -> isScopeNeeded(scope, diff))
				.toArray(FieldScopeEnum[]::new);
	}
	
	/*
	 * Returns the root catalog of the catalog's catalog type. Results are cached.
	 */
	public KatKeyObj getMasterCatalog(KatKeyObj catalogKey) throws ComoException {
		
		// Keyed through the equals and hashCode of KatKeyObj, unlike the int keyed caches above.
		KatKeyObj rootCatKey = this.kat2RootMap.get(catalogKey);
		
		if (rootCatKey == null) {
			rootCatKey = new KatKeyObj();
			this.sqlAcc.compile("SELECT ktykatkeyi FROM kty, kat WHERE katktykeyi = ktykeyi AND katkeyi = :1");
			this.sqlAcc.bind(0, catalogKey.getKatkeyi());
			this.sqlAcc.execute();
			// If no row matches, the unset key object is cached and returned; with several rows
			// the last one wins.
			while ( this.sqlAcc.fetch() ) {
				rootCatKey.setKatkeyi(this.sqlAcc.getLongValue(0));
			}
			this.kat2RootMap.put(catalogKey, rootCatKey);
		}
		
		return rootCatKey;
		
	} // public KatKeyObj getMasterCatalog(KatKeyObj catalogKey)
	
	
} // public final class CatalogInfoAccessor

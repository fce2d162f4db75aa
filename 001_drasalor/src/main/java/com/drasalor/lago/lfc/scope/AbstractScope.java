/*
 * Holds SQL templates that select kav keys (kavkeyi) around a starting kav bound as :2, plus
 * helpers that scope implementations use to pick and fill them. getKavSel chooses one template
 * from a FieldScopeEnum and a lock flag. Unlocked templates limit target catalogs through the
 * katspes IN list marked by catalogsPlaceholder, whose value getCatalogsValue builds from the
 * shared ScopeSettings. The lock templates drop that katspes limit. isMultiVarScope and
 * toVariantedScope classify scopes and map them onto narrower ones.
 */
package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Comparator;

/**
 * this class provides functions for the different scope implementations
 * 
 */
public abstract class AbstractScope {

	/**
	 * Marker inside the unlocked templates where a comma-separated katspes list goes; the JUnitSQL
	 * params use 0,1,2 as a sample value for it.
	 */
	static protected final String catalogsPlaceholder = "$kat$";
	/**
	 * Marker that replaceKavSel swaps for a kav selection, such as a statement returned by
	 * getKavSel.
	 */
	static protected final String kavSelPlaceholder = "$selkav$";
	/**
	 * getCatalogsValue returns this list alone, or with doneCatalogValue appended.
	 */
	static protected final String openCatalogsValue = "0, 3";
	static protected final String doneCatalogValue = "2";
	
	/**
	 * Two catalogs k1 and k2 match when both carry the same katsaikeyi that is neither zero nor
	 * null, or when they are the same catalog, so a catalog without katsaikeyi still matches
	 * itself.
	 */
	private static final String seasonCheck = " AND ( ( k1.katsaikeyi <> 0 AND k1.katsaikeyi IS NOT NULL AND k2.katsaikeyi <> 0 AND k2.katsaikeyi IS NOT NULL AND k2.katsaikeyi = k1.katsaikeyi ) OR k2.katkeyi = k1.katkeyi )";

	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2" })
	static protected final String selKavGlobal = "SELECT kavkeyi FROM kat, kav WHERE katspes IN ( "
			+ catalogsPlaceholder + " ) AND kavkatkeyi = katkeyi";

	/**
	 * Returns at most the bound key itself, so the variant scope never widens beyond one kav.
	 */
	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavVariant = "SELECT kavkeyi FROM kav WHERE kavkeyi = :2";

	/**
	 * Every kav sharing the starting kav's kvt, restricted to catalogs whose katspes is in the
	 * list.
	 */
	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2", "\\:2=101" })
	static protected final String selKavVarType = "SELECT v2.kavkeyi FROM kav v1, kav v2, kat WHERE "
			+ "v1.kavkeyi = :2 AND v2.kavkvtkeyi = v1.kavkvtkeyi AND katkeyi = v2.kavkatkeyi AND "
			+ "katspes IN ( " + catalogsPlaceholder + " )"; // SCOPE_VARTYPE

	/**
	 * Has no katspes filter, which is why getKavSel uses it for both locked and unlocked catalog
	 * scope.
	 */
	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavCatalog = "SELECT v2.kavkeyi FROM kav v1, kav v2 WHERE v1.kavkeyi = :2"
			+ " AND v2.kavkatkeyi = v1.kavkatkeyi"; // SCOPE_CATALOG

	/**
	 * Kavs in any catalog matched by seasonCheck to the starting kav's catalog, limited to the
	 * katspes list.
	 */
	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2", "\\:2=101" })
	static protected final String selKavSeason = "SELECT v2.kavkeyi FROM kav v1, kat k1, kat k2, kav v2"
			+ " WHERE v1.kavkeyi = :2 AND k1.katkeyi = v1.kavkatkeyi " + seasonCheck + " AND k2.katspes IN ( "
			+ catalogsPlaceholder + " ) AND v2.kavkatkeyi = k2.katkeyi"; // SCOPE_SEASON

	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2", "\\:2=101" })
	static protected final String selKavVarTypeSeason = "SELECT v2.kavkeyi FROM kav v1, kat k1, kat k2, kav v2"
			+ " WHERE v1.kavkeyi = :2 AND k1.katkeyi = v1.kavkatkeyi" + seasonCheck + " AND k2.katspes IN ( "
			+ catalogsPlaceholder + " ) AND v2.kavkatkeyi = k2.katkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi"; // SCOPE_VARTYPESEASON

	/**
	 * Requires a non-zero, non-null kvtcltkeyi on both sides, so a starting kav whose kvt has no
	 * cluster yields no rows, not even itself.
	 */
	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2", "\\:2=101" })
	static protected final String selKavCluster = "SELECT v2.kavkeyi FROM kav v1, kvt t1, kvt t2, kav v2," // SCOPE_CLUSTER
			+ " kat WHERE v1.kavkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND t1.kvtcltkeyi <> 0 "
			+ "AND t2.kvtcltkeyi <> 0 AND t1.kvtcltkeyi IS NOT NULL AND t2.kvtcltkeyi IS NOT NULL AND "
			+ "t2.kvtcltkeyi = t1.kvtcltkeyi AND v2.kavkvtkeyi = t2.kvtkeyi AND katkeyi = v2.kavkatkeyi "
			+ "AND katspes IN ( " + catalogsPlaceholder + " )";

	/**
	 * Intersection of the cluster and season conditions: same kvt cluster and a season-matching
	 * catalog within the katspes list.
	 */
	@JUnitSQL(params = { catalogsPlaceholder + "=0,1,2", "\\:2=101" })
	static protected final String selKavClusterSeason = "SELECT v2.kavkeyi FROM kav v1, kvt t1, kat k1, kvt t2, kat k2, kav v2"
			+ " WHERE v1.kavkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND t1.kvtcltkeyi <> 0 AND "
			+ "t1.kvtcltkeyi IS NOT NULL AND t2.kvtcltkeyi <> 0 AND t2.kvtcltkeyi IS NOT NULL AND "
			+ "t2.kvtcltkeyi = t1.kvtcltkeyi AND k1.katkeyi = v1.kavkatkeyi " + seasonCheck
			+ " AND k2.katspes IN ( " + catalogsPlaceholder + " ) AND v2.kavkatkeyi = k2.katkeyi AND"
			+ " v2.kavkvtkeyi = t2.kvtkeyi";

	// Locked
	@JUnitSQL(params = {} )
	static protected final String selKavGlobalLock = "SELECT kavkeyi FROM kav"; // SCOPE_GLOBAL

	/**
	 * Lock variants repeat the joins of their unlocked counterparts but omit the katspes
	 * restriction, so they reach kavs in catalogs of any katspes.
	 */
	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavVarTypeLock = "SELECT v2.kavkeyi FROM kav v1, kav v2 WHERE v1.kavkeyi = :2"
			+ " AND v2.kavkvtkeyi = v1.kavkvtkeyi"; // SCOPE_VARTYPE

	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavSeasonLock = "SELECT v2.kavkeyi FROM kav v1, kat k1, kat k2, kav v2 WHERE"
			+ " v1.kavkeyi = :2 AND k1.katkeyi = v1.kavkatkeyi" + seasonCheck
			+ " AND v2.kavkatkeyi = k2.katkeyi"; // SCOPE_SEASON

	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavVarTypeSeasonLock = "SELECT v2.kavkeyi FROM kav v1, kat k1, kat k2, kav v2 "
			+ "WHERE v1.kavkeyi = :2 AND k1.katkeyi = v1.kavkatkeyi" + seasonCheck + " " // SCOPE_VARTYPESEASON
			+ "AND v2.kavkatkeyi = k2.katkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi";

	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavClusterLock = "SELECT v2.kavkeyi FROM kav v1, kvt t1, kvt t2, kav v2 "
			+ "WHERE v1.kavkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND t1.kvtcltkeyi <> 0 AND "
			+ "t2.kvtcltkeyi <> 0 AND t1.kvtcltkeyi IS NOT NULL AND t2.kvtcltkeyi IS NOT NULL AND "
			+ "t2.kvtcltkeyi = t1.kvtcltkeyi AND v2.kavkvtkeyi = t2.kvtkeyi"; // SCOPE_CLUSTER

	@JUnitSQL(params = { "\\:2=101" })
	static protected final String selKavClusterSeasonLock = "SELECT v2.kavkeyi FROM kav v1, kvt t1, kat k1, "
			+ "kvt t2, kat k2, kav v2 WHERE v1.kavkeyi = :2 AND t1.kvtkeyi = v1.kavkvtkeyi AND "
			+ "t1.kvtcltkeyi <> 0 AND t1.kvtcltkeyi IS NOT NULL AND t2.kvtcltkeyi <> 0 AND "
			+ "t2.kvtcltkeyi IS NOT NULL AND t2.kvtcltkeyi = t1.kvtcltkeyi AND "
			+ "k1.katkeyi = v1.kavkatkeyi " + seasonCheck + " AND v2.kavkatkeyi = k2.katkeyi AND "
			+ "v2.kavkvtkeyi = t2.kvtkeyi";

	// scope settings
	final protected ScopeSettings settings;

	// variant type info
	static public class ScopeVarTypeInfo {
		/**
		 * Plain immutable holder filled only through the constructor; kvtKey is the sole field
		 * VarTypeInfoCompare reads.
		 */
		private final int kvtKey;
		private final int kavKey;
		private final int kavCount;


		public ScopeVarTypeInfo(int kvtKey, int kavKey, int kavCount) {
			this.kvtKey = kvtKey;
			this.kavKey = kavKey;
			this.kavCount = kavCount;
		}


		public int getKvtKey() {
			return this.kvtKey;
		}


		public int getKavKey() {
			return this.kavKey;
		}


		public int getKavCount() {
			return this.kavCount;
		}
	}


	static final public class VarTypeInfoCompare implements Comparator<ScopeVarTypeInfo> {
		@Override
		public int compare(ScopeVarTypeInfo o1, ScopeVarTypeInfo o2) {
			// Sorts ascending by kvtKey; kavKey and kavCount are ignored, so entries with equal
			// kvtKey compare as equal.
			return o1.getKvtKey() - o2.getKvtKey();
		}
	}

	
	public AbstractScope(ScopeSettings settings) {
		// getCatalogsValue reads settings, so a null value here fails only when that method is
		// called.
		this.settings = settings;
	}

	
	public ScopeSettings getSettings() {
		return this.settings;
	}
	
	
	protected String getCatalogsValue() {
		// Example: with done catalogs enabled the result is "0, 3, 2", otherwise "0, 3".
		if (this.settings.isUpdateDoneCatalogs())
			return openCatalogsValue + ", " + doneCatalogValue;
		else
			return openCatalogsValue;
	}

	
	static protected String replaceKavSel(String cmd, String kavSel) {
		// Replaces the $selkav$ marker in cmd with kavSel; the result is still a template if
		// kavSel contains $kat$ or :2.
		return StringTools.searchAndReplace(cmd, kavSelPlaceholder, kavSel);
	}

	
	static public String getKavSel(FieldScopeEnum scope, boolean lock) {
		String stmt;

		// Each branch picks the locked or unlocked template; SCOPE_CATALOG and SCOPE_VARIANT
		// ignore lock since their templates carry no katspes filter, and any other enum value
		// throws.
		switch (scope) {
		case SCOPE_GLOBAL:
			stmt = lock ? selKavGlobalLock : selKavGlobal;
			break;
		case SCOPE_CATALOG:
			stmt = selKavCatalog;
			break;
		case SCOPE_SEASON:
			stmt = lock ? selKavSeasonLock : selKavSeason;
			break;
		case SCOPE_VARTYPE:
			stmt = lock ? selKavVarTypeLock : selKavVarType;
			break;
		case SCOPE_VARTYPESEASON:
			stmt = lock ? selKavVarTypeSeasonLock : selKavVarTypeSeason;
			break;
		case SCOPE_CLUSTER:
			stmt = lock ? selKavClusterLock : selKavCluster;
			break;
		case SCOPE_CLUSTERSEASON:	
			stmt = lock ? selKavClusterSeasonLock : selKavClusterSeason;
			break;		
		case SCOPE_VARIANT:
			stmt = selKavVariant;
			break;			
		default:
			throw new IllegalArgumentException("Unknown scope");
		}
		return stmt;
	}
	
	
	/**
	 * True for scopes whose selection can return several kavs of different kvts; SCOPE_VARTYPE,
	 * SCOPE_VARTYPESEASON and SCOPE_VARIANT give false.
	 */
	static public boolean isMultiVarScope(FieldScopeEnum scope) {
		if (scope == FieldScopeEnum.SCOPE_GLOBAL 
				|| scope == FieldScopeEnum.SCOPE_CATALOG
				|| scope == FieldScopeEnum.SCOPE_SEASON 
				|| scope == FieldScopeEnum.SCOPE_CLUSTER
				|| scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	
	static public FieldScopeEnum toVariantedScope(FieldScopeEnum scope) {
		// Narrows each multi-variant scope to a per-kvt or per-variant counterpart: catalog to
		// variant, global and cluster to vartype, season and clustersession to vartypeseason; any
		// other scope is returned unchanged.
		if (scope == FieldScopeEnum.SCOPE_CATALOG) {
			scope = FieldScopeEnum.SCOPE_VARIANT;
		}
		else if (scope == FieldScopeEnum.SCOPE_GLOBAL 
				|| scope == FieldScopeEnum.SCOPE_CLUSTER) {
			scope = FieldScopeEnum.SCOPE_VARTYPE;
		}
		else if (scope == FieldScopeEnum.SCOPE_SEASON 
				|| scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
			scope = FieldScopeEnum.SCOPE_VARTYPESEASON;
		}
		return scope;
	}

}

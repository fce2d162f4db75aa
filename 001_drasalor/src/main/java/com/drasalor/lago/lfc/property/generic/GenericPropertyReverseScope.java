package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementScopeTools;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.AbstractReverseScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

public class GenericPropertyReverseScope extends AbstractReverseScope {

	/**
	 * Ends in an open IN list; every caller appends a subselect returning object, secondary key,
	 * variant and property type in that order, followed by " )".
	 */
	private static final String selPflBase = "SELECT %I FROM %T WHERE ( pflobjkeyi, pflosckeyi, pflvarkeyi, pflptykeyi ) IN ( ";
	/**
	 * For each property type, picks the highest variant key among variants whose catalog type is
	 * in $kat$; binds are :1 object, :2 secondary key, :3 scope value.
	 */
	private static final String selectGlobal = "SELECT o2.pflobjkeyi, o2.pflosckeyi, max(o2.pflvarkeyi), o2.pflptykeyi FROM pfl o2, pty WHERE " +
		"o2.pflobjkeyi = :1 AND o2.pflosckeyi = :2 AND ptykeyi = o2.pflptykeyi AND ptyscos = :3 AND EXISTS " +
		" ( SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ 1 FROM kav, kat WHERE kavkeyi = o2.pflvarkeyi AND katkeyi = kavkatkeyi AND katspes IN ($kat$ ) )" +
		" GROUP by o2.pflobjkeyi, o2.pflosckeyi, o2.pflptykeyi";

	/**
	 * The variant key is bound second and fills :2, which only the text replacing $selkav$ can
	 * use; the secondary key is therefore bound as :4.
	 */
	private static final String selectKavSel = "SELECT o2.pflobjkeyi, o2.pflosckeyi, max(o2.pflvarkeyi), o2.pflptykeyi FROM pfl o2, pty WHERE " +
		"o2.pflobjkeyi = :1 AND o2.pflosckeyi = :4 AND ptykeyi = o2.pflptykeyi AND ptyscos = :3 AND o2.pflvarkeyi IN ( $selkav$ )" +
		" GROUP by o2.pflobjkeyi, o2.pflosckeyi, o2.pflptykeyi";

	private final SQLAccess sqlAcc;
	private final CatalogInfoAccessor catalogVariantInfo;
	private String pflSelectionCmd;
	private PflKeyObj propertyKey_NoVariant;

	private boolean clusterChecked; // Cluster status has been determined
	private boolean isVariantedCluster; // true, if the variant has a cluster but does not use a master (cluster)catalog.
	private boolean isProjectLoaded;
	private boolean saiLoaded;
	private boolean globLoaded;

	private IntArray kvtLoaded; // Variant keys loaded for scope vartype
	private IntArray kvtSaiLoaded; // Variant keys loaded for scope vartype season
	private IntArray cluLoaded;
	private IntArray cluSaiLoaded;

	private final Map<PflKeyObj, PflData> properties;

	// Level 5 Map
	private final Map<PflKeyObj, PflKeyObj> catalogScopeMap; // Key == Catalogue
	// Level 4 Map
	private final Map<PflKeyObj, PflKeyObj> seasonScopeMap; // Key == Season/Cluster
	private final Map<PflKeyObj, PflKeyObj> globalScopeMap; // Key == Global

	// KVT Level Map
	private final Map<PflKeyObj, PflKeyObj> varTypeScopeMap; // Key == VarType
	private final Map<PflKeyObj, PflKeyObj> varTypeSeasonScopeMap; // Key == VarType / Season
	private final Map<PflKeyObj, PflKeyObj> clusterScopeMap; // Key == VarType / Cluster
	private final Map<PflKeyObj, PflKeyObj> clusterSeasonScopeMap; // Key == VarType / Cluster / Season

	private IMasterDataAccessor masterDataAccessor;

	private Map<Pair<KavKeyObj, String>, Optional<PflData>> globalPoolScopeMap = new HashMap<>();

	private Optional<PflData> globalScopRefProperty;

	/**
	 * Only the first row is used; the ordering by ktykeyi and kvtkeyi decides which property wins.
	 * The variant key restricts the result to its own variant type.
	 */
	private static String PFL_POOLKEY_CMD = "SELECT %A FROM pfl\n" +
			"INNER JOIN pro ON pflobjkeyi = prokeyi\n" +
			"INNER JOIN kat ON prokatkeyi = katkeyi\n" +
			"INNER JOIN kav ON kavkeyi = pflvarkeyi\n" +
			"INNER JOIN kvt ON kvtkeyi = kavkvtkeyi AND kvtkeyi IN (SELECT kavkvtkeyi FROM kav kav2 WHERE kav2.kavkeyi = :2 )\n" +
			"LEFT JOIN kty ON ktykatkeyi = katkeyi\n" +
			"WHERE propolc = :1 AND katspes IN (0, 1, 2) AND pfltyps = :3 AND pflptykeyi = :4\n" +
			"ORDER BY ktykeyi, kvtkeyi\n";

	@JUnitSQL(vendor = DbVendor.ORACLE,
			params = { "%A=*", ":1s=a", ":2i=1", ":3i=1", ":4i=1" } )
	private static String PFL_POOLKEY_CMD_ORA = PFL_POOLKEY_CMD + " FETCH FIRST ROW ONLY";

	@JUnitSQL(vendor = DbVendor.POSTGRES,
			params = { "%A=*", ":1s=a", ":2i=1", ":3i=1", ":4i=1" } )
	private static String PFL_POOLKEY_CMD_PGSQL = PFL_POOLKEY_CMD + " LIMIT 1";

	/**
	 * propertyKey_NoVariant supplies object, secondary key and property type for every lookup;
	 * this class only modifies clones of it.
	 */
	public GenericPropertyReverseScope(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor, CatalogInfoAccessor catalogVariantInfo,
		PflKeyObj propertyKey_NoVariant) throws ComoException {
		super(ScopeSettings.newInstance(masterDataAccessor));
		if ( sqlAcc == null )
			throw new IllegalArgumentException("Database cursor must not be null");
		if ( catalogVariantInfo == null )
			throw new IllegalArgumentException("catalogVariantInfo must not be null");

		this.sqlAcc = sqlAcc;
		this.catalogVariantInfo = catalogVariantInfo;
		this.propertyKey_NoVariant = propertyKey_NoVariant;
		properties = new HashMap<>();
		globalScopeMap = new HashMap<>();
		varTypeScopeMap = new HashMap<>();
		catalogScopeMap = new HashMap<>();
		seasonScopeMap = new HashMap<>();
		varTypeSeasonScopeMap = new HashMap<>();
		clusterScopeMap = new HashMap<>();
		clusterSeasonScopeMap = new HashMap<>();
		pflSelectionCmd  = null;
		kvtLoaded = new IntArray();
		kvtLoaded.setSortFlag(true);
		kvtSaiLoaded = new IntArray();
		kvtSaiLoaded.setSortFlag(true);

		cluLoaded = new IntArray();
		cluLoaded.setSortFlag(true);
		cluSaiLoaded = new IntArray();
		cluSaiLoaded.setSortFlag(true);
		this.masterDataAccessor = masterDataAccessor;
		clear();
	}

	/**
	 * Only the maps are emptied; the loaded flags, the loaded variant lists and the pool cache are
	 * kept, so scopes already marked as loaded are not queried again after clear().
	 */
	public void clear() {
		properties.clear();
		catalogScopeMap.clear();
		seasonScopeMap.clear();
		globalScopeMap.clear();
		varTypeScopeMap.clear();
		varTypeSeasonScopeMap.clear();
		clusterScopeMap.clear();
		clusterSeasonScopeMap.clear();
	}

	/**
	 * Calculates the value in <code>genProperty</code> by inheriting the values
	 * with the same property type.
	 *
	 * @param scopeInfo
	 *            Scope information of the generic property.
	 * @param genProperty
	 *            Table data of the generic property.
	 */
	public void processScope(ScopeInfo scopeInfo, PflData genProperty) throws ComoException {
		// The scope is read from level 5 of the scope information.
		FieldScopeEnum scope = scopeInfo.getScope(5);
		if (scope == FieldScopeEnum.SCOPE_VARIANT)
			return;
		if ( genProperty.getPflvarkeyi() == 0 )
			throw new IllegalArgumentException("The variant of the generic property must not be zero.");
		// Built once from the first property and reused for every later load.
		if ( pflSelectionCmd == null )
			pflSelectionCmd = DataHandler.parseSQL(genProperty, selPflBase, null, null, false);
		KavKeyObj variantKey = new KavKeyObj(genProperty.getPflvarkeyi());


		// The pool lookup applies only to element properties and only when pool scoping is
		// enabled.
		if (genProperty.getPfltyps() == LagoDbObjType.DBOBJTYPE_PRO.value && ElementScopeTools.useElePoolForScoping(this.masterDataAccessor)) {
			Optional<PflData> referencePropertyPool = Optional.empty();
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			ProData element = (ProData) loader.load(new ProKeyObj(genProperty.getPflobjkeyi(), genProperty.getPflvarkeyi()));
			// An element without a pool key skips the pool lookup.
			if (element != null && !element.getPropolc().isEmpty()) {
				referencePropertyPool = loadGlobalScopeMapping(variantKey, element.getPropolc(), new PtyKeyObj(genProperty.getPflptykeyi()));
				if (referencePropertyPool.isPresent()) {
					copyFields(referencePropertyPool.get(), genProperty);
				}
			}
		}

		// Runs after the pool lookup, so a scope reference, when found, overwrites the scope field
		// copied from the pool property.
		PflData referenceProperty = getScopeReferenceData(scope, variantKey, genProperty.getPflptykeyi(), genProperty.getPflosckeyi());
		if (referenceProperty != null) {
			copyFields(referenceProperty, genProperty);
		}
	}

	/**
	 * Misses are cached as Optional.empty(), so each variant, property type and pool key is queried
	 * at most once; a null from the map means not queried yet.
	 */
	private Optional<PflData> loadGlobalScopeMapping(KavKeyObj variantKey, String poolKey, PtyKeyObj ptyKey) throws ComoException {
		Pair<KavKeyObj, String> key = new Pair<>(variantKey, ptyKey.getPtykeyi() + ":" + poolKey);
		Optional<PflData> optRefProp = globalPoolScopeMap.get(key);
		if (optRefProp == null) {
			optRefProp = loadGlobalScopeMappingImpl(variantKey, poolKey, ptyKey);
			globalPoolScopeMap.put(key, optRefProp);
		}
		return optRefProp;
	}


	private Optional<PflData> loadGlobalScopeMappingImpl(KavKeyObj variantKey, String poolKey, PtyKeyObj ptyKey) throws ComoException {
		globalScopRefProperty = Optional.empty();
		if (!StringTools.isEmpty(poolKey)) {

			// Other vendors run the unlimited query and only the first fetched row is read.
			String cmd = PFL_POOLKEY_CMD;
			if (sqlAcc.getDb().getVendor().equals(DbVendor.ORACLE))
				cmd = PFL_POOLKEY_CMD_ORA;
			else if (sqlAcc.getDb().getVendor().equals(DbVendor.POSTGRES))
				cmd = PFL_POOLKEY_CMD_PGSQL;

			cmd = DataHandler.parseSQL(new PflData(), cmd);
			sqlAcc.compile(cmd);

			sqlAcc.bind(0, poolKey);
			sqlAcc.bind(1, variantKey.getKavkeyi());
			sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_PRO.value);
			sqlAcc.bind(3, ptyKey.getPtykeyi());

			sqlAcc.execute();

			PflData refProperty = new PflData();
			if ( DataHandler.fetchRow(refProperty, sqlAcc, null)) {
				// The clone is returned and cached, while the fetched instance is kept in
				// properties.
				globalScopRefProperty = Optional.of(refProperty.clone());
				properties.put(refProperty.createKeyObj(), refProperty);
			}
			sqlAcc.endSelect();
		}
		return globalScopRefProperty;
	}

	/**
	 * Copies every field from <code>source</code> into <code>target</code> for which mayCopyScopeField(field)==true.
	 *
	 * @param source Table data to copy.
	 * @param target Table data to copy to.
	 * @return true if a field in <code>target</code> was changed
	 */
	private boolean copyFields(PflData source, PflData target) {
		// Only fields allowed by mayCopyScopeField are copied.
		boolean modified = false;
		for (int field = 0; field < source.numFields(); ++field) {
			if ( mayCopyScopeField(field) ) {
				if ( FieldCopier.copyField( field, source, target) )
					modified = true;
			}
		}
		return modified;
	}

	/**
	 * Tells if a field might be copied in method <code>processScope</code>
	 *
	 * @param field Field number to check.
	 * @return Whether the field might be copied.
	 */
	private static boolean mayCopyScopeField(int field) {
		if (field == 5)
			return true; // Scope Enum, always copied
		return false;      // All other fields are not copied here
	}

	/**
	 * Gets the data of a property from the specified <code>scope</code>
	 *
	 * @param scope          Search scope
	 * @param variantKey     Key of variant which is looking for a value
	 * @param ptyKey         The type of property for which we are looking for a value
	 * @param secondaryKey   we need this value for looking up the "varianted" master data
	 * @return Corresponding property data from <code>scope</code>. <code>null</code> if no corresponding data is found
	 * @throws ComoException Database error
	 */
	private PflData getScopeReferenceData(FieldScopeEnum scope, KavKeyObj variantKey, int ptyKey, int secondaryKey) throws ComoException {
		if (scope == FieldScopeEnum.SCOPE_VARIANT) {
			return null; // Properties with scope variant do not copy anything
		}
		// Determined once per instance from the first variant seen; later variants reuse that
		// result.
		if ( !clusterChecked ) {
			clusterChecked = true;
			isVariantedCluster = false;
			// The cluster is varianted if the variant has a cluster but the catalog of the variant has none
			if ( !(catalogVariantInfo.getCluster(variantKey).getCltkeyi()==0 || // Variant has no cluster
				catalogVariantInfo.getCluster(catalogVariantInfo.getCatalog(variantKey)).getCltkeyi()!=0) ) // Cluster of project != 0
				isVariantedCluster = true;
		}
		PflKeyObj pflKey = null;

		// Search the "KVT" maps for vartype scopes or cluster scopes of a varianted cluster
		if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON || scope == FieldScopeEnum.SCOPE_VARTYPE ||
			(isVariantedCluster && (scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_CLUSTERSEASON)) ) {
			// Some SCOPE > VARIANT was found -> At least try to search unto the property in "KVT"
			PflKeyObj pflKey_NoVar = propertyKey_NoVariant.clone();
			// Matches the keys from loadReference only when propertyKey_NoVariant carries the same
			// property type and secondary key as the loaded rows.
			pflKey_NoVar.setPflvarkeyi(variantKey.getKavkeyi());

			// SCOPE_VARTYPESEASON
			if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON && kvtSaiLoaded.find(variantKey.getKavkeyi()) < 0 )
				loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
			// Checked for every scope of this branch, even when the variant type and season scope
			// was not loaded for it.
			pflKey = varTypeSeasonScopeMap.get(pflKey_NoVar);
			if (pflKey == null) {
				// SCOPE_CLUSTERSEASON
				if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
					if ( cluSaiLoaded.find(variantKey.getKavkeyi()) < 0 )
						loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				} else {
					// SCOPE_VARTYPE
					if ( scope == FieldScopeEnum.SCOPE_VARTYPE && kvtLoaded.find(variantKey.getKavkeyi()) < 0 )
						loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				}
				// Cluster scopes fall back to cluster-season, then to the variant type map.
				if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || scope == FieldScopeEnum.SCOPE_CLUSTER )
					pflKey = clusterSeasonScopeMap.get(pflKey_NoVar); // Check for unvaried Cluster
				if ( pflKey == null && (scope == FieldScopeEnum.SCOPE_VARTYPE || scope == FieldScopeEnum.SCOPE_CLUSTER) )
					pflKey = varTypeScopeMap.get(pflKey_NoVar); // Check for unvaried VarType
			}
			if (pflKey == null && scope == FieldScopeEnum.SCOPE_CLUSTER) {
				// Look for all PFL of this PTY with Scope_Cluster
				if ( cluLoaded.find(variantKey.getKavkeyi()) < 0 )
					loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				pflKey = clusterScopeMap.get(pflKey_NoVar);
			}
		} else  {
			// Is CATALOG Level (or below) ?
			PflKeyObj pflKey_Scope = new PflKeyObj(0, (short) 0, 0, secondaryKey, ptyKey);

			if (scope == FieldScopeEnum.SCOPE_CATALOG && !isProjectLoaded)
				loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
			pflKey = catalogScopeMap.get(pflKey_Scope);
			// Below catalog scope, varianted properties loaded earlier for other scopes are
			// searched before the broader maps.
			if (pflKey == null && scope != FieldScopeEnum.SCOPE_CATALOG) {
				// Try to find varianted "VTE" (Variant/Type/Season) property first
				pflKey = findVariantedProperty(ptyKey, FieldScopeEnum.SCOPE_VARTYPESEASON);
			}
			if (pflKey == null && (scope == FieldScopeEnum.SCOPE_GLOBAL || scope == FieldScopeEnum.SCOPE_CLUSTER)) {
				// Check for varianted (VT) property
				pflKey = findVariantedProperty(ptyKey, FieldScopeEnum.SCOPE_VARTYPE);
			}
			if (pflKey == null && scope != FieldScopeEnum.SCOPE_CATALOG) {
				// Try to find varianted Cluster-Season property
				if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON && cluSaiLoaded.isEmpty() )
					loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				pflKey = findVariantedProperty(ptyKey, FieldScopeEnum.SCOPE_CLUSTERSEASON); // Cluster-Season is the same as "VTE" for the normal catalog.
			}
			if (pflKey == null ) {
				// Check the season/cluster scope map
				if ( scope == FieldScopeEnum.SCOPE_SEASON ) {
					if ( !saiLoaded )
						loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				} else if ( scope == FieldScopeEnum.SCOPE_CLUSTER) {
					if ( cluLoaded.isEmpty() )
						loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				}
				if ( scope == FieldScopeEnum.SCOPE_SEASON || scope == FieldScopeEnum.SCOPE_GLOBAL )
					pflKey = seasonScopeMap.get(pflKey_Scope);
				if ( pflKey == null && (scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_GLOBAL) )
					pflKey = findVariantedProperty(ptyKey, FieldScopeEnum.SCOPE_CLUSTER); // Try to find varied (Cluster) property
			}
			if (pflKey == null && scope == FieldScopeEnum.SCOPE_GLOBAL) {
				// If property has still not been found, we have to read all GLOBAL properties.
				if ( !globLoaded )
					loadReference(scope, variantKey.getKavkeyi(), secondaryKey);
				pflKey = globalScopeMap.get(pflKey_Scope);
			}
		} // if variant is "KVT"...
		if ( pflKey != null )
			return getPropertyImpl(pflKey);
		else
			return null;
	}

	/**
	 * Searches for a property with type specified by <code>propertyType</code>
	 * which has been entered on a variant scope (KVT). If there are more that one property with the correct type
	 * (e. g. "Sachnummer") on different varianted properties(combinations of KVT / SAI) undefined behaviour can occur
	 *
	 * @param propertyType Key of the property type
	 * @param scope Scope whose map is searched
	 * @return Key for property if found, <code>null</code> otherwise.
	 */
	private PflKeyObj findVariantedProperty(int propertyType, FieldScopeEnum scope) {
		Map<PflKeyObj, PflKeyObj> pflMap;
		if ( scope == FieldScopeEnum.SCOPE_VARTYPESEASON ) {
			pflMap = varTypeSeasonScopeMap;
		}
		else if ( scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ) {
			pflMap = clusterSeasonScopeMap;
		} else if ( scope == FieldScopeEnum.SCOPE_CLUSTER ) {
			pflMap = clusterScopeMap;
		}
		else {
			pflMap = varTypeScopeMap;
		}

		// Returns the first match in hash map order, so the result is arbitrary when several
		// entries share the property type.
		Iterator<Map.Entry<PflKeyObj, PflKeyObj>> entryIter = pflMap.entrySet().iterator();
		while (entryIter.hasNext()) {
			Map.Entry<PflKeyObj, PflKeyObj> curEntry = entryIter.next();
			if (curEntry.getValue().getPflptykeyi() == propertyType)
				return curEntry.getValue();
		}
		return null;
	}

	/**
	 * Returns the loaded property data for <code>propertyKey</code>.
	 *
	 * @param propertyKey Key of the property
	 * @return Property data, <code>null</code> if not loaded
	 * @throws ComoException Database error
	 */
	private PflData getPropertyImpl(PflKeyObj propertyKey) throws ComoException {
		return properties.get(propertyKey);
	}

	/**
	 * Loads all fitting properties for the specified <code>scope</code>
	 * and stores their keys in the map of that scope.
	 *
	 * @param scope      Search scope
	 * @param kavKey     Key for search over kav
	 * @param oscKey     Secondary key of the property (pflosckeyi)
	 * @throws ComoException Database error
	 */
	private void loadReference(FieldScopeEnum scope, int kavKey, int oscKey) throws ComoException {

		String cmd = null;
		Map<PflKeyObj, PflKeyObj> ftyRefMap = null;
		Map<PflKeyObj, PflKeyObj> pflRefMap = null;

		PflKeyObj pflKey = propertyKey_NoVariant.clone();
		PflKeyObj refPflKey = propertyKey_NoVariant.clone();
		refPflKey.setPflvarkeyi(kavKey);
		refPflKey.setPflosckeyi(oscKey);

		if ( pflSelectionCmd == null )
			pflSelectionCmd = DataHandler.parseSQL(new PflData(), selPflBase, null, null, false);
		// The loaded flag or variant entry is set before the query runs, so a query that throws
		// still counts as loaded and is not retried for that scope and variant.
		if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
			globLoaded = true; // Will load global scope
			ftyRefMap  = globalScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_CATALOG) {
			isProjectLoaded = true; // Will load Project scope
			ftyRefMap = catalogScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) {
			kvtSaiLoaded.addUni(kavKey); // Mark the variant as loaded for this scope.
			pflRefMap = varTypeSeasonScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
			cluSaiLoaded.addUni(kavKey); // Mark the variant as loaded for this scope.
			pflRefMap = clusterSeasonScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
			kvtLoaded.addUni(kavKey);
			pflRefMap = varTypeScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_SEASON) {
			saiLoaded = true; // Will load all Season / ... properties
			ftyRefMap = seasonScopeMap;
		} else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
			cluLoaded.addUni(kavKey); // Will load all Cluster specific properties
			pflRefMap = clusterScopeMap;
		}
		// Global lookup spans all variants of the allowed catalog types instead of a single
		// variant selection.
		if (scope == FieldScopeEnum.SCOPE_GLOBAL) { // try all variants
			cmd = pflSelectionCmd + selectGlobal + " )";
		} else {
			cmd = pflSelectionCmd + replaceKavSel(selectKavSel, AbstractScope.getKavSel(scope, false)) + " )";
		}
		// Catalog scope is not restricted to the relevant catalogs.
		if ( scope != FieldScopeEnum.SCOPE_CATALOG )
			cmd = replace(cmd, getCatalogsValue()); // restrict to the relevant catalogs
		sqlAcc.compile(cmd);

		sqlAcc.bind(0, propertyKey_NoVariant.getPflobjkeyi());
		// Global binds the secondary key to :2; the other scopes bind the variant key to :2 and
		// the secondary key to :4.
		if (scope == FieldScopeEnum.SCOPE_GLOBAL) {
			sqlAcc.bind(1, oscKey);
			sqlAcc.bind(2, scope.value);
		} else {
			sqlAcc.bind(1, kavKey);
			sqlAcc.bind(2, scope.value);
			sqlAcc.bind(3, oscKey);
		}
		// Scope maps are rebuilt on every load, while the variant keyed maps collect entries
		// across variants.
		if ( ftyRefMap != null )
			ftyRefMap.clear();
		try {
			sqlAcc.execute();

			while ( sqlAcc.fetch() ) {
				PflData pflData = new PflData();
				DataHandler.getRow(pflData, sqlAcc, 0);
				pflKey = pflData.createKeyObj();
				properties.put(pflKey, pflData);
				// Object, variant and object type are zeroed so rows from any variant fall onto
				// one key per secondary key and property type.
				PflKeyObj pflKey_Scope = pflKey.clone();
				pflKey_Scope.setPflvarkeyi(0);
				pflKey_Scope.setPflobjkeyi(0);
				pflKey_Scope.setPfltyps((short) 0);
				if ( ftyRefMap != null ) {
					ftyRefMap.put(pflKey_Scope, pflKey);
				}
				else if ( pflRefMap != null ) {
					// refPflKey is mutated for each row, so a clone is stored as the map key.
					refPflKey.setPflptykeyi(pflKey.getPflptykeyi());
					refPflKey.setPflosckeyi(oscKey);
					pflRefMap.put(refPflKey.clone(), pflKey);
				}
			} // while fetch()
		} finally {
			// Runs whether or not fetching fails, so the cursor is always released.
			sqlAcc.endSelect();
		}
	}

}

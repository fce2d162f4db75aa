package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.AbstractReverseScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class to encapsulate reverse scope evaluation for catalog properties
 */
public final class PropertyReverseScope extends AbstractReverseScope {
    
    /**
     * Base of every property load: the query appended after it returns one key triple per field
     * type, so this outer select reads the full rows for those keys. The appended text leaves the
     * IN list open, and callers close it with " )".
     */
    private static final String selAflBase = "SELECT %I FROM %T WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( ";
    
    /**
     * Picks the highest catalog variant key per field type of the article. Bind :1 is the article
     * key and :2 the scope value. $kat$ is replaced with the catalogs value, which limits the
     * match to variants of those catalogs.
     */
    private static final String selectGlobal = "SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(fty pk_fty) */ " +
            "a2.aflartkeyi, max(a2.aflkavkeyi), a2.aflftykeyi " +
            "FROM afl a2, fty " +
            "WHERE a2.aflartkeyi = :1 AND ftykeyi = a2.aflftykeyi AND ftyscos = :2 AND EXISTS  ( " +
            "SELECT /*+ Ordered INDEX(kav pk_kav) INDEX(kat pk_kat) */ 1 FROM kav, kat WHERE kavkeyi = a2.aflkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ($kat$ ) ) " +
            "GROUP by a2.aflartkeyi, a2.aflftykeyi";
    
    /**
     * Same grouping as selectGlobal, but the variants come from the selection put in place of
     * $selkav$. Values are bound at indexes 0, 1 and 2: the article key, the catalog variant key
     * and the scope value.
     */
    private static final String selectKavSel = "SELECT /*+ Ordered INDEX(a2 pk_afl) INDEX(fty pk_fty) */ " +
            "a2.aflartkeyi, max(a2.aflkavkeyi), a2.aflftykeyi " +
            "FROM afl a2, fty " +
            "WHERE a2.aflartkeyi = :1 AND ftykeyi = a2.aflftykeyi AND ftyscos = :3 AND a2.aflkavkeyi IN ( $selkav$ ) " +
            "GROUP by a2.aflartkeyi, a2.aflftykeyi";
    
    // The SQL access
    private final SQLAccess sqlAcc;
    
    // The catalog variant info accessor
    private final CatalogInfoAccessor catalogVariantInfo; 
    
    // The select part for the afl queries
    private String aflSel;
    
    // The last processed article key
    private int artKey;
    
    // Flags for catalog variant preparation
    private boolean clusterChecked, variantedCluster;
    /**
     * Set once a level has been loaded for the current article. They are reset only by clear().
     */
    private boolean katLoaded, saiLoaded, globLoaded;
    /**
     * Catalog variant keys already loaded for the variant-dependent levels. The sort flag is set
     * so addUni keeps each key once and find returns a negative value for keys not yet loaded.
     */
    private IntArray kvtLoaded, kvtSaiLoaded;
    private IntArray cluLoaded, cluSaiLoaded;
    
    /**
     * Every row loaded for the article, under its real key, whatever level it came from.
     */
    private final Map<AflKeyObj, AflData> properties;
    /**
     * Levels that do not depend on the variant, keyed by field type.
     */
    private final Map<Integer, AflKeyObj> catalogScopeMap, seasonScopeMap, globalScopeMap;
    /**
     * Keyed by article, requested catalog variant key and field type. The value is the key of the
     * row actually found, which may carry a different variant key.
     */
    private final Map<AflKeyObj, AflKeyObj> varTypeScopeMap, varTypeSeasonScopeMap;
    private final Map<AflKeyObj, AflKeyObj> clusterScopeMap, clusterSeasonScopeMap;
    
    /**
     * Create a new instance.
     * @param sqlAcc              The SQL access
     * @param runtimeData         The master data accessor
     * @param catalogVariantInfo  The catalog variant info accessor
     * @param articleKey          The article key
     * @throws ComoException
     */
    public PropertyReverseScope(SQLAccess sqlAcc,  IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo, int articleKey) throws ComoException {
        super(ScopeSettings.newInstance(runtimeData));
        if (sqlAcc == null)
            throw new IllegalArgumentException("Database cursor must not be null");
        if (catalogVariantInfo == null)
            throw new IllegalArgumentException("catalogVariantInfo must not be null");
        
        this.sqlAcc = sqlAcc;
        this.catalogVariantInfo = catalogVariantInfo;
        this.artKey = articleKey;
        this.properties = new HashMap<AflKeyObj, AflData>();
        this.globalScopeMap = new HashMap<Integer, AflKeyObj>(); 
        this.varTypeScopeMap = new HashMap<AflKeyObj, AflKeyObj>(); 
        this.catalogScopeMap = new HashMap<Integer, AflKeyObj>();
        this.seasonScopeMap = new HashMap<Integer, AflKeyObj>();
        this.varTypeSeasonScopeMap = new HashMap<AflKeyObj, AflKeyObj>(); 
        this.clusterScopeMap = new HashMap<AflKeyObj, AflKeyObj>();
        this.clusterSeasonScopeMap = new HashMap<AflKeyObj, AflKeyObj>(); 
        
        this.aflSel = null;
        
        this.kvtLoaded = new IntArray();
        this.kvtLoaded.setSortFlag(true);
        this.kvtSaiLoaded = new IntArray();
        this.kvtSaiLoaded.setSortFlag(true);
        this.cluLoaded = new IntArray();
        this.cluLoaded.setSortFlag(true);
        this.cluSaiLoaded = new IntArray();
        this.cluSaiLoaded.setSortFlag(true);
        
        clear();
    }
    
    /**
     * Clear the cache. 
     */
    public void clear() {
        this.properties.clear();
        this.globalScopeMap.clear();
        this.varTypeScopeMap.clear();
        this.catalogScopeMap.clear();
        this.seasonScopeMap.clear();
        this.varTypeSeasonScopeMap.clear();
        this.clusterScopeMap.clear();
        this.clusterSeasonScopeMap.clear();
        
        this.clusterChecked = false;
        this.variantedCluster = false;
        this.katLoaded = false;
        this.globLoaded = false;
        this.saiLoaded = false;
        this.kvtLoaded.clear();
        this.kvtSaiLoaded.clear();
        this.cluLoaded.clear();
        this.cluSaiLoaded.clear();
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hash and equality use only the article key, so two instances for the same article are
        // equal whatever they have cached. init() changes the key, so an instance must not be
        // re-initialised while it sits in a hashed collection.
        return this.artKey;
    }
    
    /**
     * Compares two PropertyReverseScope objects.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof PropertyReverseScope))
            return false;
        return this.artKey == ((PropertyReverseScope)obj).artKey;
    }
    
    /**
     * Get a property from the cache.
     * 
     * @param propertyKey The catalog property key
     */
    private AflData getPropertyImpl(AflKeyObj propertyKey) throws ComoException {
        return this.properties.get(propertyKey);
    }
    
    /**
     * Load property references into the cache. 
     * @param kavKey The catalog variant key
     */
    private void loadReference(FieldScopeEnum scope, int kavKey) throws ComoException {
        
        // Runs one query for a single level and fills the property cache and that level's map.
        String cmd = null;
        Map<Integer, AflKeyObj> ftyRefMap = null;
        Map<AflKeyObj, AflKeyObj> aflRefMap = null;
        // Build the map key
        AflKeyObj refAflKey = new AflKeyObj();
        refAflKey.setAflartkeyi(this.artKey);
        refAflKey.setAflkavkeyi(kavKey);
        
        // Prepare the SELECT part
        if (this.aflSel == null) 
            this.aflSel = DataHandler.parseSQL(new AflData(), selAflBase, null, null, false);
	
        // The loaded flag or key is recorded before the query runs. If the query throws, the level
        // counts as loaded and is not queried again until clear().
        if (scope == FieldScopeEnum.SCOPE_GLOBAL) { 
            this.globLoaded = true;
            ftyRefMap = this.globalScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_CATALOG) {
            this.katLoaded = true;
            ftyRefMap = this.catalogScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON) { 
            this.kvtSaiLoaded.addUni(kavKey);
            aflRefMap = this.varTypeSeasonScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) { 
            this.cluSaiLoaded.addUni(kavKey);
            aflRefMap = this.clusterSeasonScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_VARTYPE) { 
            this.kvtLoaded.addUni(kavKey);
            aflRefMap = this.varTypeScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_SEASON) { 
            this.saiLoaded = true;
            ftyRefMap = this.seasonScopeMap;
        } else if (scope == FieldScopeEnum.SCOPE_CLUSTER) {
            this.cluLoaded.addUni(kavKey);
            aflRefMap = this.clusterScopeMap;
        }
        if (scope == FieldScopeEnum.SCOPE_GLOBAL)
            cmd = this.aflSel + selectGlobal + " )";
        else
            cmd = this.aflSel + replaceKavSel(selectKavSel, AbstractScope.getKavSel(scope, false)) + " )";
        // For catalog scope the $kat$ catalog substitution is not applied.
        if (scope != FieldScopeEnum.SCOPE_CATALOG)
            cmd = replace(cmd, getCatalogsValue());
        this.sqlAcc.compile(cmd);
        this.sqlAcc.bind(0, this.artKey);
        if (scope == FieldScopeEnum.SCOPE_GLOBAL)
            this.sqlAcc.bind(1, scope.value);
        else {
            this.sqlAcc.bind(1, kavKey);
            this.sqlAcc.bind(2, scope.value);
        }
        // Field-type maps are rebuilt on each load. Variant maps are not cleared, so entries for
        // earlier variant keys stay.
        if (ftyRefMap != null)
            ftyRefMap.clear();
        try {
            this.sqlAcc.execute();
            while (this.sqlAcc.fetch()) {
                AflData aflData = new AflData();
                DataHandler.getRow(aflData, this.sqlAcc, 0);
                AflKeyObj aflKey = aflData.createKeyObj();
                this.properties.put(aflKey, aflData);
                // The query is grouped per field type, so each field type appears at most once
                // here.
                if (ftyRefMap != null)
            	ftyRefMap.put(aflKey.getAflftykeyi(), aflKey);				// Map field types
                else if (aflRefMap != null) {
                    // refAflKey is reused for every row, so a clone is stored; otherwise all map
                    // keys would share one mutable object.
                    refAflKey.setAflftykeyi(aflKey.getAflftykeyi());
                    aflRefMap.put(refAflKey.clone(), aflKey);				// Map catalog variants
                }
            }
        }
        finally {
            // The select is ended even when execute or fetch throws, so the SQL access can be
            // reused.
            this.sqlAcc.endSelect();
        }
    }
    
    /**
     * Find a varianced property with a given scope level.
     * @param propertyType   The property type 
     * @param scope          The scope for which the property is searched
     * @return The article variant matching the property 
     */
    private AflKeyObj findVariantedProperty(int propertyType, FieldScopeEnum scope) {
        // Searches by field type across all variant keys loaded for the level. Scopes other than
        // the three named fall back to the variant type map. When several variants share a field
        // type, HashMap iteration order decides which one is returned.
        Map<AflKeyObj, AflKeyObj> aflMap;
        
        if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON)
            aflMap = this.varTypeSeasonScopeMap;
        else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON)
            aflMap = this.clusterSeasonScopeMap;
        else if (scope == FieldScopeEnum.SCOPE_CLUSTER)
            aflMap = this.clusterScopeMap;
        else
            aflMap = this.varTypeScopeMap;
        
        Iterator<Map.Entry<AflKeyObj, AflKeyObj>> entryIter = aflMap.entrySet().iterator();
        while (entryIter.hasNext()) {
            Map.Entry<AflKeyObj, AflKeyObj> curEntry = entryIter.next();
            if (curEntry.getValue().getAflftykeyi() == propertyType)
                return curEntry.getValue();
        }
        return null;
    }
    
    /**
     * Get the scope reference property
     * @param scope            The scope level
     * @param variantKey       The created variant id
     * @param propertyType     The property type to find
     * @return The scope reference property
     * @throws ComoException
     */
    public AflData getScopeReferenceData(FieldScopeEnum scope, KavKeyObj variantKey, int propertyType) throws ComoException {
        // Lookup runs from the narrowest level to the broadest. Only the level named by scope is
        // ever loaded; the other levels are consulted only if earlier calls loaded them.
        AflKeyObj aflKey = null;        // The aflKey for the searched property or null if the property was not found

        if (scope == FieldScopeEnum.SCOPE_VARIANT)
            return null;
        
        // Check if a kit article has variant clusters
        if (this.clusterChecked == false) {
            // Evaluated once per article, using the first variant passed in. The variant counts as
            // clustered only when it has a cluster (a non-zero cltkeyi) and its catalog has none.
            this.clusterChecked = true;
            this.variantedCluster = false;
            if (this.catalogVariantInfo.getCluster(variantKey).getCltkeyi() != 0)					// Does the variant have a cluster? 
                if (this.catalogVariantInfo.getCluster(this.catalogVariantInfo.getCatalog(variantKey)).getCltkeyi() == 0)		// Does the catalog have no cluster?
                    this.variantedCluster = true;
        }

        // Boxed for the maps keyed by Integer field type.
        Integer aPropertyType = new Integer(propertyType);
        
        
        // Process properties for variant type or cluster
        if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON || scope == FieldScopeEnum.SCOPE_VARTYPE ||
            (this.variantedCluster && ( scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_CLUSTERSEASON ))) {
            // Variant maps are keyed by the requested variant key, not by the key of the row
            // found.
            AflKeyObj targetAfl = new AflKeyObj(this.artKey, variantKey.getKavkeyi(), propertyType);
            
            // Level VariantType season 
            if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON && this.kvtSaiLoaded.find(variantKey.getKavkeyi()) < 0) 
                this.loadReference(scope, variantKey.getKavkeyi());
            // Consulted for every scope in this branch. It only has entries if the variant type
            // season level was loaded earlier.
            aflKey = this.varTypeSeasonScopeMap.get(targetAfl);
            
            // Level cluster season and variant type
            if (aflKey == null) {
                if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON) {
                    if (this.cluSaiLoaded.find(variantKey.getKavkeyi()) < 0)
                        this.loadReference(scope, variantKey.getKavkeyi());
                } else if (scope == FieldScopeEnum.SCOPE_VARTYPE) {
                    if (this.kvtLoaded.find(variantKey.getKavkeyi()) < 0)
                        this.loadReference(scope, variantKey.getKavkeyi());
                }
                if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || scope == FieldScopeEnum.SCOPE_CLUSTER)
                    aflKey = this.clusterSeasonScopeMap.get(targetAfl);
                if (aflKey == null && (scope == FieldScopeEnum.SCOPE_VARTYPE || scope == FieldScopeEnum.SCOPE_CLUSTER ))
                    aflKey = this.varTypeScopeMap.get(targetAfl);
            }
            
            // Level cluster
            if (aflKey == null && scope == FieldScopeEnum.SCOPE_CLUSTER) {
                if (this.cluLoaded.find(variantKey.getKavkeyi()) < 0) 
                    this.loadReference(scope, variantKey.getKavkeyi());
                aflKey = this.clusterScopeMap.get(targetAfl);
            }
            
        }
        else {

            // Level catalog 
            if (scope == FieldScopeEnum.SCOPE_CATALOG && this.katLoaded == false)
                this.loadReference(scope, variantKey.getKavkeyi());
            aflKey = this.catalogScopeMap.get(aPropertyType);
            
            // Level VariantType season 
            if (aflKey == null && scope != FieldScopeEnum.SCOPE_CATALOG) 
                aflKey = this.findVariantedProperty(aPropertyType, FieldScopeEnum.SCOPE_VARTYPESEASON);
    
            // Level VariantType
            if (aflKey == null && (scope == FieldScopeEnum.SCOPE_GLOBAL || scope == FieldScopeEnum.SCOPE_CLUSTER))
                aflKey = this.findVariantedProperty(aPropertyType, FieldScopeEnum.SCOPE_VARTYPE);
            
            // Level ClusterType season 
            if (aflKey == null && scope != FieldScopeEnum.SCOPE_CATALOG) {
                // Cluster season is loaded only if nothing has been loaded for that level yet. A
                // load for any other variant counts.
                if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON && this.cluSaiLoaded.isEmpty())
                    this.loadReference(scope, variantKey.getKavkeyi());
                aflKey = this.findVariantedProperty(aPropertyType, FieldScopeEnum.SCOPE_CLUSTERSEASON);
            }

            // Level season 
            if (aflKey == null) {
                if (scope == FieldScopeEnum.SCOPE_SEASON) {
                    if (this.saiLoaded == false)
                        this.loadReference(scope, variantKey.getKavkeyi());
                }
                else if (scope == FieldScopeEnum.SCOPE_CLUSTER && this.cluLoaded.isEmpty()) 
                    this.loadReference(scope, variantKey.getKavkeyi());
                
                if (scope == FieldScopeEnum.SCOPE_SEASON || scope == FieldScopeEnum.SCOPE_GLOBAL)
                    aflKey = this.seasonScopeMap.get(aPropertyType);
                
                
                // Level cluster
                if (aflKey == null &&
                    (scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_GLOBAL) )
                    aflKey = this.findVariantedProperty(aPropertyType, FieldScopeEnum.SCOPE_CLUSTER);
            }
    
            // Level global 
            if (aflKey == null && scope == FieldScopeEnum.SCOPE_GLOBAL) {
                if (globLoaded == false)
                    this.loadReference(scope, variantKey.getKavkeyi());
                aflKey = this.globalScopeMap.get(aPropertyType);
            }
            
        }
       
        // Returns the cached row without copying it.
        if (aflKey != null)
            return getPropertyImpl(aflKey);
        
        return null;
    }
    
    // Check if a scope field may be copied (fields 3, 5 and 7 to 11)
    private static boolean mayCopyScopeField(int field) {
        if ( field == 3 || field == 5 ||
        	 (field >= 7 && field <= 11) )
            return true;
        return false;
    }
    
    /**
     * Copy the fields of a source pAflData to a target pAflData.
     * Only fields that are allowed to be copied are processed.
     * @param source      The source
     * @param target      The target
     * @return true if any field was modified
     */
    private boolean copyFields(AflData source, AflData target) {
        // Only fields 3, 5 and 7 to 11 are written. All other fields of target keep their values.
        boolean modified = false;
        for (int field=0; field<source.numFields(); ++field)
            if (mayCopyScopeField(field) && FieldCopier.copyField(field, source, target))
                modified = true;
        return modified;
    }
    
    /**
     * Initialize for a new article, i.e. clear the cache.
     * @param artKey The article key
     */
    public void init(int artKey) {
        // The cache survives repeated calls for the same article and is dropped only when the
        // article changes.
        if (this.artKey != artKey) {
            this.clear();
            this.artKey = artKey;
        }
    }
    
    /**
     * Process scope for the passed property. Nothing is done if the property belongs to a type
     * with variant scope. 
     * @param scopeInfo  The catalog property scope info.
     * @param property   The property for which the scope is processed.
     * @throws ComoException Exception
     */
    public void processScope(ScopeInfo scopeInfo, AflData property) throws ComoException {
        
        // A zero catalog variant key is rejected, since lookups are keyed by the variant.
        if (property.getAflkavkeyi() == 0) 
            throw new IllegalArgumentException("The property catalog variant key must not be zero.");
        
        // Switches the cache to this property's article before any lookup.
        this.init(property.getAflartkeyi());
        
    	 // Prepare the SELECT part
        if (this.aflSel == null) 
            this.aflSel = DataHandler.parseSQL(property, "SELECT %I FROM %T WHERE ( aflartkeyi, aflkavkeyi, aflftykeyi ) IN ( ", null, null, false);
        
        // Apply scope field
        FieldScopeEnum scope = scopeInfo.getScope(3);
        if (scope == FieldScopeEnum.SCOPE_VARIANT)
            return;
        
        KavKeyObj variantKey = new KavKeyObj(property.getAflkavkeyi());
        
        AflData referenceProperty = this.getScopeReferenceData(scope, variantKey, property.getAflftykeyi());
        if (referenceProperty != null)
            this.copyFields(referenceProperty, property);
    }
    
}

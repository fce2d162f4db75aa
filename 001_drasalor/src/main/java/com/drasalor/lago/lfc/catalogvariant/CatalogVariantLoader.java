package com.drasalor.lago.lfc.catalogvariant;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Functionality to get catalog variants from database.
 */
public class CatalogVariantLoader {
    
    private static final String SQL_GET_ALL_KAVS_OF_KAT =
        "SELECT %I FROM %T WHERE kavkatkeyi = :1 ORDER BY kavkeyi";
    
    private static final String SQL_GET_ALL_KAVS_OF_KAT_BY_KEY =
        "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ORDER BY kavkeyi";
    
    @JUnitSQL(params = ":1i=12")
    private static final String SQL_GET_ALL_KAVS_OF_PAV_BY_KEY
            = "SELECT kavkeyi FROM kav, kpz WHERE kpzkavkeyi = kavkeyi AND kpzpavkeyi = :1 ORDER BY kavkeyi";
    
    /**
     * Requiring kvtktykeyi = katktykeyi means the variant type must belong to the catalog's type;
     * otherwise the import key pair matches nothing.
     */
    private static final String SQL_GET_KAV_BY_IMPORT_KEYS = 
            "SELECT %A FROM kat, kvt, kav "
            + "WHERE katinac = :1 AND kvtinac = :2 " +
            "AND kvtktykeyi = katktykeyi " +
            "AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi";
    
    /**
     * This is replaced with an IN clause over dokkavkeyi in getFirstDocumentHeadVariant.
     */
    private static final String DOC_KAV_KEYS_PLACEHOLDER = "DOC_KAV_KEYS"; 
    /**
     * One group per catalog standard variant (katkavkeyi), each with the smallest listed variant
     * key that the document has rows for.
     */
    private static final String GET_DOC_EXISTED_VARIANTS = 
            "SELECT katkavkeyi, MIN(dokkavkeyi) FROM dok, kat "
                    + "WHERE dokkeyi = :1 AND katkeyi = dokkatkeyi AND " + DOC_KAV_KEYS_PLACEHOLDER + " "
                    + "GROUP BY katkavkeyi";
    
    private final SQLAccess sqlAcc;

    /**
     * <KVTKEYS> receives one IN clause chunk per executed query.
     */
    @JUnitSQL(params = {"%A=*", "%T=kav", ":1i=12", "<KVTKEYS>=(1,2,3)"})
    private static final String SELECT_VARIANTS_BY_VARIANT_TYPES = "SELECT %A FROM %T "
            + "WHERE kavkatkeyi = :1 AND kavkvtkeyi IN <KVTKEYS>";

    
    /**
     * Constructor.
     *
     * @param sqlAcc the SQLAccess instance to use.
     */
    public CatalogVariantLoader(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

	/**
	 * Returns an array of all catalog variants of a given catalog.
	 *
	 * @param sqlAcc
	 *            the SQLAccess instance to use.
	 * @param katkey
	 *            the primary key of the catalog the catalog variants belong to.
	 * @return an array of all catalog variants of the given catalog or an empty
	 *         array if the catalog does not have any variant.
	 */
    public static final KavData[] getAllKavs(SQLAccess sqlAcc, KatKeyObj katkey)
            throws ComoException {
    	
    	Query<KavData> q = new Query<KavData>(SQL_GET_ALL_KAVS_OF_KAT, KavData.class, sqlAcc);
    	q.bind(0, katkey.getKatkeyi());
    	List<KavData> list = q.list();
    	
    	return list.toArray(KavData[]::new);
    }
    
    
    /**
     * Returns an array of all primary keys of catalog variants of a given catalog.
     *
     * @param sqlAcc the SQLAccess instance to use.
     * @param katkey the primary keys of the catalog the catalog variants belong to.
     * @return an array of all primary keys of all catalog variants of the given catalog
     * or an empty array if the catalog does not have any variant.
     * @throws ComoException in case of a database failure.
     */
    public static final KavKeyObj[] getAllKavKeys(SQLAccess sqlAcc, KatKeyObj katkey) 
            throws ComoException {
        
        Query<KavKeyObj> q = new Query<KavKeyObj>(SQL_GET_ALL_KAVS_OF_KAT_BY_KEY, KavKeyObj.class, sqlAcc);
        q.bind(0, katkey.getKatkeyi());
        List<KavKeyObj> list = q.list();
        
        return list.toArray(KavKeyObj[]::new);
    }
    
    
    /**
     * Returns an array of all catalog variants of all catalogs with reference to the given folioversion.
     *
     * @param sqlAcc the SQLAccess instance to use.
     * @param pavKey the primary key of the folioversion the catalogs belong to.
     * @return an array of all variant keys of all catalog variants belonging to the given folioversion
     * or an empty array if the folioversion is not referenced in any catalog variant.
     * @throws ComoException in case of a database failure.
     */
    public static KavKeyObj[] getKavsOfFolioersion(SQLAccess sqlAcc, PavKeyObj pavKey) throws ComoException {
        
        Query<KavKeyObj> q = new Query<KavKeyObj>(SQL_GET_ALL_KAVS_OF_PAV_BY_KEY,
        		KavKeyObj.class, sqlAcc);
        q.bind(0, pavKey.getPavkeyi());
        List<KavKeyObj> list = q.list();
        
        return list.toArray(KavKeyObj[]::new);
    }
    
    
    /**
     * Returns an array of all catalog variants of a given catalog.
     * 
     * @param katKey the primary key of the catalog the catalog variants belong to.
     * @return an array of all catalog variants of the given catalog
     * or an empty array if the catalog does not have any variant.
     * @throws ComoException in case of a database failure.
     */
    public KavData[] getAllVariants(KatKeyObj katKey) throws ComoException {
        return CatalogVariantLoader.getAllKavs(this.sqlAcc, katKey);
    }
    
    
    /**
     * Returns a catalog variant of a catalog by catalog variant type.
     * 
     * @param katKey the primary key of the catalog the requested catalog variant belongs to.
     * @param kvtKey the primary key of the catalog variant type the variant is required for.
     * @return the requested catalog variant or null is there is no such one.
     * @throws ComoException in case of a database failure.
     */
    public KavData getVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException {
        // List.of rejects a null kvtKey. The query has no ORDER BY, so when several variants
        // match, which one comes first is not fixed.
        List<KavData> variants = this.getVariants(katKey, List.of(kvtKey));
        return !variants.isEmpty() ? variants.get(0) : null;
    }
    
    
    /**
     * Returns a list of catalog variants of a catalog referencing given catalog variant types.
     * 
     * @param katKey the primary key of the catalog the variants belong to.
     * @param kvtKeys the primary keys of the catalog variant types the requested variants
     * are referenced by.
     * @return the catalog variants of the given catalog referenced by given catalog variant types
     * or an empty list if there are no such variants.
     * @throws ComoException in case of a database failure.
     */
    public List<KavData> getVariants(KatKeyObj katKey, List<KvtKeyObj> kvtKeys) throws ComoException {
        
        List<KavData> result = new ArrayList<KavData>();
        
        // process the keys in chunks which are recognizable by the db connection.
        final String[] inClauses = SqlTools.getInClauses(kvtKeys,
                new SqlTools.DataSetKeyDescriptor(KvtKeyObj.class));
        // One query runs per chunk, and the chunk results are appended in chunk order.
        for (String inClause : inClauses) {
            
            Query<KavData> q =
                    new Query<>(SELECT_VARIANTS_BY_VARIANT_TYPES.replace("<KVTKEYS>", inClause),
                            KavData.class, this.sqlAcc);
            q.bind(0, katKey.getKatkeyi());
            result.addAll(q.list());
        }
        
        return result;
    }
    
    
    /**
     * Returns a collection of all variants of given catalogs.
     * 
     * @param projects the variants of which are requested.
     * @return a collection of all variants of given catalogs.
     * @throws ComoException in case of a database failure.
     */
    public Collection<KavData> getVariants(KatKeyObj[] projects)
            throws ComoException {
        
        // The HashSet keeps a variant found by several chunks only once, as far as KavData
        // equality allows, and gives up any order.
        Collection<KavData> result = new HashSet<>();
        
        // process the keys in chunks which are recognizable by the db connection.
        final String[] inClauses = SqlTools.getInClauses(projects, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
        for (String inClause : inClauses) {
            
            // Only %KAT_KEYS% is replaced here; %A and %T go to Query as they are.
            String cmd = StringTools.searchAndReplace("SELECT %A FROM %T WHERE kavkatkeyi IN %KAT_KEYS%",
            		"%KAT_KEYS%", inClause);
            result.addAll(new Query<KavData>(cmd, KavData.class, this.sqlAcc).list());
        }
        
        return result;
    }
    
    
    /**
     * Returns the key of the catalog variant that the given catalog variant type references for the given catalog.
     * 
     * @param katinac the import key of the catalog.
     * @param kvtinac the import key of the catalog variant type.
     * @return the key of the catalog variant or null there is no such variant.
     * @throws ComoException in case of a database failure.
     */
    public KavKeyObj getProjectVariantKey(String katinac, String kvtinac) throws ComoException {
        
        Query<KavKeyObj> q = new Query<KavKeyObj>(SQL_GET_KAV_BY_IMPORT_KEYS, KavKeyObj.class, this.sqlAcc);
        q.bind(0, katinac);
        q.bind(1, kvtinac);
        List<KavKeyObj> result = q.list();
        
        if (!result.isEmpty()) {
            // Without an ORDER BY, the row returned when several match is not fixed by the query.
            return result.get(0);
        }
        
        return null;
    }
    
    
    /**
     * Returns the variant of the variant base document which will be visible if only the document variants in the given list are loaded and displayed.
     * 
     * @param baseDokKey base document key of the BOD.
     * @param documentVariants list of all variants which should be rendered by the caller. Must be neither <code>null</code> nor empty.
     * @return the variant of the highest holding document or a key with value 0 if the resultset is empty
     * @throws ComoException
     */
    public KavKeyObj getFirstDocumentHeadVariant(int baseDokKey, final List<Integer> documentVariants)
                    throws ComoException {
        
        SafeGuard.notNull(documentVariants);
        SafeGuard.isTrue(!documentVariants.isEmpty(), "At least one document variant must be set.");
        // The key list is inlined into the SQL text, so an empty list would leave no valid IN
        // clause to build.
        SafeGuard.isTrue(baseDokKey > 0, "Wrong document base key.");
        // Both stay 0 when no row is found, which yields a key with value 0 unless the list itself
        // contains 0.
        int minKavKey = 0;
        int stdKavKey = 0;
        
        InClauseCreator creator = new InClauseCreator("dokkavkeyi");
        documentVariants.forEach(creator::addkey);
        
        this.sqlAcc.compile(GET_DOC_EXISTED_VARIANTS.replace(DOC_KAV_KEYS_PLACEHOLDER, creator.getClause()));
        this.sqlAcc.bind(0, baseDokKey);
        this.sqlAcc.execute();
        // Only the first group is used.
        if (this.sqlAcc.fetch()) {
            stdKavKey = this.sqlAcc.getLongValue(0);
            minKavKey = this.sqlAcc.getLongValue(1);
        }
        this.sqlAcc.endSelect();
        
        // The catalog's standard variant wins if the caller renders it; otherwise the smallest
        // listed variant is used. Example: standard 7, min 3: list [3,5] gives 3, list [7,3] gives
        // 7. stdKavKey is autoboxed to Integer, so contains compares by value.
        return documentVariants.contains(stdKavKey) 
                ? new KavKeyObj(stdKavKey) 
                        : new KavKeyObj(minKavKey);
    }
    
    
    /**
     * Returns an ordered list of catalog variant keys depending on the given order settings.
     * 
     * @param dokBaseKey the document base key for which the catalog variant keys should be returned
     * @param unorderedKavs a list of unordered catalog variant keys for which their document representation should be found
     * @param kvtSortFieldName the name of the database variable which holds information for the
     * catalog variant types to enable an ordered output of catalog variants
     * 
     * @return the ordered list of variant keys or an empty list if no variants could be found
     * @throws ComoException
     */
    public List<KavKeyObj> getOrderedVariantKeys(
            int dokBaseKey,
            List<KavKeyObj> unorderedKavs,
            String kvtSortFieldName)
                    throws ComoException {

        SafeGuard.greaterThan(dokBaseKey, 0L, "The given argument for parameter dokBaseKey!");
        SafeGuard.notNull(unorderedKavs);
        // The sort field name is pasted into the SQL text, not bound, so it is accepted only if
        // KvtData knows it as a field.
        SafeGuard.isTrue(KvtData.findKvtField(kvtSortFieldName) > -1, "Invalid argument for parameter kvtSortFieldName");

        final String query = "SELECT dokkavkeyi "
                + "FROM ( "
                + "SELECT dokkavkeyi "
                + "FROM dok "
                + "WHERE dokkeyi = :1 AND %INCLAUSE%) dok "
                + "INNER JOIN kav ON kavkeyi = dokkavkeyi "
                + "INNER JOIN kvt ON kavkvtkeyi = kvtkeyi "
                + "ORDER BY CM_TONUMBER(%KVT_SORTINGFIELDNAME%)";

        // The sort field is read from the joined kvt row of each document variant.
        final String finalQuery = StringTools.searchAndReplace(query, "%KVT_SORTINGFIELDNAME%", kvtSortFieldName);
        
        InClauseCreator inClause = new InClauseCreator("dokkavkeyi");
        unorderedKavs.forEach(kavKey -> inClause.addkey(kavKey.getKavkeyi()));        
        String query2 = StringTools.searchAndReplace(finalQuery, "%INCLAUSE%", inClause.getClause());
        
        List<KavKeyObj> orderedKavKeys = new ArrayList<KavKeyObj>();
        
        this.sqlAcc.compile(query2);
        this.sqlAcc.bind(0, dokBaseKey);
        this.sqlAcc.execute();
        // Rows arrive in sort-field order; keys without a dok row for dokBaseKey are not returned.
        while (this.sqlAcc.fetch()) {
            orderedKavKeys.add(new KavKeyObj(this.sqlAcc.getLongValue(0)));
        }
        this.sqlAcc.endSelect();
        
        return orderedKavKeys;
    }

}

package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.CatalogVariantFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tool class to preload catalog variants.
 *
 */

public class CatalogVariantsPreLoader {
	
    private final SQLAccess sqlAccess;					// the SQL access object.
    private final IMasterAccessor masterAccessor;		// the master data accessor.

    
    /**
     * Construction.
     * @param sqlAccess(IN) - the SQL access object.
     * @param masterAccessor(IN) - the master data accessor.
     */
    public CatalogVariantsPreLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
    {
        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;     
    }
    
    /**
     * Preloads the catalog variants (not placeholder) for the given catalogs and sort it by a given key.
     * @param requestUID (IN) - the request UID.
     * @param catKeys - the cat keys, which variants shall be sorted.
     * @param sortCavFieldId (IN) - the catalog field number.
     * @param descending (IN) - if descending sort sequence.
     * @return - the number of found variants
     * @throws ComoException if an error occurs.
     */
    public int preloadVariantsForCatalogs (int requestUID, int[] catKeys, short sortCavFieldId, boolean descending) throws ComoException
    {
        String path = null;
        int totalVariants = 0;
        
        // Both preload entry points write into the per request dir_all_catalog_variants directory.
        // CatalogVariantsLoader.getCatalogVariants later reads its pages from there with the same
        // requestUID.
        path = getPreloadDirectoryImpl(requestUID);	
        totalVariants = fetchVariantsForCatalogs(path, catKeys, sortCavFieldId,  descending );
    	
        return totalVariants;
    }
    
    /**
     * Preloads the given catalog variants (not placeholders) and sort it by a given key.
     * @param requestUID (IN) - the request UID.
     * @param cavKeys - the cav keys, which variants shall be sorted.
     * @param sortCavFieldId (IN) - the catalog field number.
     * @param descending (IN) - if descending sort sequence.
     * @return - the number of found variants
     * @throws ComoException if an error occurs.
     */
    public int preloadVariants (int requestUID, int[] cavKeys, short sortCavFieldId, boolean descending) throws ComoException
    {
        String path = null;
        int totalVariants = 0;
        
        path = getPreloadDirectoryImpl(requestUID);	
        totalVariants = fetchVariants(path, cavKeys, sortCavFieldId,  descending );
    	
        return totalVariants;
    }
    
    /**
     * Get the preload directory for sorted catalog variants. 
     * @param requestUID (IN) - the request ID.
     * @return the temp. preload directory.
     * @throws ComoException - thrown if an error occurs. 
     */
    private String getPreloadDirectoryImpl (int requestUID) throws ComoException 
    {
        String path = null;
        
        try      
        {
            // Any failure while creating the directory is logged and rethrown as a ComoException.
            path =  LoaderTools.createTempDirectory (masterAccessor.getUserTempDirectory(), requestUID, CatalogVariantsLoader.dir_all_catalog_variants);
        }
        catch(Exception e)
        {
            ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
        
        return path;
    }

    /**
     * Fetches all catalog variants (not placeholder) for the given catalogs (and the given sort field) from the database and sort it.
     * The variants groups are stored in the given directory.
     * A variant may be extended by a non dataset field, to be sorted. 
     * @param dirName (IN) - the name of the directory, where the sorted variants are stored.
     * @param catKeys (IN) - the keys of the catalog which variants shall be sorted.
     * @param sortCavFieldId (IN) - the catalog field that shall be sorted.
     * @param descending (IN) - if descending sort sequence.
     * @return the number of fetched variants.
     * @throws ComoException if an error occurs.
     */
    private int fetchVariantsForCatalogs (String dirName, int[] catKeys, short sortCavFieldId, 
            boolean descending ) throws ComoException
    {
        int count = 0;
        String SQLCmd = null;
        CatalogVariantFilterSQL sqlCreator = null;
        SortItemData additionalField = null;
        SearchItemData [] searchItems = null;
        Types.DbType[] returnDbTypes = null;
        
        
        /* create the SQL string */

        sqlCreator = new CatalogVariantFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), 
                sqlAccess.getDb().getUpperFunc());
        
        additionalField = new  SortItemData();
        additionalField.setField(sortCavFieldId);
        // Catalog keys filter on kavkatkeyi. Compare fetchVariants, which filters on kavkeyi.
        searchItems = LoaderTools.createMultipleInClauses("kav", "kavkatkeyi", catKeys);
        // The sort field is added to the result columns so that it can be read into each entry.
        SQLCmd = sqlCreator.getSQLString(additionalField, searchItems, null); 
        
        // get types to read the data fields

        returnDbTypes = CatalogVariantFilterSQL.getResultFieldTypes(additionalField);        // get all types
        // Column 0 is the variant primary key, read separately by getLongValue(0). Dropping its
        // type lines the remaining types up with the columns read from index 1.
        returnDbTypes = removeCatalogVariantPrimaryKeyTypes (returnDbTypes);                // remove the primary key type
        
        count = fetchCatalogsImpl(SQLCmd, returnDbTypes, dirName, sortCavFieldId, descending);
                
        return count;
    }
    
 
    /**
     * Fetches all given catalog variants from the database and sort it.
     * The variants groups are stored in the given directory.
     * @param dirName (IN) - the name of the directory, where the sorted variants are stored.
     * @param cavKeys (IN) - the keys of the catalog variants which shall be sorted.
     * @param sortCavFieldId (IN) - the catalog field that shall be sorted.
     * @param descending (IN) - if descending sort sequence.
     * @return the number of fetched variants.
     * @throws ComoException if an error occurs.
     */
    private int fetchVariants (String dirName, int[] cavKeys, short sortCavFieldId,  boolean descending ) throws ComoException
    {
        int count = 0;
        String SQLCmd = null;
        CatalogVariantFilterSQL sqlCreator = null;
        SortItemData additionalField = null;
        SearchItemData [] searchItems = null;
        Types.DbType[] returnDbTypes = null;
        
        
        /* create the SQL string */

        sqlCreator = new CatalogVariantFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), 
                sqlAccess.getDb().getUpperFunc());
        
        additionalField = new  SortItemData();
        additionalField.setField(sortCavFieldId);
        // Variant keys filter on kavkeyi instead of kavkatkeyi. The rest matches
        // fetchVariantsForCatalogs.
        searchItems = LoaderTools.createMultipleInClauses("kav", "kavkeyi", cavKeys);
        SQLCmd = sqlCreator.getSQLString(additionalField, searchItems, null); 
        
        // get types to read the data fields

        returnDbTypes = CatalogVariantFilterSQL.getResultFieldTypes(additionalField);        // get all types
        returnDbTypes = removeCatalogVariantPrimaryKeyTypes (returnDbTypes);                // remove the primary key type
        
        count = fetchCatalogsImpl(SQLCmd, returnDbTypes, dirName, sortCavFieldId,  descending);
                
        return count;
    }
    
        
    /**
     * Fetch and presort all catalog variants from the database.  
     * @param sqlCmd - the sql command.
     * @param returnDbTypes - the db types of the sorted fields.
     * @param dirName (IN) - the name of the directory, where the sorted variants are stored.
     * @param sortCavFieldId  (IN) - the catalog field that shall be sorted.
     * @param descending (IN) - if descending sort sequence.
     * @return the number of fetched catalogs.
     * @throws ComoException - thrown if an error occurs.
     */
    private int fetchCatalogsImpl(String sqlCmd, Types.DbType[] returnDbTypes, String dirName, int sortCavFieldId,  boolean descending ) throws ComoException
    {
        CatalogVariantEntryCreator catalogVariantEntryCreator = null;
        StartSort startSort = null;
        List<Entry> entries = null;
        Entry entry = null; 
        int count = 0;
        int key = 0;
        IEntryField<?>[] fields = null;
        // Only field 6 counts as a DB sort field and gets EntryNullComparator. All other fields
        // are compared in memory with the locale, and only that comparator receives descending.
        boolean isDBSort = useDBSort(sortCavFieldId);
        Comparator<Entry> comparator = null;

        catalogVariantEntryCreator = new CatalogVariantEntryCreator(returnDbTypes);
        // 5000 is only an initial capacity. The list grows as needed.
        entries = new ArrayList<Entry>(5000);
        
        if(!isDBSort)
            comparator = new EntryStandardComparator ( descending, masterAccessor.getLocale() );
        else
            comparator = new EntryNullComparator ();
        
        startSort = new StartSort (dirName, false, catalogVariantEntryCreator,  comparator  );
        sqlAccess.compile(sqlCmd);
        sqlAccess.execute();		
        
        try {

            // All rows are held in memory and passed to StartSort in one batch.
            while (sqlAccess.fetch()) {		  
            
                // count includes every fetched row and is the value returned to callers.
                count++;
                key = sqlAccess.getLongValue(0);
                // Entry fields are read from column 1 onward, matching returnDbTypes without the
                // key type.
                fields = FieldTools.fetchEntryFields (returnDbTypes, sqlAccess, 1);
                entry = catalogVariantEntryCreator.createInstance(key, fields);
                entries.add(entry);
            }
            
            // addEntries is skipped when there are no rows, but sort still runs, so the output
            // directory is produced for an empty result too.
            if(entries.size() > 0)
                startSort.addEntries(entries.toArray(new Entry [entries.size() ]));
                
            startSort.sort();
            
        }
        catch(Exception e)
        {
            // Any failure while fetching or sorting is logged and rethrown as a ComoException. The
            // finally block still ends the select.
            ComoException ex = new ComoException("Not possible to load catalog variants", ErrorType.UNDEFINED, e);
            Logger.APPLICATION.error(ex);
            throw ex;
        }
        finally {
            sqlAccess.endSelect();
        }
        
        return count;
        
    }
    
    /**
     * Is the field a dataset field, that is filled by the database.
     * @param sortCatFieldId
     * @return true, if a db field, false if not.
     */
    private boolean useDBSort (int sortCatFieldId)
    {
        boolean dbSort = false;
        
        switch(sortCatFieldId )
        {
            // Field 6 is the only id treated as database sorted. A field added to this switch
            // switches to EntryNullComparator.
            case 6:
                dbSort = true;
                break;
            default:
                break;
        }
        
        return dbSort;
    }
    
    /** 
     * Remove the variant primary key type.
     * Needed for reading the db fields, because the first sql field is the variant's primary key.
     * @param types (IN) the sql field type list. 
     * @return the modified array. 
     */
    private Types.DbType[] removeCatalogVariantPrimaryKeyTypes ( Types.DbType[] types)
    {
        // types must hold at least one element, or the array size is negative and Java throws. For
        // example, 4 types give 3, from index 1 onward.
        Types.DbType[] ret = new Types.DbType[types.length - 1];
        System.arraycopy( types, 1, ret, 0, (types.length - 1));
        
        return ret;
    }

}

package com.drasalor.lago.lfc.mediatype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.model.datasets.BkzData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains various methods for associating media types with catalog types and categories. 
 */
public class MediaTypeAssignments 
{
    private static final String SELECT_ALL = "SELECT btykeyi FROM bty";
    private static final String SELECT_ASSIGNED = "SELECT bkzbtykeyi FROM bkz WHERE bkzktykeyi=:1";
    private static final String SELECT_UNASSIGNED = "SELECT btykeyi FROM bty WHERE btykeyi NOT IN ( SELECT bkzbtykeyi FROM bkz )";
    /**
     * The key number is appended right after "= ".
     */
    private static final String DELETE_WHERE_BTY = "DELETE FROM bkz WHERE bkzbtykeyi = ";
    
    /**
     * SQL-statement to load the catalog types assigned to media types. <br>
     * %IN_CLAUSE_BTY% gets replaced with keys of chunk of media types.<br>
     * Result column #1: bkzktykeyi<br>
     * Result column #2: bkzbtykeyi<br>
     */
    private static final String SQL_GET_ASSIGNED_CATALOG_TYPES = "SELECT bkzktykeyi, bkzbtykeyi" +
            " FROM bkz" +
                " WHERE bkzbtykeyi IN %IN_CLAUSE_BTY%";

    /**
     * Used with sql-replacing: <code>&quot;%IN_CLAUSE_BTY%&quot;</code>.
     */
    private static final SqlTools.IDataDescriptor BTY_DESC = new SqlTools.DataSetKeyDescriptor(BtyKeyObj.class);       
    
    
    private final SQLAccess sqlAcc;
    
    
    /**
     * Constructor
     * @param sqlAcc
     */
    public MediaTypeAssignments(SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    
    /**
     * Add one assignment.
     * Only newly added assignments are inserted in the database. 
     * Already existing assignments are not inserted twice or removed on the database. 
     * 
     * @throws ComoException
     */
    public void add(BtyKeyObj mediaTypeKey, KtyKeyObj catalogTypeKey) throws ComoException {
//      Insert new data into database. Do not check if data already exists. Only take care on uniqueness violations
        BkzData data = new BkzData();
        // Duplicates are not checked first. The insert is tried, and a uniqueness error below
        // makes a repeat add a no-op.
        data.setBkzbtykeyi(mediaTypeKey.getBtykeyi());
        data.setBkzktykeyi(catalogTypeKey.getKtykeyi());
        try {
            DataHandler.insRow(data, sqlAcc, false);            
        }        
        catch (ComoException e) {
            if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
//              There is a relation ship between mediatype and catalogtype. This was wanted. Do not execute any operations on the database.
            }
            else {
//              In this the case the exception was unexpected. Throw the exception.
                throw e;
            }
        }
    }
    
    
    /**
     * Replaces all catalog type assignments of the given media type.
     * 
     * @param btykey
     * @param ktykeys the new assigned catalog types
     * @throws ComoException
     */
    public void update(BtyKeyObj btykey, KtyKeyObj[] ktykeys) throws ComoException {
        // An empty ktykeys array only deletes, leaving the media type with no assignments.
        BkzData[] bkz = new BkzData[ktykeys.length];
        
        for (int i=0; i<ktykeys.length; i++) {
            bkz[i] = new BkzData();
            bkz[i].setBkzbtykeyi( btykey.getBtykeyi() );
            bkz[i].setBkzktykeyi( ktykeys[i].getKtykeyi() );
        }
        
        boolean bOpenedTransaction = false;
        try
        {
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                bOpenedTransaction = true;
            }

            // Delete first, then insert, so the result is exactly ktykeys. If the table rejects
            // duplicates, a repeated key fails the insert and the whole replacement.
            sqlAcc.compile(DELETE_WHERE_BTY + btykey.getBtykeyi());
            sqlAcc.execute();
            
            for (BkzData data : bkz) {
                DataHandler.insRow(data, sqlAcc, false);
            }

            if (bOpenedTransaction) {
                // Cleared before commit, so a failing commit does not trigger a rollback in the
                // catch.
                bOpenedTransaction = false;
                sqlAcc.commit();
            }
        }
        catch (ComoException e) {
            if (bOpenedTransaction) {
                try {
                    sqlAcc.rollBack();
                }
                catch (Exception ex) {
                    // The original exception e is wrapped; the rollback's own exception is not
                    // passed on.
                    throw new RuntimeException(e);
                }
            }
            throw e;
        }
    }
        
    
    /**
     * Get all media types, filtered by the catalog type that owns them. 
     * 
     * @param filterByCatType <b>must</b> be <code>!= null</code>. Used to filter the mediatypes.
     * If <code>filterByCatType.ktykeyi == 0</code> it is treated as a special case and mediatypes are returned
     * that are <b>not</b> assigned to <b>any</b> catalog type. 
     */
    public BtyKeyObj[] getMediatypes(KtyKeyObj filterByCatType) throws ComoException {
        
        // The null check fails fast before any statement is compiled.
        if (filterByCatType == null) {
            // force null-pointer exception
            throw new NullPointerException("KtyKeyObj");
        }
        
        try
        {
            ArrayList<BtyKeyObj> list = new ArrayList<BtyKeyObj>();
            
            // 0 is the special key for "not assigned to any catalog type".
            if (filterByCatType.getKtykeyi() == 0)
            {
//              Special Case: Search all mediatypes that are *not* assigned to any catalogtype (ktykeyi == 0)
                sqlAcc.compile(SELECT_UNASSIGNED);
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    list.add(
                            new BtyKeyObj(sqlAcc.getLongValue(0))
                    );
                }
                
            }
            else
            {
//              Normal case: search all mediatypes that are assigned to a given catalogtype
                sqlAcc.compile(SELECT_ASSIGNED);
                sqlAcc.bind(0, filterByCatType.getKtykeyi());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    list.add(
                            new BtyKeyObj(sqlAcc.getLongValue(0))
                    );
                }
                
//              fallback: If no media types are assigned, select all
                if (list.isEmpty()) {
                    sqlAcc.compile(SELECT_ALL);
                    sqlAcc.execute();
                    while (sqlAcc.fetch()) {
                        list.add(
                                new BtyKeyObj(sqlAcc.getLongValue(0))
                        );
                    }                    
                }                 
            }
            
            return list.toArray(new BtyKeyObj[0]);
        }
        finally
        {
            // Ends the select even when a fetch throws.
            sqlAcc.endSelect();
        }        
    }

    
    /**
     * Get all assigned mediatypes for a set of catalogtypes.
     */
    public BtyKeyObj[] getAssignedMediatypes(KtyKeyObj[] filterByCatTypes) throws ComoException {
        
        int[] ktykeys = new int[filterByCatTypes.length];
        for (int i=0; i<filterByCatTypes.length; i++) {
            ktykeys[i] = filterByCatTypes[i].getKtykeyi();
        }
        
        ArrayList<BtyKeyObj> list = new ArrayList<BtyKeyObj>();
        
        try
        {
            // No DISTINCT, so a media type assigned to several of the given catalog types appears
            // once per assignment.
            sqlAcc.compile("SELECT bkzbtykeyi FROM bkz WHERE bkzktykeyi IN (" + StringTools.intArrayToString(ktykeys) + ")");
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                list.add(new BtyKeyObj(sqlAcc.getLongValue(0)));
            }
            
            return list.toArray(new BtyKeyObj[0]);
        }
        finally
        {
            sqlAcc.endSelect();
        }        
    }
    

    public KtyKeyObj[] getAssignedCatalogTypes(BtyKeyObj mediaTypeKey) throws ComoException {
    	// Returns null, not an empty array, when the media type has no assignments, because it
    	// then has no mapping.
    	ListMap<BtyKeyObj, KtyKeyObj> assignments = getCatalogTypeAssignments(new BtyKeyObj[] {mediaTypeKey});
    	List<KtyKeyObj> assignedCatalogTypes = assignments.get(mediaTypeKey);
    	return assignedCatalogTypes != null ? assignedCatalogTypes.toArray(new KtyKeyObj[assignedCatalogTypes.size()]) : null;
    }

    
    /**
     * Load assigned catalog types for given mediatypes.
     * The work is done by chunking the mediatypes, i.e. chunk by chunk the mediatypes 
     * are sent to the database, the result is accumulated by this method.
     * Mediatypes without assigned catalog types have no mapping in the result.
     * @throws ComoException
     */ 
    public ListMap<BtyKeyObj, KtyKeyObj> getCatalogTypeAssignments(BtyKeyObj[] mediaTypeKeys) throws ComoException {
        final ListMap<BtyKeyObj, KtyKeyObj> retval = new ListMap<BtyKeyObj, KtyKeyObj>();
        
        // The keys are split into chunks, one IN clause and query each, and results from all
        // chunks are added to one map.
        final String[] btyInClauses = SqlTools.getInClauses(mediaTypeKeys, BTY_DESC);
        for (String inClause : btyInClauses)
        {
            String cmd = StringTools.searchAndReplace(
            		SQL_GET_ASSIGNED_CATALOG_TYPES,
                    "%IN_CLAUSE_BTY%", inClause);
            
            sqlAcc.compile(cmd);
            sqlAcc.execute();

            while (sqlAcc.fetch())
            {
                // Read order must match the SELECT: column 0 is bkzktykeyi, column 1 is
                // bkzbtykeyi.
                int nColIdx = 0;
                final KtyKeyObj ktyKeyObj = new KtyKeyObj(sqlAcc.getLongValue(nColIdx++));
                final BtyKeyObj btyKeyObj = new BtyKeyObj(sqlAcc.getLongValue(nColIdx++));
                retval.add(btyKeyObj, ktyKeyObj);
            }
        }
        
        return retval;
    }


    /**
     * Loads all mediatypes that are assigned to a category.
     */
    public BtyKeyObj[] getAssignedMediatypes(RakKeyObj categoryKey) throws ComoException {
        
        Query<BtyKeyObj> query = new Query<BtyKeyObj>("SELECT rbzbtykeyi FROM rbz WHERE rbzrakkeyi = :1", BtyKeyObj.class, sqlAcc);
        query.bind(0, categoryKey.getRakkeyi());
            
        List<BtyKeyObj> list = query.list();
        return list.toArray(new BtyKeyObj[list.size()]);
    }
    
    
    /**
     * Assigns given the given mediatypes to the given category. All previous assignments
     * for this category to any mediatypes are removed. 
     * 
     * @param categoryKey the category, that should get the new assignments
     * @param mediaTypeKeys the new assignments, given as array of mediatype keys
     * @return array containing the ordered list of accepted (and stored) assignments. 
     * @throws ComoException
     */
    public BtyKeyObj[] setAssignedMediatypes(RakKeyObj categoryKey, BtyKeyObj[] mediaTypeKeys)
    throws ComoException {

        sqlAcc.compile("DELETE FROM rbz WHERE rbzrakkeyi = :1");
        sqlAcc.bind(0, categoryKey.getRakkeyi());
        sqlAcc.execute();
        
        // A stamp is needed if the delete removed any row.
        boolean updateStamp = (sqlAcc.getCount() == 0) ? false : true;
        
        List<BtyKeyObj> list = new ArrayList<BtyKeyObj>();
        
        if (mediaTypeKeys.length > 0) {

            // Compiled once with the category bound once; only the media type key is rebound per
            // row.
            sqlAcc.compile("INSERT INTO rbz ( rbzrakkeyi, rbzbtykeyi ) VALUES ( :1, :2 )");
            sqlAcc.bind(0, categoryKey.getRakkeyi());
            
            for (BtyKeyObj mediaTypeKey : mediaTypeKeys) {
                sqlAcc.bind(1, mediaTypeKey.getBtykeyi());
                sqlAcc.execute();
                // Only inserts that report an affected row go into the result, in input order.
                if (sqlAcc.getCount() > 0) {
                    list.add(new BtyKeyObj(mediaTypeKey));
                }
            }
        
            // Any non-empty input sets the stamp, even if no insert reported a row.
            updateStamp = true;
        }
        
        if (updateStamp == true) {
            updateStamp(sqlAcc);
        }
        
        return list.toArray(new BtyKeyObj[list.size()]);
    }
    
    /**
     * Marks the types stamp as changed.
     */
    private static void updateStamp(SQLAccess sqlAccess) throws ComoException {
        StampTools tools = null;
        tools = new StampTools(sqlAccess);
        tools.setStamp(StampTools.STAMP_TYPES);
    }
    
    
}

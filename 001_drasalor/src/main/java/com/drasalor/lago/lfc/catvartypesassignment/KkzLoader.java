package com.drasalor.lago.lfc.catvartypesassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.List;

/**
 * Read-only queries on the KKZ table through the given SQLAccess.
 */
public class KkzLoader {

    /** KKZ records joined with KAV, filtered by variant types and an optional catalog variant */
    private static final String SQL_GET_ALL_KKZ_FOR_KAV =
        "SELECT %A FROM %T, kav WHERE "+
        "kkzkavkeyi = kavkeyi AND %INCLAUSE% %WHERECLAUSE% ";
    
	/** Get the assigned catalog variant type for Catalog variant */
	private static final String SQL_GET_KKZ = 
        "SELECT %A FROM %T WHERE kkzkavkeyi = :1";
	
	private SQLAccess acc;

	
	public KkzLoader(SQLAccess acc) {
		super();
		this.acc = acc;
	}


	/**
	 * @param kavkey catalog variant
	 * @return the KKZ records of the catalog variant, null if kavkey is null
	 */
	public KkzData[] getAssignments( KavKeyObj kavkey ) throws ComoException {
        // A null key gives null, not an empty array, so callers must check before iterating.
        if(kavkey==null) return null;

        Query<KkzData> query = new Query<KkzData>(SQL_GET_KKZ,KkzData.class,acc);
        List<?> result = null;
        try {
            // Index 0 binds the :1 placeholder.
            query.bind(0, kavkey.getKavkeyi());
            result = query.list();
        }
        catch (Exception e) {
            throw new ComoException(" Could not execute select query",ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new KkzData[result.size()]);
	}
	
    /**Entries from KKZ for the given variant types, optionally restricted to a catalog variant
    *@param kvtkeys a set of variant types
    *@param kavkey catalog variant, may be null
    *@return null if no variant types are given,
    *        else the records from KKZ matching the given variant types and catalog variant.
    *@throws ComoException 
    */
    public KkzData[] getAssignments( KvtKeyObj[] kvtkeys, KavKeyObj kavkey ) throws ComoException{
        // Returning null here also avoids building an IN clause with no keys.
        if(null == kvtkeys || 0 == kvtkeys.length) return null;

        //retrieve entries using in clause
        InClauseCreator kvtclause  = new InClauseCreator(true, "kkzkvtkeyi");
        for(int i=0; i<kvtkeys.length; i++){
            kvtclause.addkey(kvtkeys[i].getKvtkeyi());
        }


        String AND = " AND ";
        StringBuilder whereClause = new StringBuilder();
        // The catalog variant key is appended to the SQL as a literal number rather than bound.
        if(null!=kavkey){
            whereClause.append(AND);
            whereClause.append("kavkeyi = "+kavkey.getKavkeyi());
        }

        String sql = SQL_GET_ALL_KKZ_FOR_KAV.replace("%WHERECLAUSE%",whereClause.toString())
                                                    .replace("%INCLAUSE%",kvtclause.getClause());
        List<?> result = null;
        try {
            Query<KkzData> query = new Query<KkzData>(sql,KkzData.class,acc);
            result = query.list();
        }
        catch (Exception e) {
            throw new ComoException(" Could not execute select query",ErrorType.DATABASE_EXECUTE_FAILED);
        }
        return result.toArray(new KkzData[result.size()]);
    }
    
    /**Get Kkz for particular given catalog
     * @param katKey Catalog
     * @return assignments of the variants which belong to the catalog
     * @throws ComoException 
     */
    public List<KkzData> getAssignments( KatKeyObj katKey ) throws ComoException{
        // A local constant that shadows the class field of the same name. Unlike that one, it
        // joins kav on the catalog variant key.
        final String SQL_GET_KKZ =
            "SELECT %A FROM kkz, kav WHERE "+
            "kkzkavkeyi = kavkeyi AND kavkatkeyi = :1";
        
        // A null katKey throws NullPointerException at the bind. Unlike the other overloads, query
        // errors are not rewrapped.
        Query<KkzData> query = new Query<KkzData>(SQL_GET_KKZ,KkzData.class,acc);
        query.bind( 0, katKey.getKatkeyi() );
        return query.list();
    }
}

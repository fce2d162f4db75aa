package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.AtyKeyObj;

/**
 * Article type component: delete an article type
 */
public class ArticleTypeEraser 
{
    /**
     * First part of the query for article types that are used by articles.
     */
    private static final String                                 CHECKDEL1              = "SELECT atykeyi FROM aty WHERE atykeyi IN ";
    
    /**
     * Second part of the query for article types that are used by articles.
     */
    private static final String                                 CHECKDEL2              = " AND EXISTS ( SELECT 1 FROM art WHERE artatykeyi = aty.atykeyi )";
	
	/**
	 * SQL statement for the query to fetch all direct children of an article type.
	 */
	private static final String                                 SELCHILDREN              = "SELECT atykeyi FROM aty WHERE atyatykeyi IN ";

	/**
	 * Massive delete definition.
	 */
	private static final SqlBatch.Cmd[] REMOVEARTTYPEDEFS  = 
	    {
	         new SqlBatch.Cmd("DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf WHERE fdfobjkeyi = :1 AND fdfmtys = 1", "fdf")
	        , new SqlBatch.Cmd("DELETE /*+ INDEX(faz pk_faz) */ FROM faz WHERE fazatykeyi = :1", "faz")
	        , new SqlBatch.Cmd("DELETE /*+ INDEX(obz obz_i2) */ FROM obz WHERE obzobjkeyi = :1 AND obztyps = 220 AND obzvarkeyi = 0", "obz")
	        , new SqlBatch.Cmd("UPDATE /*+ INDEX(unt untatykeyi_FK) */ unt SET untatykeyi = 0 WHERE untatykeyi = :1", "unt")
	        , new SqlBatch.Cmd("DELETE FROM aty WHERE atykeyi = :1", "aty")
	    };
    
	/**
	 * Private constructor (static methods only!).
	 */
	private ArticleTypeEraser()
	{ super(); }
	
	/**
	 * Get the list of all children (deep) of a given article type object. 
	 * 
	 * @param sqlAcc Database access object.
	 * @param atyKey Key of a given article type.
	 * @return The array list of all children (deep).
	 * 
	 * @throws ComoException In case of error.
	 */
	private static IntArray getTypeList(SQLAccess sqlAcc, int atyKey) throws ComoException
	{
		// Breadth-first walk: atyArr gets the start key first, then each level of children in
		// turn; the loop ends once a level has no children.
		IntArray atyArr = new IntArray();
		IntArray currentArr = new IntArray();
		
		// we start with the article type to work with
		currentArr.add(atyKey);
		
		// we loop as long we have new types
		while (currentArr.isEmpty() == false)
		{
			// Built before currentArr is cleared, because the cleared array is refilled with the
			// next level's keys.
			final String[]	inList = SqlTools.getInClauses(currentArr);
			
			// Append the elements of currentArr to atyArr
			atyArr.addAll(currentArr);
			// Empty currentArr, this will be filled with child element keys in the try block
			currentArr.clear();
			
			try
			{
				// Each entry of inList is queried separately and all children are gathered into
				// currentArr.
				for (int idx = 0; idx < inList.length; ++idx)
				{
					final String	stmt = SELCHILDREN + inList[idx];
					
					sqlAcc.compile(stmt);
					sqlAcc.execute();
					
					while (sqlAcc.fetch())
					{
						int subKey = sqlAcc.getLongValue(0);
						
						currentArr.add(subKey);
					}
					
				}
				
			}
			finally
			{
				// endSelect runs even when a query or fetch throws.
				sqlAcc.endSelect();
			}
			
		}
		
		return atyArr;
		
	}
	
    /**
     * Check if an article type object with this keys can be deleted.
     * 
     * @param sqlAcc A database access object.
     * @param atyKey The key of the article type which will be deleted.
     * 
     * @return <code>true</code> if the article type can be deleted, <code>false</code> if not.
     * 
     * @throws ComoException In case of error.
     */
    public static boolean mayDelete(SQLAccess sqlAcc, AtyKeyObj atyKey) throws ComoException
    {
        if (sqlAcc == null)
        { throw new IllegalArgumentException("sqlAcc must not be null"); }
        
        if (atyKey == null)
        { throw new IllegalArgumentException("atyKey must not be null"); }
        
        // The whole subtree is checked, so one article using any descendant blocks deletion of the
        // given type.
        final IntArray atyArr = getTypeList(sqlAcc, atyKey.getAtykeyi());
        final String[] inList = SqlTools.getInClauses(atyArr);
        
        try
        {
            for (int idx = 0; idx < inList.length; ++idx)
            {
                final String stmt = CHECKDEL1 + inList[idx] + CHECKDEL2;
                
                sqlAcc.compile(stmt);
                sqlAcc.execute();
                
                // A single row from any chunk is enough to refuse deletion.
                if (sqlAcc.fetch())
                { return false; }
                
            }
            
            return true;
            
        }
        finally
        { sqlAcc.endSelect(); }
        
    }
	
	/**
	 * Delete an article type object using a massive delete statement.
	 * 
	 * @param sqlAcc Database access object.
	 * @param atyKey The key of the article type object to delete.
	 * @return List of all article types being deleted (the given atyKey itself and all children)
	 * @throws ComoException In case of error.
	 */
	public static AtyKeyObj[] delete(SQLAccess sqlAcc, AtyKeyObj atyKey) throws ComoException
	{
	    // Deletion is refused unless mayDelete passes; the type list is then read a second time
	    // below.
	    if (mayDelete(sqlAcc, atyKey) == false)
	    { throw new ComoException("Articles with type exist, deletion not allowed", ErrorType.CANNOT_DELETE_USED); }
	    
		SqlBatch 		  batch     = new SqlBatch(REMOVEARTTYPEDEFS);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete article type ");
		
		// Get children keys
		final IntArray atyArr = getTypeList(sqlAcc, atyKey.getAtykeyi());
		
		// The result has the same order as getTypeList: the given key first, then descendants
		// level by level, so parents are processed before their children.
		AtyKeyObj[] resultArr = new AtyKeyObj[atyArr.size()];
		
		// Make multiple calls to massive delete
		for (int idx = 0; idx < atyArr.size(); ++idx) 
		{
			// Each key is passed as the batch parameter, one batch run per article type.
			processor.execute(sqlAcc, atyArr.get(idx));
			resultArr[idx] = new AtyKeyObj(atyArr.get(idx));
		}

		// The stamp is updated once, after all keys are processed.
		ArticleTypeTools.updateStamp(sqlAcc);

		return resultArr;
	}
}

package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Simple class to store an article type in the database (insert command).
 */
public class ArticleTypeCreator 
{
    /**
     * Database access object, provided by caller.
     */
    private final SQLAccess              sqlAccess;
    
    /**
     * Master data accessor.
     */
    private final IMasterDataAccessor  masterDataAccessor;

	/**
	 * Constructor.
	 * 
	 * @param sqlAccess A database access object.
	 * @param masterDataAccessor The master data accessor.
	 */
	public ArticleTypeCreator(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor)
	{
		this.sqlAccess = sqlAccess;
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * Create and store a new article type.
	 * 
	 * @param atyData The data of the new article type.
	 * @param purge Passed on when saving the fixed fields and updating the stamp.
	 * 
	 * @return The key of the newly created article type.
	 * 
	 * @throws ComoException In case of error.
	 */
	public AtyKeyObj createArticleType(AtyData atyData, boolean purge) throws ComoException 
	{
	    // Both checks fail before any database work, so a missing name or a catalog type key of 0
	    // or less never opens a transaction.
	    SafeGuard.notEmptyString(atyData.getAtybezc(), "The article type name must be specified");
	    SafeGuard.greaterThan(atyData.getAtyktykeyi(), 0L, "The catalog type key must be not 0");
	    
	    // Name check
	    if (ArticleTypeTools.isNameInUse(sqlAccess,
	                                     new KtyKeyObj(atyData.getAtyktykeyi()),
	                                     new AtyKeyObj(atyData.getAtyatykeyi()),
	                                     atyData.getAtybezc(),
	                                     atyData.getAtykeyi()))
	    {
	        // The name check covers the catalog type key and parent type key taken from atyData,
	        // so the same name may be accepted under another catalog or parent type.
	        throw new ComoException(String.format("This name already exists: %s", atyData.getAtybezc()), ErrorType.ARTICLETYPE_NAME_NOT_UNIQUE);
	    }
	    
	    // Import key check
	    if (   atyData.getAtyinac().length() > 0
	        && ArticleTypeTools.isImportKeyInUse(sqlAccess, new KtyKeyObj(atyData.getAtyktykeyi()), atyData.getAtyinac()))
	    {
	        // Reached only for a non-empty import key; an empty import key is never checked for
	        // uniqueness.
	        throw new ComoException(String.format("The import key is already in use: %s", atyData.getAtyinac()),
	                                ErrorType.ART_TYPE_IMPORTKEY_NOT_UNIQUE);
	    }
	    
	    return this.createArticleTypeDB(atyData, purge);
	}
	
	/**
	 * Create a new article type (database access).
	 * 
	 * @param atyData The data of the new article type.
	 * @param purge Passed on when saving the fixed fields and updating the stamp.
	 * 
	 * @return The key of the new article type.
	 * 
	 * @throws ComoException In case of error.
	 */
	public AtyKeyObj createArticleTypeDB(AtyData atyData, boolean purge) throws ComoException
	{
		AtyKeyObj  retAtyKey = null;
		boolean    transaction = false;
		boolean    commit = false;
		
		try 
		{
		    // The transaction is opened and later ended here only if the caller has none; inside a
		    // caller's transaction, commit and rollback are left to the caller.
		    if (this.sqlAccess.isInTransaction() == false)
		    {
		        this.sqlAccess.beginWork();
		        transaction = true;
		    }
		    
            // get the position number for creating  
            short posNumber = (short)ArticleTypeTools.getFirstFreePositionNumber(this.sqlAccess,
                                                                                 new KtyKeyObj(atyData.getAtyktykeyi()),
                                                                                 new AtyKeyObj(atyData.getAtyatykeyi()));
            // The first free position number is narrowed to short and set before the insert, so
            // the row is stored with it.
            atyData.setAtynums(posNumber);
		    
			// insert article type itself
			DataHandler.insRow(atyData, this.sqlAccess, true);
			
			// The key is taken from atyData after the insert; both the fixed fields and the return
			// value use it.
			retAtyKey = atyData.createKeyObj();
			
			this.addFixedFields(retAtyKey, purge);
			
			// update article type stamp
			ArticleTypeTools.updateStamp(sqlAccess, purge);
			// Set only after every step succeeded; any exception before this leaves it false, so
			// the finally block rolls back.
			commit = true;
			
			return retAtyKey;
		}
		finally
		{
		    if (transaction)
		    {
		        try
		        {
	                // A failed rollback is only logged, not rethrown; a failed commit is logged and
	                // rethrown, so the caller receives no key.
	                if (commit)
	                { this.sqlAccess.commit(); }
	                else
	                { this.sqlAccess.rollBack(); }
		        }
		        catch(ComoException ex)
                {
		            String errText = "An error occurred during article type creation";
		            
		            if (commit)
		            { errText += " - Committing changes to the db failed."; }
		            
                    Logger.APPLICATION.error(errText, ex);
                    
                    if (commit)
                    { throw ex; }
                }
		    }
		}
	}
	
    /**
     * Adds the initial fixed fields for the user.
     * 
     * @param atyKey key of the new article type to add the fixed user fields
     * @param purge Passed on when saving the fields.
     * @throws ComoException In case of error.
     */
    private void addFixedFields(AtyKeyObj atyKey, boolean purge) throws ComoException
    {
        ILagoField[] ktyFixedFields = null;
        ArticleTypeUpdater articleTypeUpdater = null;
        
        // create the article type updater
        articleTypeUpdater = new ArticleTypeUpdater(this.sqlAccess, masterDataAccessor);
        
        // add the article/product fields
        ktyFixedFields = ArticleType.createArticleFixedFields();
        // Article fixed fields are saved before the price fixed fields, both with the same purge
        // flag.
        articleTypeUpdater.saveUserFields(atyKey, ktyFixedFields, purge);
        
        // add the fixed price fields
        ktyFixedFields = ArticleType.createPriceFixedFields();
        articleTypeUpdater.saveUserFields(atyKey, ktyFixedFields, purge);
    }
}

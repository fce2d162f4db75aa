/*
 * Creates one property type row inside a transaction, opening and committing that transaction only
 * when the caller has none. The caller's FtyData is validated, checked for a name that is unique
 * within its catalog type, given the current database date, and inserted. The type stamp is then
 * updated and the new key is returned. If a ComoException occurs, only a transaction that this
 * method opened is rolled back before the exception is rethrown.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public final class PropertyTypeCreator
{

    private final SQLAccess sqlAccess;

    public PropertyTypeCreator( SQLAccess sqlAccess )
    {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Creates a property type. If the function has called from a batch, 
     * a valid transaction must be existed. The work will be committed
     * if the transaction has created in this function.
     * @param data
     * @return FtyKeyObj
     * @throws ComoException
     */
    public FtyKeyObj createPropertyType( FtyData data ) throws ComoException
    {
        FtyKeyObj retFtyKey = null;
        FtyData ftyData = null;
        
        // Preconditions: the data is present, the name is non-empty and the catalog type key is
        // non-zero, so the name check below always has a catalog type to search in.
        SafeGuard.notNull( data, "The property type data must be not null" );
        SafeGuard.isTrue( !data.getFtybezc().isEmpty(), "The property type name must be specified" );               
        SafeGuard.isTrue( data.getFtyktykeyi() != 0, "The catalog type key must be not 0" );

        // Records whether this call owns the transaction, which decides both commit and rollback.
        boolean openedTransaction = false;
        try
        {
            if ( !sqlAccess.isInTransaction() )
            {
                sqlAccess.beginWork();
                openedTransaction = true;
            }

            // Check the name uniqueness
            if ( PropertyTypeTools.isNameInUse( sqlAccess, new KtyKeyObj( data.getFtyktykeyi() ), false, data.getFtybezc() ) )
            {
                throw new ComoException( String.format( "This name already exists: %s", data.getFtybezc() ), ErrorType.DATABASE_UNIQUENESS_VIOLATION );
            }
            
            // No copy is made: ftyData is the caller's object, so the date set below is visible to
            // the caller afterwards.
            ftyData = data;
            
            ftyData.setFtydlad( sqlAccess.getCurrentDate() );
                        
            DataHandler.insRow( ftyData, sqlAccess, true );
            
            retFtyKey = ftyData.createKeyObj();
            
            // Sets StampTools.STAMP_TYPES in the same transaction as the insert.
            PropertyTypeTools.updateStamp( sqlAccess );
            
            if ( openedTransaction )
            {
                // The flag is cleared before committing, so a ComoException thrown by commit does
                // not trigger a rollback in the catch block.
                openedTransaction = false;
                sqlAccess.commit();
            }
            return retFtyKey;
        }
        catch ( ComoException e )
        {
            if ( openedTransaction )
            {
                try
                {
                    // Rollback failures are swallowed so that the original ComoException is the
                    // one rethrown.
                    sqlAccess.rollBack();
                }
                catch ( Exception ee )
                {
                    // NOOP
                }
            }
            throw e;
        }
    }
}

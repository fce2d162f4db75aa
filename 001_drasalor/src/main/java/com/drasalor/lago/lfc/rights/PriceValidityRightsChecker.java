/*
 * Allows editing of every field of any price validity records, for any field id and user, while
 * keeping the RightsChecker it was given available through getRightsChecker().
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.PrvKeyObj;

public class PriceValidityRightsChecker implements IFieldRightsChecker<PrvKeyObj>
{
    private final RightsChecker rightsChecker;

    public PriceValidityRightsChecker( RightsChecker rightsChecker )
    {
        // A null checker is rejected at construction.
        SafeGuard.notNull( rightsChecker );
        
        this.rightsChecker = rightsChecker;
    }

    public RightsChecker getRightsChecker()
    {
        return rightsChecker;
    }

    @Override
    public boolean mayEditField( PrvKeyObj[] editedObjects, int fieldId )
    {
        return true;
    }

    
}

package com.drasalor.lago.lfc.interaction.genericpropvalue.rights;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;

/**
 * Checks rights for generic properties based on the right to administrate departments.
 */
public class DepartmentGenericPropertyChecker implements GenericPropertyRightsChecker
{

    private final RightsChecker rightsChecker;

    /**
     * All three answers depend only on this catalog key. The passed property key is never read, so
     * one instance answers alike for every value.
     */
    private KtyKeyObj ktyKey;

    public DepartmentGenericPropertyChecker( RightsChecker rightsChecker, KtyKeyObj ktyKey )
    {
        this.rightsChecker = rightsChecker;
        this.ktyKey = ktyKey;
    }

    /**
     * Checks for "may administrate departments" to decide on changes.
     */
    @Override
    public boolean mayChangeValueFor( PflKeyObj pflKeyObj )
    {
        return rightsChecker.mayAdministrateDepartments( ktyKey );
    }

    /**
     * Checks for "may administrate departments" to decide on creation.
     */
    @Override
    public boolean mayCreateValueFor( PflKeyObj pozKeyObj )
    {
        return rightsChecker.mayAdministrateDepartments( ktyKey );
    }

    /**
     * Checks for "may administrate departments" to decide on visibility, so values
     * may only be seen by those who may create them.
     */
    @Override
    public boolean maySeeValueFor( PflKeyObj pozKeyObj )
    {
        return rightsChecker.mayAdministrateDepartments( ktyKey );
    }

}

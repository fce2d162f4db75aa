/*
 * Decides rights on generic property values attached to one department. Changing and creating a
 * value need the right to administrate departments for the stored catalog key. Seeing a value is
 * also allowed with access to the stored department. The PflKeyObj passed to each method is not
 * consulted.
 */
package com.drasalor.lago.lfc.interaction.genericpropvalue.rights;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;

public class DepartmentPropertyRightsChecker implements GenericPropertyRightsChecker
{

    private RightsChecker rightsChecker;
    private KtyKeyObj kty;
    private DepKeyObj dep;

    public DepartmentPropertyRightsChecker( RightsChecker base, KtyKeyObj kty, DepKeyObj dep )
    {
        rightsChecker = base;
        this.kty = kty;
        this.dep = dep;
    }

    @Override
    public boolean mayChangeValueFor( PflKeyObj pflKeyObj )
    {
        return rightsChecker.mayAdministrateDepartments( kty );
    }

    @Override
    public boolean mayCreateValueFor( PflKeyObj pozKeyObj )
    {
        return rightsChecker.mayAdministrateDepartments( kty );
    }

    @Override
    public boolean maySeeValueFor( PflKeyObj pozKeyObj )
    {
        // Either right is enough, so department administrators see values even without access to
        // this particular department.
        return rightsChecker.mayAdministrateDepartments( kty ) || rightsChecker.mayAccessDepartment( dep );
    }

}

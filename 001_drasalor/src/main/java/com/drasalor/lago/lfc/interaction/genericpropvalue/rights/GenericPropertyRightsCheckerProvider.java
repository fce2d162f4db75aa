/*
 * Chooses the rights checker from the database object type of the key a property value is attached
 * on.
 */
package com.drasalor.lago.lfc.interaction.genericpropvalue.rights;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

public final class GenericPropertyRightsCheckerProvider
{
    private GenericPropertyRightsCheckerProvider()
    {
        // utility class, not instantiated
    }

    public static GenericPropertyRightsChecker createFor( RightsChecker base, KtyKeyObj kty, PflKeyObj attachedOn )
    {
        // A department key yields a DepartmentPropertyRightsChecker whose department key is built
        // from the attached key's object id; any other type gets the shared denying checker.
        switch ( LagoDbObjType.getEnum( attachedOn.getPfltyps() ) )
        {
            case DBOBJTYPE_DEP:
                return new DepartmentPropertyRightsChecker( base, kty, new DepKeyObj( attachedOn.getPflobjkeyi() ) );
            default:
                return GenericPropertyRightsChecker.DenyingRightsChecker.instance;
        }
    }
}

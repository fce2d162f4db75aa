/*
 * Inserts a role row only if no role with that name exists. It can also link the role to a role
 * folder through an assignment row, and then sets the rights and workplans stamps.
 */
package com.drasalor.lago.lfc.role;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

public class RoleCreator extends AbstractRoleDAO 
{
    public RoleCreator(SQLAccess sqlAcc) {
        super(sqlAcc);
    }
	
    public RolData insert(RolData role) throws ComoException {
        // A folder key of 0 fails the 0 < folderKey test in create, so the role is stored with no
        // folder link.
        return create(role, 0);	
    }
	
    /**
     * Create a new role and add it to a folder of roles
     * @param role the new role
     * @param folderKey folderKey
     * @throws ComoException 
     */
    public RolData create(RolData role, int folderKey) throws ComoException {
        SafeGuard.notNull(role, "role is null");
		
        // A duplicate name raises a uniqueness-violation ComoException before anything is written.
        if (null != roleChecker.getRoleByName(role.getRolbezc())) {
            throw new ComoException("role name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        DataHandler.insRow(role, sqlAcc, true);
        // Negative folder keys are skipped just like 0.
        if (0 < folderKey) assignRoleToFolder(role.createKeyObj(), folderKey);
		
        updateStamp();
        return role;
    }

    private void assignRoleToFolder ( RolKeyObj rolKey, int folderKey ) throws ComoException
    {
    	OhzData ohzData = null;
    	OhzCreator creator = null;
    	
    	creator = new OhzCreator(sqlAcc);
    	ohzData = new OhzData();
    	ohzData.setOhzhirkeyi( folderKey);
    	ohzData.setOhzobjkeyi( rolKey.getRolkeyi() );
    	// Variant key 0 and the roles-folder type are the values RoleEraser's OHZ delete matches
    	// on.
    	ohzData.setOhzvarkeyi( 0 );
    	ohzData.setOhztyps( HirAssignmentTypeEnum.ASSIGNMENT_ROLES_FOLDER.value );
    	creator.addOhz(ohzData , false);
    }
	
}

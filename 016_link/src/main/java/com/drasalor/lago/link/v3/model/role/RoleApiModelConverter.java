/*
 * Maps one role record to a RoleApiModel: the id and key always, and the name only when the result
 * mode is DETAILS.
 */
package com.drasalor.lago.link.v3.model.role;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.RolData;

public class RoleApiModelConverter {
    private RoleApiModelConverter() {
    }

    public static RoleApiModel toApiModel(final RolData rolData, final ResultModeEnum resultMode) {
        SafeGuard.notNull(rolData);
        var retModel = new RoleApiModel();

        retModel.setRoleId(rolData.getRolinac());
        retModel.setRoleDbKey(rolData.getRolkeyi());
        // A null mode fails this check and leaves the name null, because equals is called on the
        // constant.
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setRoleName(rolData.getRolbezc());
        }

        return retModel;
    }
}

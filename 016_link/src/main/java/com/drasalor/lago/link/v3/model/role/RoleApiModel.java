/*
 * Holds one role for API output: an id and database key, which RoleApiModelConverter always fills,
 * and a name that it fills only in DETAILS mode.
 */
package com.drasalor.lago.link.v3.model.role;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class RoleApiModel extends BaseApiModel {
    @Schema(
            description = "role id",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private String roleId;
    @Schema(
            description = "role database key",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private Integer roleDbKey;
    /**
     * Marked not required because in non-DETAILS mode the converter leaves it null.
     */
    @Schema(
            description = "role name",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    private String roleName;

    /**
     * Lets the converter, and any serializer, create an empty instance and fill it through the
     * setters.
     */
    public RoleApiModel() {
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleDbKey() {
        return roleDbKey;
    }

    public void setRoleDbKey(Integer roleDbKey) {
        this.roleDbKey = roleDbKey;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}

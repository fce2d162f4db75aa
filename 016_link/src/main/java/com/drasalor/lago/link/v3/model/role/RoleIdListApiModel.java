/*
 * Wraps a list of role id models for API responses in a mutable bean; the list is stored as given,
 * and no size is kept here.
 */
package com.drasalor.lago.link.v3.model.role;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@Schema
public class RoleIdListApiModel extends BaseApiModel {
    @Schema(
            description = "list of role id models",
            requiredMode = Schema.RequiredMode.REQUIRED
    )
    private List<RoleIdApiModel> roleIds;

    public RoleIdListApiModel() {
    }

    public List<RoleIdApiModel> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<RoleIdApiModel> roleIds) {
        this.roleIds = roleIds;
    }
}

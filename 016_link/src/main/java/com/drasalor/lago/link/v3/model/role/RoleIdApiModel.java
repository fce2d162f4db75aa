package com.drasalor.lago.link.v3.model.role;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class RoleIdApiModel extends BaseApiModel {

    @Schema(description = "role id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String roleId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

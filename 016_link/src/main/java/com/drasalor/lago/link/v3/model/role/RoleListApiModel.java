package com.drasalor.lago.link.v3.model.role;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of RoleApiModel. The list is kept as set, without copy.
 */
@Schema
public class RoleListApiModel extends BaseApiModel {

    @Schema(description = "list of role models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<RoleApiModel> items;

    public List<RoleApiModel> getItems() {
        return items;
    }

    public void setItems(List<RoleApiModel> items) {
        this.items = items;
    }
}

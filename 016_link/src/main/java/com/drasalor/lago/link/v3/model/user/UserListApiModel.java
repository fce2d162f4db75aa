package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/**
 * List result of UserApiModel. The list is kept as set, without copy.
 */
@Schema
public class UserListApiModel extends BaseApiModel {

    @Schema(description = "list of user models", requiredMode = Schema.RequiredMode.REQUIRED)
    private List<UserApiModel> items;

    public List<UserApiModel> getItems() {
        return items;
    }

    public void setItems(List<UserApiModel> items) {
        this.items = items;
    }
}

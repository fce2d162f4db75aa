package com.drasalor.lago.link.v3.model.user;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Id of one object as passed in requests and returned in responses.
 */
@Schema
public class UserIdApiModel extends BaseApiModel {

    @Schema(description = "user id", requiredMode = Schema.RequiredMode.REQUIRED)
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

package com.drasalor.lago.link.v3.model.auth;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Request body of /auth/refresh: the refresh token to exchange for a new token pair.
 */
@Schema
public class AuthRefreshApiModel extends BaseApiModel {

    @Schema(description = "refresh token", requiredMode = Schema.RequiredMode.REQUIRED)
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}

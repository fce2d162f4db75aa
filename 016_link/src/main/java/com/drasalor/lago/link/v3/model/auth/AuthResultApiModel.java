/*
 * Returns a token pair with a validity for each token, through plain accessors with no parsing or
 * checking of the tokens.
 */
package com.drasalor.lago.link.v3.model.auth;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A new access/refresh token pair. The expiry values are in seconds.
 */
@Schema
public class AuthResultApiModel extends BaseApiModel {

    @Schema(description = "access token", requiredMode = Schema.RequiredMode.REQUIRED)
    private String accessToken;

    /**
     * A duration, not a timestamp: 300 means a validity of five minutes, and an unset value reads
     * 0.
     */
    @Schema(description = "access token validity in seconds", requiredMode = Schema.RequiredMode.REQUIRED)
    private int expiresIn;

    @Schema(description = "refresh token", requiredMode = Schema.RequiredMode.REQUIRED)
    private String refreshToken;

    /**
     * Also in seconds and independent of expiresIn; nothing here requires it to be longer than the
     * access token validity.
     */
    @Schema(description = "refresh token validity in seconds", requiredMode = Schema.RequiredMode.REQUIRED)
    private int refreshExpiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    public void setRefreshExpiresIn(int refreshExpiresIn) {
        this.refreshExpiresIn = refreshExpiresIn;
    }
}

/*
 * Wraps one token string with a getter and setter; the class neither creates nor checks the token
 * and returns it exactly as set.
 */
package com.drasalor.lago.link.v2.model.authtoken;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A generated authentication token.
 */
@Schema
public class AuthTokenApiModel extends BaseApiModel {

    @Schema(description = "the token", requiredMode = Schema.RequiredMode.REQUIRED)
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

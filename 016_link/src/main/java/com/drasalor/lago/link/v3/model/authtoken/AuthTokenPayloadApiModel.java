/*
 * Describes how a token is to be issued: whether it is single-use, how many seconds it stays
 * valid, and a name/value map of payload fields. It has only getters and setters, with no
 * validation.
 */
package com.drasalor.lago.link.v3.model.authtoken;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.NOT_REQUIRED;
import static io.swagger.v3.oas.annotations.media.Schema.RequiredMode.REQUIRED;

import java.util.Map;

@Schema(description = "Payload model")
public class AuthTokenPayloadApiModel extends BaseApiModel {

    /**
     * Primitive boolean, so a field that is never set reads as false, meaning the token is not
     * one-time.
     */
    @Schema(description = "if true, the token will expire after verification", requiredMode = NOT_REQUIRED)
    private boolean oneTimeToken;

    /**
     * Marked REQUIRED in the schema, but it is a primitive int with no constraint, so an unset
     * field holds 0 rather than failing. Nothing here checks that the value is positive.
     */
    @Schema(description = "expires after this time", requiredMode = REQUIRED)
    private int validSeconds;

    /**
     * The setter stores the caller's map reference without copying it, so later changes to that
     * map show through this object.
     */
    @Schema(description = "payload fields (name/value)", requiredMode = NOT_REQUIRED, example = "{\"fieldName1\":\"\",\"fieldName2\":\"\"}")
    private Map<String, String> payloadFields;

    public Map<String, String> getPayloadFields() {
        return payloadFields;
    }

    public void setPayloadFields( Map<String, String> payloadFields ) {
        this.payloadFields = payloadFields;
    }

    public boolean isOneTimeToken() {
        return oneTimeToken;
    }

    public void setOneTimeToken( boolean oneTimeToken ) {
        this.oneTimeToken = oneTimeToken;
    }

    public int getValidSeconds() {
        return validSeconds;
    }

    public void setValidSeconds( int validSeconds ) {
        this.validSeconds = validSeconds;
    }
}
